/*
 * Gson mapping for a user's groups response: a status code, a message, a portfolio_following value
 * and a list of groups, each carrying its own list of subgroups. Both levels are non-static inner
 * classes with getters and setters. GroupsSubgroupsList also implements Comparable, so a list of
 * groups can be sorted by group_posts. Every numeric field is a boxed Integer, so a missing key
 * leaves null, which matters most for that count because comparing groups unboxes it.
 */
package model.appDashboard;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class MyGroupSubgroupModelFlyStatus {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;

    @Expose
    @SerializedName("portfolio_following")
    private Integer portfolio_following;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null rather than empty when the key is absent; callers must check before sorting or
     * iterating.
     */
    @Expose
    @SerializedName("groups_subgroups_list")
    private List<GroupsSubgroupsList> groupsSubgroupsList = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(Integer msgcode) {
        this.msgcode = msgcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GroupsSubgroupsList> getGroupsSubgroupsList() {
        return groupsSubgroupsList;
    }

    public void setGroupsSubgroupsList(List<GroupsSubgroupsList> groupsSubgroupsList) {
        this.groupsSubgroupsList = groupsSubgroupsList;
    }
    public Integer getPortfolio_following() {
        return portfolio_following;
    }

    public void setPortfolio_following(Integer portfolio_following) {
        this.portfolio_following = portfolio_following;
    }

    /**
     * Non-static inner class, so each group holds an implicit reference to an enclosing
     * MyGroupSubgroupModelFlyStatus. Its natural order comes from compareTo below and looks only
     * at groupPosts, never at id or name.
     */
    @Keep
    class GroupsSubgroupsList implements Comparable<GroupsSubgroupsList>{
        @Expose
        @SerializedName("group_id")
        private Integer groupId;

        @Expose
        @SerializedName("group_name")
        private String groupName;

        @Expose
        @SerializedName("group_image")
        private String groupImage;

        @Expose
        @SerializedName("group_role")
        private String groupRole;

        /**
         * The only field compareTo reads; it must be non-null on both sides of any comparison.
         */
        @Expose
        @SerializedName("group_posts")
        private Integer groupPosts;

        @Expose
        @SerializedName("is_disable_by_user")
        private Integer isDisableByUser;

        @Expose
        @SerializedName("master_category_id")
        private Integer masterCategoryId;

        @Expose
        @SerializedName("group_members")
        private Integer groupMembers;

        /**
         * This group's own subgroups; like the outer list it stays null when the key is absent.
         */
        @Expose
        @SerializedName("subgroup_list")
        private List<SubgroupList> subgroupList = null;


        @Expose
        @SerializedName("group_city")
        private String group_city;
        @Expose
        @SerializedName("group_state")
        private String group_state;
        public String getGroup_city() {
            return group_city;
        }

        public void setGroup_city(String group_city) {
            this.group_city = group_city;
        }
        public String getGroup_state() {
            return group_state;
        }
        public void setGroup_state(String group_state) {
            this.group_state = group_state;
        }

        public Integer getGroupId() {
            return groupId;
        }

        public void setGroupId(Integer groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupImage() {
            return groupImage;
        }

        public void setGroupImage(String groupImage) {
            this.groupImage = groupImage;
        }

        public String getGroupRole() {
            return groupRole;
        }

        public void setGroupRole(String groupRole) {
            this.groupRole = groupRole;
        }

        /**
         * Package-private, unlike the other getters; compareTo calls it on both this group and the
         * other one.
         */
        Integer getGroupPosts() {
            return groupPosts;
        }

        public void setGroupPosts(Integer groupPosts) {
            this.groupPosts = groupPosts;
        }

        public Integer getIsDisableByUser() {
            return isDisableByUser;
        }

        public void setIsDisableByUser(Integer isDisableByUser) {
            this.isDisableByUser = isDisableByUser;
        }

        public Integer getMasterCategoryId() {
            return masterCategoryId;
        }

        public void setMasterCategoryId(Integer masterCategoryId) {
            this.masterCategoryId = masterCategoryId;
        }

        public Integer getGroupMembers() {
            return groupMembers;
        }

        public void setGroupMembers(Integer groupMembers) {
            this.groupMembers = groupMembers;
        }

        public List<SubgroupList> getSubgroupList() {
            return subgroupList;
        }

        public void setSubgroupList(List<SubgroupList> subgroupList) {
            this.subgroupList = subgroupList;
        }



        // Orders groups by post count, highest first.
        @Override
        public int compareTo(@NonNull GroupsSubgroupsList o) {
            // Both counts are unboxed for the > test, so a null count on either side throws
            // NullPointerException before any branch is chosen. Example: 12 posts against 5
            // returns -1, so Collections.sort puts the 12-post group first.
            if (getGroupPosts() > o.getGroupPosts()) {
                return -1;
            } else if (getGroupPosts().equals(o.getGroupPosts())) {
                return 0;
            } else {
                // Reached when this group has fewer posts, e.g. 3 against 9, which places it after
                // the other group.
                return 1;
            }

        }
    }

    /**
     * Non-static inner class for one subgroup's id, name, role, member and post counts and image;
     * it defines no ordering of its own.
     */
    @Keep
    class SubgroupList {

        @Expose
        @SerializedName("sub_group_id")
        private Integer subGroupId;

        @Expose
        @SerializedName("subgroup_user_role")
        private String subgroupUserRole;

        @Expose
        @SerializedName("sub_group_name")
        private String subGroupName;

        @Expose
        @SerializedName("subgroup_members")
        private Integer subgroupMembers;

        @Expose
        @SerializedName("subgroup_image")
        private String subgroupImage;

        @Expose
        @SerializedName("subgroup_posts")
        private Integer subgroupPosts;

        public Integer getSubGroupId() {
            return subGroupId;
        }

        public void setSubGroupId(Integer subGroupId) {
            this.subGroupId = subGroupId;
        }

        public String getSubGroupName() {
            return subGroupName;
        }

        public void setSubGroupName(String subGroupName) {
            this.subGroupName = subGroupName;
        }

        public Integer getSubgroupMembers() {
            return subgroupMembers;
        }

        public void setSubgroupMembers(Integer subgroupMembers) {
            this.subgroupMembers = subgroupMembers;
        }

        public String getSubgroupImage() {
            return subgroupImage;
        }

        public void setSubgroupImage(String subgroupImage) {
            this.subgroupImage = subgroupImage;
        }

        public String getSubgroupUserRole() {
            return subgroupUserRole;
        }

        public void setSubgroupUserRole(String subgroupUserRole) {
            this.subgroupUserRole = subgroupUserRole;
        }

        public Integer getSubgroupPosts() {
            return subgroupPosts;
        }

        public void setSubgroupPosts(Integer subgroupPosts) {
            this.subgroupPosts = subgroupPosts;
        }
    }

}
