/*
 * Gson mapping for an earnings response: a status code, a message and two lists, of which only the
 * earning_history entries carry data, in public fields read directly.
 */
package model.appDashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class EarningHistoryResponse {
    @Expose
    @SerializedName("msgcode")
    public Integer msgcode;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("earning_state")
    private List<EarningState> earningState = null;
    @Expose
    @SerializedName("earning_history")
    public List<EarningHistoryEntry> earningHistory = null;

    /**
     * Declares no fields, so keys inside each earning_state object have nothing to bind to and
     * every entry is empty.
     */
    public final class EarningState {
    }

    public static final class EarningHistoryEntry {
        @Expose
        @SerializedName("post_id")
        public Integer postId;
        @Expose
        @SerializedName("text")
        public String text;
        @Expose
        @SerializedName("action_user_id")
        public String actionUserId;
        /**
         * A String here, whereas other responses in this package map created_unix_date to numeric
         * types.
         */
        @Expose
        @SerializedName("created_unix_date")
        public String createdUnixDate;
        @Expose
        @SerializedName("action_user_profile")
        public String actionUserProfile;
    }
}
