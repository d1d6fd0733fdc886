/*
 * The whole reply is one Gson-bound object: msgcode and message report the outcome, and
 * user_list_likes carries one UserListLike per liker, each read through getters only. The count
 * and order of likers are whatever the server sends; nothing here sorts them or removes
 * duplicates.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response holding user_list_likes, the users who liked a post, beside msgcode and message.
 */
@Keep
public class DataLikedFlyStatus {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when user_list_likes is missing; an empty array yields an empty list.
     */
    @SerializedName("user_list_likes")
    @Expose
    private List<UserListLike> userListLikes = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public String getMessage() {
        return message;
    }

    public List<UserListLike> getUserListLikes() {
        return userListLikes;
    }

    @Keep
    public static class UserListLike {
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("user_name")
        @Expose
        private String userName;
        /**
         * unique_user_name is read from a separate key from user_name, so the two can differ for
         * the same user.
         */
        @SerializedName("unique_user_name")
        @Expose
        private String unique_user_name;
        @SerializedName("user_profile_img")
        @Expose
        private String userProfileImg;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUnique_user_name() {
            return unique_user_name;
        }

        public String getUserProfileImg() {
            return userProfileImg;
        }
    }
}
