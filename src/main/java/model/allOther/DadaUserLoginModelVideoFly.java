/*
 * Gson fills the private fields by reflection from the JSON keys named in @SerializedName, and
 * callers read them only through the getters, since neither class has setters or constructors. The
 * signed-in user arrives as the entries of the user_profile array, each one a UserProfile. Every
 * field is a reference type, so any key the server leaves out reads as null rather than a default.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Login, sign-up and profile-edit response: msgcode, message, the next screen type and the
 * signed-in user's profile.
 */
@Keep
public class DadaUserLoginModelVideoFly {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Stays null when the response has no user_profile key, so callers must check it before
     * indexing or iterating; an empty array gives an empty list instead.
     */
    @SerializedName("user_profile")
    @Expose
    private List<UserProfile> userProfile = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public List<UserProfile> getUserProfile() {
        return userProfile;
    }

    @Keep
    public static class UserProfile {
        @SerializedName("user_id")
        @Expose
        private String userID;
        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("profile_img")
        @Expose
        private String profileImg;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("birth_date")
        @Expose
        private String birthdate;
        /**
         * The verification and preference flags are boxed Integers; comparing one with an int
         * literal unboxes it and throws NullPointerException when its key was absent.
         */
        @SerializedName("is_email_verify")
        @Expose
        private Integer isEmailVerify;
        @SerializedName("is_mobile_verify")
        @Expose
        private Integer isMobileVerify;
        @SerializedName("interested_in_nonvage")
        @Expose
        private Integer interestedInNonvage;
        @SerializedName("allow_chat")
        @Expose
        private Integer allow_chat;

        public String getUserID() {
            return userID;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getName() {
            return name;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public Integer getIsEmailVerify() {
            return isEmailVerify;
        }

        public Integer getIsMobileVerify() {
            return isMobileVerify;
        }

        public Integer getInterestedInNonvage() {
            return interestedInNonvage;
        }

        public Integer getAllow_chat() {
            return allow_chat;
        }
    }
}
