/*
 * Gson maps a following-list reply onto the public outer fields and each my_following_list element
 * onto a UserFollowing, read through getters. The only write after parsing is setIsSelected, which
 * changes just the in-memory entry and is sent nowhere by this class.
 */
package model.allOther;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the users a user follows.
 */
public final class DataFollowingVidFly {
    @SerializedName("msgcode")
    @Expose
    public Integer msgcode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Null when my_following_list is absent from the reply, so check it before iterating.
     */
    @SerializedName("my_following_list")
    @Expose
    public List<UserFollowing> myFollowingList = null;

    /**
     * Each entry's fields are private and have getters, but only isSelected can be changed after
     * parsing.
     */
    public static class UserFollowing {
        @SerializedName("following_user_id")
        @Expose
        private String following_user_id;
        @SerializedName("following_name")
        @Expose
        private String following_name;
        @SerializedName("following_user_name")
        @Expose
        private String following_user_name;
        @SerializedName("following_profile_img")
        @Expose
        private String following_profile_img;
        /**
         * Set on the client after a follow succeeds; 0 when the server does not send it.
         */
        @SerializedName("is_selected")
        @Expose
        private int isSelected;

        public String getFollowing_user_id() {
            return following_user_id;
        }

        public String getFollowing_name() {
            return following_name;
        }

        public String getFollowing_user_name() {
            return following_user_name;
        }

        public String getFollowing_profile_img() {
            return following_profile_img;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
