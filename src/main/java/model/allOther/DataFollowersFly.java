/*
 * Gson maps a followers reply onto the public fields of the outer class, which any caller can
 * reassign. Each element of follower_list becomes a UserFollowers, whose fields are private and
 * readable only through its getters.
 */
package model.allOther;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a user's followers.
 */
public final class DataFollowersFly {
    @SerializedName("msgcode")
    @Expose
    public Integer msgcode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Null when follower_list is missing from the reply; an empty array gives an empty list.
     */
    @SerializedName("follower_list")
    @Expose
    public List<UserFollowers> followerList = null;

    public static class UserFollowers {
        @SerializedName("follower_user_id")
        @Expose
        private String follower_user_id;
        @SerializedName("follower_name")
        @Expose
        private String follower_name;
        @SerializedName("follower_user_name")
        @Expose
        private String follower_user_name;
        @SerializedName("follower_profile_img")
        @Expose
        private String follower_profile_img;

        public String getFollower_user_id() {
            return follower_user_id;
        }

        public String getFollower_name() {
            return follower_name;
        }

        public String getFollower_user_name() {
            return follower_user_name;
        }

        public String getFollower_profile_img() {
            return follower_profile_img;
        }
    }
}
