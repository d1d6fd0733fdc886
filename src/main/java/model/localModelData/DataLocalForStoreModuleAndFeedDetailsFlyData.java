/*
 * Carries one feed or store-module item in a single record: the item's content, its author's
 * display data, its counters and the viewing user's flags. Gson fills it from JSON or writes it
 * back, and Java serialization can store it. The 24-argument constructor sets every field in one
 * step, while the getters and setters expose each field alone, so a counter can be bumped or a
 * flag flipped without rebuilding the object. No method checks or derives anything; each value is
 * stored exactly as given.
 */
package model.localModelData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Keeps shrinking tools from removing or renaming the class and its members, which Gson reaches by
 * reflection.
 */
@Keep
public class DataLocalForStoreModuleAndFeedDetailsFlyData implements Serializable {
    /**
     * Both ids are boxed Integer values, so a key missing from the JSON leaves null, and unboxing
     * that null into an int throws NullPointerException.
     */
    @Expose
    @SerializedName(value = "module_data_id") private Integer moduleDataId;
    @Expose
    @SerializedName(value = "cat_module_id") private Integer catModuleId;
    /**
     * The user id is a String although the other ids are Integer, so compare it with equals rather
     * than ==.
     */
    @Expose
    @SerializedName(value = "user_id") private String userId;
    @Expose
    @SerializedName(value = "post_type_id") private Integer postTypeId;
    @Expose
    @SerializedName(value = "title") private String title;
    @Expose
    @SerializedName(value = "text_one") private String textOne;
    @Expose
    @SerializedName(value = "text_two") private String textTwo;
    @Expose
    @SerializedName(value = "text_three") private String textThree;
    @Expose
    @SerializedName(value = "image") private String image;
    @Expose
    @SerializedName(value = "file") private String file;
    @Expose
    @SerializedName(value = "url") private String url;
    /**
     * The two dates are primitive long, unlike the boxed counters, so a missing JSON key leaves 0
     * instead of null, and callers cannot tell an absent value from zero.
     */
    @Expose
    @SerializedName(value = "created_unix_date") private long createdUnixDate;
    @Expose
    @SerializedName(value = "updated_unix_date") private long updatedUnixDate;
    /**
     * The counters are boxed Integer and may be null when the JSON omits them; arithmetic such as
     * getLikeCount() + 1 unboxes the value and throws on null.
     */
    @Expose
    @SerializedName(value = "visit_count") private Integer visitCount;
    @Expose
    @SerializedName(value = "like_count") private Integer likeCount;
    @Expose
    @SerializedName(value = "comment_count") private Integer commentCount;
    @Expose
    @SerializedName(value = "download_count") private Integer downloadCount;
    /**
     * These flags are Integer numbers rather than booleans, so code must compare their values and
     * handle null before treating them as true or false.
     */
    @Expose
    @SerializedName(value = "is_only_me") private Integer isOnlyMe;
    @Expose
    @SerializedName(value = "is_you_liked") private Integer isYouLiked;
    @Expose
    @SerializedName(value = "is_you_commented") private Integer isYouCommented;
    @Expose
    @SerializedName(value = "user_profile_img") private String userProfileImg;
    @Expose
    @SerializedName(value = "user_name") private String userName;
    @Expose
    @SerializedName(value = "is_disable") private Integer isDisable;
    /**
     * Unlike the other fields, this one keeps the snake_case JSON spelling in its Java name, and
     * so do its getter and setter.
     */
    @Expose
    @SerializedName(value = "is_following") private Integer is_following;

    /**
     * Arguments are positional and many share a type, so swapping two of them, such as likeCount
     * and commentCount or textOne and textTwo, still compiles and stores each value in the other's
     * field. Integer parameters accept null, but the two long dates cannot take null.
     */
    public DataLocalForStoreModuleAndFeedDetailsFlyData(Integer moduleDataId, Integer catModuleId, String userId, Integer postTypeId, String title, String textOne, String textTwo, String textThree, String image, String file, String url, long createdUnixDate, long updatedUnixDate, Integer visitCount, Integer likeCount, Integer commentCount, Integer downloadCount, Integer isOnlyMe, Integer isYouLiked, Integer isYouCommented, String userProfileImg, String userName, Integer isDisable, Integer is_following) {
        this.moduleDataId = moduleDataId;
        this.catModuleId = catModuleId;
        this.userId = userId;
        this.postTypeId = postTypeId;
        this.title = title;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.image = image;
        this.file = file;
        this.url = url;
        this.createdUnixDate = createdUnixDate;
        this.updatedUnixDate = updatedUnixDate;
        this.visitCount = visitCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.downloadCount = downloadCount;
        this.isOnlyMe = isOnlyMe;
        this.isYouLiked = isYouLiked;
        this.isYouCommented = isYouCommented;
        this.userProfileImg = userProfileImg;
        this.userName = userName;
        this.isDisable = isDisable;
        this.is_following = is_following;
    }

    public Integer getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(Integer moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public Integer getCatModuleId() {
        return catModuleId;
    }

    public void setCatModuleId(Integer catModuleId) {
        this.catModuleId = catModuleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getPostTypeId() {
        return postTypeId;
    }

    public Integer getIs_following() {
        return is_following;
    }

    public void setIs_following(Integer is_following) {
        this.is_following = is_following;
    }

    public void setPostTypeId(Integer postTypeId) {
        this.postTypeId = postTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextOne() {
        return textOne;
    }

    public void setTextOne(String textOne) {
        this.textOne = textOne;
    }

    public String getTextTwo() {
        return textTwo;
    }

    public void setTextTwo(String textTwo) {
        this.textTwo = textTwo;
    }

    public String getTextThree() {
        return textThree;
    }

    public void setTextThree(String textThree) {
        this.textThree = textThree;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Integer getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    /**
     * Setters only store the value; nothing keeps likeCount in step with isYouLiked, so a caller
     * that flips the flag must adjust the count itself.
     */
    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    /**
     * The same holds for commentCount and isYouCommented: each setter writes one field and leaves
     * the other untouched.
     */
    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public Integer getIsOnlyMe() {
        return isOnlyMe;
    }

    public void setIsOnlyMe(Integer isOnlyMe) {
        this.isOnlyMe = isOnlyMe;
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

    public String getUserProfileImg() {
        return userProfileImg;
    }

    public void setUserProfileImg(String userProfileImg) {
        this.userProfileImg = userProfileImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }
}
