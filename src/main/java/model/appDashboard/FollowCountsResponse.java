/*
 * Gson mapping for a follow-count response: status code, message, and following, follower and post
 * counts as boxed Integers that stay null when their key is absent.
 */
package model.appDashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class FollowCountsResponse {
    @Expose
    @SerializedName("msgcode")
    public Integer msgcode;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("following_count")
    public Integer followingCount;
    @Expose
    @SerializedName("followers_count")
    public Integer followersCount;
    @Expose
    @SerializedName("post_count")
    public Integer postCount;
}
