/*
 * Gson mapping for one user entry in a story's viewer list. The nested StatusViweduser class binds
 * five JSON keys to fields that its getters and setters read and replace, while the outer class
 * only groups it and holds no state.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DataStoryViewUser {

    @Keep
    public static class StatusViweduser {

        @Expose
        @SerializedName("user_id")
        private String user_id;


        @Expose
        @SerializedName("unique_user_name")
        private String unique_user_name;


        /**
         * Primitive long, unlike the other fields: a missing key leaves 0 rather than null, so
         * absence cannot be told apart from a stored zero.
         */
        @Expose
        @SerializedName("created_unix_date")
        private long createdUnixDate;


        @Expose
        @SerializedName("user_name")
        private String user_name;


        @Expose
        @SerializedName("user_profile_img")
        private String user_profile_img;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUnique_user_name() {
            return unique_user_name;
        }

        public void setUnique_user_name(String unique_user_name) {
            this.unique_user_name = unique_user_name;
        }

        public long getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(long createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_profile_img() {
            return user_profile_img;
        }

        public void setUser_profile_img(String user_profile_img) {
            this.user_profile_img = user_profile_img;
        }
    }

}
