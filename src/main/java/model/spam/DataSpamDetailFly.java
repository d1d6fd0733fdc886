/*
 * Models JSON that holds a numeric msgcode, a message and a spam_info list. Each entry in that
 * list carries a user's id, name, profile image and city, a feedback text, an image, an identity
 * string, a reason title and two timestamps. The outer object owns the list, and the nested
 * SpamInfo type only shapes each entry. Both classes are package-private, so only code in this
 * package can use them.
 */
package model.spam;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so Gson builds the object through the implicit no-argument
 * constructor, and the field initialiser below runs before parsing.
 */
@Keep
class DataSpamDetailFly {

    @Expose
    @SerializedName(value = "msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName(value = "message") private String message;

    /**
     * Starts as null rather than an empty list and stays null when spam_info is absent from the
     * JSON, so check for null before iterating.
     */
    @Expose
    @SerializedName(value = "spam_info")
    private List<SpamInfo> spamInfo = null;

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

    public List<SpamInfo> getSpamInfo() {
        return spamInfo;
    }

    public void setSpamInfo(List<SpamInfo> spamInfo) {
        this.spamInfo = spamInfo;
    }

    /**
     * Declared static so Gson can create each list entry without an enclosing DataSpamDetailFly
     * instance.
     */
    @Keep
    static class SpamInfo {
        @Expose
        @SerializedName(value = "spam_user_id") private String spamUserId;
        @Expose
        @SerializedName(value = "spam_user_name") private String spamUserName;
        @Expose
        @SerializedName(value = "user_profile_img")  private String userProfileImg;
        @Expose
        @SerializedName(value = "feedback")  private String feedback;
        @Expose
        @SerializedName(value = "image")   private String image;
        @Expose
        @SerializedName(value = "identity")   private String identity;
        @Expose
        @SerializedName(value = "user_city")   private String userCity;
        /**
         * These timestamps are boxed Integer, so they hold values up to Integer.MAX_VALUE
         * (2147483647) and are null when the key is missing; the other models keep
         * created_unix_date as a long.
         */
        @Expose
        @SerializedName(value = "created_unix_date") private Integer createdUnixDate;
        @Expose
        @SerializedName(value = "updated_unix_date") private Integer updatedUnixDate;
        /**
         * The field and its accessors keep the JSON's snake_case spelling, unlike the camelCase
         * names used for every other key in this class.
         */
        @Expose
        @SerializedName(value = "spam_reason_title") private String spam_reason_title;

        public String getSpam_reason_title() {
            return spam_reason_title;
        }

        public void setSpam_reason_title(String spam_reason_title) {
            this.spam_reason_title = spam_reason_title;
        }

        public String getSpamUserId() {
            return spamUserId;
        }

        public void setSpamUserId(String spamUserId) {
            this.spamUserId = spamUserId;
        }

        public String getSpamUserName() {
            return spamUserName;
        }

        public void setSpamUserName(String spamUserName) {
            this.spamUserName = spamUserName;
        }

        public String getUserProfileImg() {
            return userProfileImg;
        }

        public void setUserProfileImg(String userProfileImg) {
            this.userProfileImg = userProfileImg;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getUserCity() {
            return userCity;
        }

        public void setUserCity(String userCity) {
            this.userCity = userCity;
        }

        public Integer getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(Integer createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

        public Integer getUpdatedUnixDate() {
            return updatedUnixDate;
        }

        public void setUpdatedUnixDate(Integer updatedUnixDate) {
            this.updatedUnixDate = updatedUnixDate;
        }
    }
}
