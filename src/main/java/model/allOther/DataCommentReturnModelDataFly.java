/*
 * Gson builds the reply and its nested comments by reflection from the keys in @SerializedName,
 * and both classes have only getters, so callers cannot change the values. msgcode and message
 * describe the outcome, isYouCommented gives the caller's state afterwards, and singleComment
 * holds a comment when the server returns one. Boxed fields read null when their key is missing.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to adding or deleting a comment: msgcode, message, the caller's is_you_commented flag and,
 * after an add, the new comment in single_comment.
 */
@Keep
public class DataCommentReturnModelDataFly {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_you_commented")
    @Expose
    private Integer isYouCommented;
    /**
     * Null when single_comment is absent from the reply, so check that it is non-null and
     * non-empty before reading its first entry.
     */
    @SerializedName("single_comment")
    @Expose
    private List<SingleComment> singleComment = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public String getMessage() {
        return message;
    }

    public Integer getIsYouCommented() {
        return isYouCommented;
    }

    public List<SingleComment> getSingleComment() {
        return singleComment;
    }

    /**
     * Same keys and types as PostCommentedUsersModelFlyVideo.UserListComment, whose constructor
     * receives these values.
     */
    @Keep
    public static class SingleComment {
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
         * The two timestamps are primitive longs, so a missing key leaves 0, which cannot be told
         * apart from a real zero timestamp.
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
         * isSended is a boxed Boolean: it is null when its key is absent, and unboxing it in a
         * condition then throws.
         */
        @SerializedName("is_sended")
        @Expose
        private Boolean isSended;

        public Integer getCommentId() {
            return commentId;
        }

        public String getUserId() {
            return userId;
        }

        public String getText() {
            return text;
        }

        public long getCreatedUnixDate() {
            return createdUnixDate;
        }

        public long getUpdatedUnixDate() {
            return updatedUnixDate;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserProfileImg() {
            return userProfileImg;
        }

        public Boolean getIsSended() {
            return isSended;
        }
    }
}
