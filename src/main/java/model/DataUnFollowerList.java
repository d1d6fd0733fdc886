/*
 * Gson model of one server reply: msgcode and message describe the outcome, and suggestionList
 * carries the users. Every field carries Expose, so a Gson built to skip unmarked fields still
 * maps all of them. Each user is read-only except is_selected, whose setter lets a caller change
 * the follow state in place.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of suggested users to follow.
 */
public final class DataUnFollowerList {
    /**
     * Boxed, so a reply without "msgcode" leaves null, and comparing it to a number unboxes and
     * throws.
     */
    @SerializedName("msgcode")
    @Expose
    public Integer msgcode;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Stays null when the key is missing, so callers must check it before iterating.
     */
    @SerializedName("suggestion_list")
    @Expose
    public List<UserSuggestionList> suggestionList = null;

    /**
     * Static, so Gson can create it without an outer instance.
     */
    public static class UserSuggestionList {
        @SerializedName("user_master_id")
        @Expose
        private String user_master_id;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Mapped as text, not a number, so callers get the count exactly as the JSON has it.
         */
        @SerializedName("post_counts")
        @Expose
        private String post_counts;
        @SerializedName("short_info")
        @Expose
        private String short_info;
        @SerializedName("profile_img")
        @Expose
        private String profile_img;
        /**
         * 0 not followed, 1 followed; boxed, so a missing key leaves null.
         */
        @SerializedName("is_selected")
        @Expose
        private Integer is_selected;

        public String getUser_master_id() {
            return user_master_id;
        }

        public String getName() {
            return name;
        }

        public String getPost_counts() {
            return post_counts;
        }

        public String getShort_info() {
            return short_info;
        }

        public String getProfile_img() {
            return profile_img;
        }

        public Integer getIs_selected() {
            return is_selected;
        }

        /**
         * Takes an Integer, so null can be stored back as well as 0 or 1.
         */
        public void setIs_selected(Integer is_selected) {
            this.is_selected = is_selected;
        }
    }
}
