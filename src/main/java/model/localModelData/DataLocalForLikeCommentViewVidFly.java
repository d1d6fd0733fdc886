/*
 * Holds one post's engagement counters and the current user's like and comment flags as a single
 * record that Gson maps to and from JSON and that Java serialization can write. The constructor
 * fills every field at once, and the setters let one counter or flag be updated in place.
 */
package model.localModelData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DataLocalForLikeCommentViewVidFly implements Serializable {
    @Expose
    @SerializedName(value = "data_id")   private Integer dataId;
    @Expose
    @SerializedName(value = "post_type_id") private Integer postTypeId;
    @Expose
    @SerializedName(value = "user_id") private String userId;
    @Expose private Integer isYouLiked;
    @Expose
    @SerializedName(value = "is_you_commented") private Integer isYouCommented;
    @Expose
    @SerializedName(value = "visit_count") private Integer visitCount;
    @Expose
    @SerializedName(value = "like_count") private Integer likeCount;
    @Expose
    @SerializedName(value = "comment_count") private Integer commentCount;

    /**
     * Gson does not call this constructor; since there is no no-argument constructor, it allocates
     * instances without running one, so any key missing from the JSON leaves its field null.
     */
    public DataLocalForLikeCommentViewVidFly(Integer dataId, Integer postTypeId, String userId, Integer isYouLiked, Integer isYouCommented, Integer visitCount, Integer likeCount,Integer commentCount) {
        this.dataId = dataId;
        this.postTypeId = postTypeId;
        this.userId = userId;
        this.isYouLiked = isYouLiked;
        this.isYouCommented = isYouCommented;
        this.visitCount = visitCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public Integer getPostTypeId() {
        return postTypeId;
    }

    public void setPostTypeId(Integer postTypeId) {
        this.postTypeId = postTypeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getIsYouLiked() {
        return isYouLiked;
    }

    public void setIsYouLiked(Integer isYouLiked) {
        this.isYouLiked = isYouLiked;
    }

    public Integer getIsYouCommented() {
        return isYouCommented;
    }

    public void setIsYouCommented(Integer isYouCommented) {
        this.isYouCommented = isYouCommented;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }
}
