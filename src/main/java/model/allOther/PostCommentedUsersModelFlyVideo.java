/*
 * Carries a reply listing the comments on a post: a status code, a message and a list of
 * UserListComment entries. UserListComment is a static nested class, so entries need no outer
 * instance and can be built directly with its constructor. All getters return fields as stored,
 * with no copying or checks.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@SuppressWarnings("unused")
public class PostCommentedUsersModelFlyVideo {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when user_list_comments is absent from the reply. getUserListComments returns this same
     * list, so adding to it changes the model.
     */
    @SerializedName("user_list_comments")
    @Expose
    private List<UserListComment> userListComments = null;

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

    public List<UserListComment> getUserListComments() {
        return userListComments;
    }

    public void setUserListComments(List<UserListComment> userListComments) {
        this.userListComments = userListComments;
    }

    @Keep
    public static class UserListComment {
        /**
         * commentId is an Integer, so it reads as null for an entry built with a null id or parsed
         * without that key.
         */
        @SerializedName("commentId")
        @Expose
        private Integer commentId;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("text")
        @Expose
        private String text;
        /**
         * Both time values are primitive long and default to 0 when the key is missing, unlike the
         * wrapper fields here, which stay null.
         */
        @SerializedName("created_unix_date")
        @Expose
        private long createdUnixDate;
        @SerializedName("updated_unix_date")
        @Expose
        private long updatedUnixDate;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_profile_img")
        @Expose
        private String userProfileImg;
        /**
         * Boolean wrapper. It is null when is_sended is absent or a caller passes null, and
         * unboxing it in a condition then throws a NullPointerException.
         */
        @SerializedName("is_sended")
        @Expose
        private Boolean isSended;

        /**
         * The only constructor takes all eight values in field order and assigns each one without
         * checks. Because it replaces the default no-argument constructor, code that builds an
         * entry must supply every value, passing null for any wrapper it lacks.
         */
        public UserListComment(Integer commentId, String userId, String text, long createdUnixDate, long updatedUnixDate, String userName, String userProfileImg, Boolean isSended) {
            super();
            this.commentId = commentId;
            this.userId = userId;
            this.text = text;
            this.createdUnixDate = createdUnixDate;
            this.updatedUnixDate = updatedUnixDate;
            this.userName = userName;
            this.userProfileImg = userProfileImg;
            this.isSended = isSended;
        }

        public Integer getCommentId() {
            return commentId;
        }

        public void setCommentId(Integer commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(long createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

        public long getUpdatedUnixDate() {
            return updatedUnixDate;
        }

        public void setUpdatedUnixDate(long updatedUnixDate) {
            this.updatedUnixDate = updatedUnixDate;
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

        public Boolean getIsSended() {
            return isSended;
        }

        public void setIsSended(Boolean isSended) {
            this.isSended = isSended;
        }

    }


}
