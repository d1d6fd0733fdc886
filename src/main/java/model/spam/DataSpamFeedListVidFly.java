/*
 * Holds the parsed body of a response that carries a numeric code, a text message and a list of
 * spam-flagged feed entries, read from JSON by Gson through the key names given in each
 * @SerializedName. The outer class wraps the list, and each SpamFeedList element copies one
 * entry's ids, texts, links, poster details, timestamps, counters and permission flags through
 * plain getters and setters with no checks. Nothing is derived or validated here, so every value
 * reaches callers exactly as decoded. Keys missing from the JSON leave the boxed fields null and
 * the one primitive field at zero.
 */
package model.spam;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
class DataSpamFeedListVidFly {

    /**
     * Boxed Integer, so an absent or null msgcode stays null instead of becoming 0; unboxing it
     * into an int without a check throws NullPointerException.
     */
    @SerializedName(value = "msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName(value = "message")
    @Expose
    private String message;
    /**
     * With the explicit null initializer, a response without spam_feed_list, or with it set to
     * null, yields a null list rather than an empty one, so callers must null-check before
     * iterating; an empty JSON array gives an empty list.
     */
    @SerializedName(value = "spam_feed_list")
    @Expose
    private List<SpamFeedList> spamFeedList = null;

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

    /**
     * Returns the field itself, so changes made through the returned list change this object's
     * state.
     */
    public List<SpamFeedList> getSpamFeedList() {
        return spamFeedList;
    }

    public void setSpamFeedList(List<SpamFeedList> spamFeedList) {
        this.spamFeedList = spamFeedList;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing DataSpamFeedListVidFly and can
     * be created alone; it implements Serializable while the outer class does not, so a single
     * entry can go through Java serialization on its own.
     */
    @Keep
    static
    class SpamFeedList implements Serializable
    {
        /**
         * Every id and counter below is a boxed Integer, so each reads null when its key is
         * absent, and a JSON value outside the 32-bit int range fails to parse.
         */
        @SerializedName(value = "feed_id")
        @Expose
        private Integer feedId;
        @SerializedName(value = "data_id")
        @Expose
        private Integer dataId;
        @SerializedName(value = "group_id")
        @Expose
        private Integer groupId;
        @SerializedName(value = "share_parent_group_id")
        @Expose
        private Integer shareParentGroupId;

        @SerializedName(value = "post_type_id")
        @Expose
        private Integer postTypeId;

        @SerializedName(value = "cat_module_id")
        @Expose
        private Integer cat_module_id;
        @SerializedName(value = "group_subgroup_id")
        @Expose
        private Integer groupSubgroupId;
        @SerializedName(value = "portfolio_id")
        @Expose
        private Integer portfolioId;
        @SerializedName(value = "module_id")
        @Expose
        private Integer moduleId;
        @SerializedName(value = "screen_design_view_id")
        @Expose
        private Integer screenDesignViewId;
        @SerializedName(value = "text_one")
        @Expose
        private String text_one;
        @SerializedName(value = "text_two")
        @Expose
        private String text_two;
        @SerializedName(value = "text_three")
        @Expose
        private String text_three;
        @SerializedName(value = "img_url")
        @Expose
        private String img_url;
        @SerializedName(value = "file_url")
        @Expose
        private String file_url;
        /**
         * designId is a String although most other ids are Integer; Gson's String adapter also
         * accepts a JSON number here and keeps its text, so 42 arrives as "42".
         */
        @SerializedName(value = "design_id")
        @Expose
        private String designId;
        @SerializedName(value = "title")
        @Expose
        private String title;
        @SerializedName(value = "keyhash")
        @Expose
        private String keyhash;
        @SerializedName(value = "spam_id")
        @Expose
        private Integer spamId;
        @SerializedName(value = "spam_reason_title")
        @Expose
        private String spamReasonTitle;
        @SerializedName(value = "cat_module_name")
        @Expose
        private String catModuleName;

        @SerializedName(value = "url")
        @Expose
        private String url;
        /**
         * userId is a String, unlike the numeric ids such as feedId and groupId, so comparing it
         * with an Integer id needs a conversion.
         */
        @SerializedName(value = "user_id")
        @Expose
        private String userId;
        @SerializedName(value = "user_name")
        @Expose
        private String userName;
        @SerializedName(value = "user_city")
        @Expose
        private String userCity;
        @SerializedName(value = "user_profile_img")
        @Expose
        private String userProfileImg;
        /**
         * createdUnixDate is a 32-bit Integer while updatedUnixDate below is a 64-bit long, so the
         * two timestamps differ both in range and in how a missing value shows up.
         */
        @SerializedName(value = "created_unix_date")
        @Expose
        private Integer createdUnixDate;
        /**
         * Primitive long: when updated_unix_date is absent the field keeps its default 0, and a
         * JSON null also leaves 0 because Gson skips null values for primitive fields.
         */
        @SerializedName(value = "updated_unix_date")
        @Expose
        private long updatedUnixDate;
        /**
         * The is_ fields below are Integers rather than booleans, so a JSON true or false in these
         * keys does not parse into them, and callers compare their numeric values.
         */
        @SerializedName(value = "is_you_liked")
        @Expose
        private Integer isYouLiked;
        @SerializedName(value = "is_you_commented")
        @Expose
        private Integer isYouCommented;
        @SerializedName(value = "visit_count")
        @Expose
        private Integer visitCount;
        @SerializedName(value = "like_count")
        @Expose
        private Integer likeCount;
        @SerializedName(value = "comment_count")
        @Expose
        private Integer commentCount;
        @SerializedName(value = "is_followable")
        @Expose
        private Integer isFollowable;
        @SerializedName(value = "is_high_priority")
        @Expose
        private Integer isHighPriority;
        /**
         * Kept as the raw received string; nothing in this class parses it or ties it to isExpire.
         */
        @SerializedName(value = "expiry_time")
        @Expose
        private String expiryTime;
        @SerializedName(value = "is_expire")
        @Expose
        private Integer isExpire;
        @SerializedName(value = "is_disable")
        @Expose
        private Integer isDisable;
        @SerializedName(value = "is_like_allow")
        @Expose
        private Integer isLikeAllow;
        @SerializedName(value = "is_comment_allow")
        @Expose
        private Integer isCommentAllow;
        @SerializedName(value = "is_view_allow")
        @Expose
        private Integer isViewAllow;
        @SerializedName(value = "is_share_allow")
        @Expose
        private Integer isShareAllow;

        /**
         * The accessors below read and write one field each with no checks, defaults or
         * conversions, except the two updatedUnixDate setters, which convert their argument to
         * long.
         */
        public Integer getFeedId() {
            return feedId;
        }

        public void setFeedId(Integer feedId) {
            this.feedId = feedId;
        }

        public Integer getDataId() {
            return dataId;
        }

        public void setDataId(Integer dataId) {
            this.dataId = dataId;
        }

        public Integer getGroupId() {
            return groupId;
        }

        public void setGroupId(Integer groupId) {
            this.groupId = groupId;
        }


        public Integer getShareParentGroupId() {
            return shareParentGroupId;
        }

        public Integer getPostTypeId() {
            return postTypeId;
        }

        public void setPostTypeId(Integer postTypeId) {
            this.postTypeId = postTypeId;
        }

        public void setShareParentGroupId(Integer shareParentGroupId) {
            this.shareParentGroupId = shareParentGroupId;
        }

        public Integer getCat_module_id() {
            return cat_module_id;
        }

        public void setCat_module_id(Integer cat_module_id) {
            this.cat_module_id = cat_module_id;
        }

        /**
         * Overload taking a primitive long; a call with an int or long literal picks this one,
         * because widening is preferred over boxing during overload resolution.
         */
        public void setUpdatedUnixDate(long updatedUnixDate) {
            this.updatedUnixDate = updatedUnixDate;
        }

        public Integer getGroupSubgroupId() {
            return groupSubgroupId;
        }

        public void setGroupSubgroupId(Integer groupSubgroupId) {
            this.groupSubgroupId = groupSubgroupId;
        }

        public Integer getPortfolioId() {
            return portfolioId;
        }

        public void setPortfolioId(Integer portfolioId) {
            this.portfolioId = portfolioId;
        }

        public Integer getModuleId() {
            return moduleId;
        }

        public void setModuleId(Integer moduleId) {
            this.moduleId = moduleId;
        }

        public Integer getScreenDesignViewId() {
            return screenDesignViewId;
        }

        public void setScreenDesignViewId(Integer screenDesignViewId) {
            this.screenDesignViewId = screenDesignViewId;
        }

        public String getText_one() {
            return text_one;
        }

        public void setText_one(String text_one) {
            this.text_one = text_one;
        }

        public String getText_two() {
            return text_two;
        }

        public void setText_two(String text_two) {
            this.text_two = text_two;
        }

        public String getText_three() {
            return text_three;
        }

        public void setText_three(String text_three) {
            this.text_three = text_three;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getDesignId() {
            return designId;
        }

        public void setDesignId(String designId) {
            this.designId = designId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKeyhash() {
            return keyhash;
        }

        public void setKeyhash(String keyhash) {
            this.keyhash = keyhash;
        }

        public Integer getSpamId() {
            return spamId;
        }

        public void setSpamId(Integer spamId) {
            this.spamId = spamId;
        }

        public String getSpamReasonTitle() {
            return spamReasonTitle;
        }

        public void setSpamReasonTitle(String spamReasonTitle) {
            this.spamReasonTitle = spamReasonTitle;
        }

        public String getCatModuleName() {
            return catModuleName;
        }

        public void setCatModuleName(String catModuleName) {
            this.catModuleName = catModuleName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserCity() {
            return userCity;
        }

        public void setUserCity(String userCity) {
            this.userCity = userCity;
        }

        public String getUserProfileImg() {
            return userProfileImg;
        }

        public void setUserProfileImg(String userProfileImg) {
            this.userProfileImg = userProfileImg;
        }

        public Integer getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(Integer createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

        /**
         * Never returns null: gives 0 when no value was set or parsed.
         */
        public long getUpdatedUnixDate() {
            return updatedUnixDate;
        }

        /**
         * Overload taking a boxed Integer, chosen for Integer arguments such as the result of
         * getCreatedUnixDate(); the value is unboxed and widened, so Integer 1234 is stored as
         * 1234L, and passing null throws NullPointerException.
         */
        public void setUpdatedUnixDate(Integer updatedUnixDate) {
            this.updatedUnixDate = updatedUnixDate;
        }

        /**
         * Like every Integer getter here, this can return null; assigning it to an int or
         * comparing it with == against an int literal unboxes it and throws NullPointerException
         * when null.
         */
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

        public Integer getIsFollowable() {
            return isFollowable;
        }

        public void setIsFollowable(Integer isFollowable) {
            this.isFollowable = isFollowable;
        }

        public Integer getIsHighPriority() {
            return isHighPriority;
        }

        public void setIsHighPriority(Integer isHighPriority) {
            this.isHighPriority = isHighPriority;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        public Integer getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(Integer isExpire) {
            this.isExpire = isExpire;
        }

        public Integer getIsDisable() {
            return isDisable;
        }

        public void setIsDisable(Integer isDisable) {
            this.isDisable = isDisable;
        }

        public Integer getIsLikeAllow() {
            return isLikeAllow;
        }

        public void setIsLikeAllow(Integer isLikeAllow) {
            this.isLikeAllow = isLikeAllow;
        }

        public Integer getIsCommentAllow() {
            return isCommentAllow;
        }

        public void setIsCommentAllow(Integer isCommentAllow) {
            this.isCommentAllow = isCommentAllow;
        }

        public Integer getIsViewAllow() {
            return isViewAllow;
        }

        public void setIsViewAllow(Integer isViewAllow) {
            this.isViewAllow = isViewAllow;
        }

        public Integer getIsShareAllow() {
            return isShareAllow;
        }

        /**
         * Gson fills fields directly by reflection, not through setters like this one, so logic
         * added to a setter does not run during parsing.
         */
        public void setIsShareAllow(Integer isShareAllow) {
            this.isShareAllow = isShareAllow;
        }
    }
}
