/*
 * Gives the parsed group-members reply as a package-private class, read through getters and
 * setters that just store or return each field. Besides the status code and message, it carries
 * group details, QR link data with its two time values, access flags and a list of MemberList
 * entries. MemberList is a non-static, package-private inner class, so only code in model.allOther
 * can name its type even though getMemberList is public. @Keep asks the Android shrinker to leave
 * these fields in place, since Gson reaches them by reflection rather than by direct calls.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@SuppressWarnings("unused")
class GroupMembersModelVideoFly {

    @SerializedName("group_role")
    @Expose
    private String group_role;

    @SerializedName("group_short")
    @Expose
    private String group_short;

    public String getGroup_role() {
        return group_role;
    }

    public void setGroup_role(String group_role) {
        this.group_role = group_role;
    }

    public String getGroup_short() {
        return group_short;
    }

    public void setGroup_short(String group_short) {
        this.group_short = group_short;
    }

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The access flags are Integer wrappers, so their getters return null when the reply omits the
     * key; check for null before unboxing.
     */
    @SerializedName("is_view_member_dir_access")
    @Expose
    private Integer is_view_member_dir_access;
    @SerializedName("is_view_member_dir_detail_access")
    @Expose
    private Integer is_view_member_dir_detail_access;
    @SerializedName("group_unique")
    @Expose
    private String group_unique;
    @SerializedName("group_logo")
    @Expose
    private String group_logo;
    @SerializedName("qr_link_url")
    @Expose
    private String qr_link_url;
    @SerializedName("qr_link_qr")
    @Expose
    private String qr_link_qr;
    @SerializedName("member_list")
    @Expose
    private List<MemberList> memberList = null;
    /**
     * The QR time values are primitive long, so an absent key leaves 0 rather than null, and
     * callers cannot tell a missing value from a sent 0.
     */
    @SerializedName("qr_created_unix_date")
    @Expose
    private long qr_created_unix_date;
    @SerializedName("qr_expiry_unix_date")
    @Expose
    private long qr_expiry_unix_date;

    public String getGroup_unique() {
        return group_unique;
    }

    public void setGroup_unique(String group_unique) {
        this.group_unique = group_unique;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getQr_link_url() {
        return qr_link_url;
    }

    public void setQr_link_url(String qr_link_url) {
        this.qr_link_url = qr_link_url;
    }

    public String getQr_link_qr() {
        return qr_link_qr;
    }

    public void setQr_link_qr(String qr_link_qr) {
        this.qr_link_qr = qr_link_qr;
    }

    public long getQr_created_unix_date() {
        return qr_created_unix_date;
    }

    public void setQr_created_unix_date(long qr_created_unix_date) {
        this.qr_created_unix_date = qr_created_unix_date;
    }

    public long getQr_expiry_unix_date() {
        return qr_expiry_unix_date;
    }

    public void setQr_expiry_unix_date(long qr_expiry_unix_date) {
        this.qr_expiry_unix_date = qr_expiry_unix_date;
    }

    public Integer getIs_view_member_dir_access() {
        return is_view_member_dir_access;
    }

    public void setIs_view_member_dir_access(Integer is_view_member_dir_access) {
        this.is_view_member_dir_access = is_view_member_dir_access;
    }

    public Integer getIs_view_member_dir_detail_access() {
        return is_view_member_dir_detail_access;
    }

    public void setIs_view_member_dir_detail_access(Integer is_view_member_dir_detail_access) {
        this.is_view_member_dir_detail_access = is_view_member_dir_detail_access;
    }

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

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this model; it
     * is null when member_list was absent.
     */
    public List<MemberList> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberList> memberList) {
        this.memberList = memberList;
    }

    //    member_list
    @Keep
    @SuppressWarnings("unused")
    class MemberList {

        /**
         * The key here is userId in camelCase, unlike the snake_case keys beside it. Gson matches
         * keys exactly, so changing its case stops this field from being filled.
         */
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("user_role")
        @Expose
        private String userRole;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_profile_img")
        @Expose
        private String userProfileImg;
        /**
         * Primitive int, so a member without this key reads as 0, the same as an explicit 0.
         */
        @SerializedName("is_member_detail_access")
        @Expose
        private int is_member_detail_access;
        @SerializedName("user_city")
        @Expose
        private String userCity;
        @SerializedName("created_unix_date")
        @Expose
        private long createdUnixDate;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserRole() {
            return userRole;
        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserProfileImg() {
            return userProfileImg;
        }

        public void setUserProfileImg(String userProfileImg) {
            this.userProfileImg = userProfileImg;
        }

        /**
         * Returns a plain int and so never returns null, unlike the group-level access getters
         * that return Integer.
         */
        public int getIs_member_detail_access() {
            return is_member_detail_access;
        }

        public void setIs_member_detail_access(int is_member_detail_access) {
            this.is_member_detail_access = is_member_detail_access;
        }

        public String getUserCity() {
            return userCity;
        }

        public void setUserCity(String userCity) {
            this.userCity = userCity;
        }

        public long getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(long createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

    }


}
