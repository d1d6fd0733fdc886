/*
 * Gson mapping for a user's dashboard response: profile details, follow and post counts, and a
 * list of DashboardListItem posts. An item can be filled by Gson through reflection, by the
 * no-argument constructor followed by writes to its public fields, or in one step by the full
 * constructor. The top-level and item classes are both Serializable, so a parsed dashboard can be
 * passed through Java serialization.
 */
package model.appDashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class UserDashboardResponse implements Serializable {
    @Expose
    @SerializedName("msgcode")
    public Integer msgcode;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("user_name")
    public String userName;
    @Expose
    @SerializedName("user_profile")
    public String userProfile;
    @Expose
    @SerializedName("unique_user_name")
    public String uniqueUserName;
    @Expose
    @SerializedName("following_count")
    public Integer followingCount;
    @Expose
    @SerializedName("followers_count")
    public Integer followersCount;
    @Expose
    @SerializedName("i_am_following")
    public Integer iAmFollowing;
    @Expose
    @SerializedName("total_posts")
    public Integer totalPosts;
    /**
     * Null when dashboard_list is absent; an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("dashboard_list")
    public List<DashboardListItem> dashboardList = null;

    /**
     * Mixes public and private fields. Gson reads and writes both kinds by reflection, but the
     * class defines no getters, so outside code reaches the private ones only through the full
     * constructor.
     */
    public static final class DashboardListItem implements Serializable {
        @Expose
        @SerializedName("module_data_id")
        public Integer moduleDataId;
        @Expose
        @SerializedName("cat_module_id")
        public Integer catModuleId;
        @Expose
        @SerializedName("cat_key")
        private String catKey;
        @Expose
        @SerializedName("user_id")
        public String userId;
        @Expose
        @SerializedName("unique_user_name")
        private String uniqueUserName;
        @Expose
        @SerializedName("post_type_id")
        public Integer postTypeId;
        @Expose
        @SerializedName("cat_image")
        private String catImage;
        @Expose
        @SerializedName("cat_name")
        public String catName;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("text_one")
        public String textOne;
        @Expose
        @SerializedName("text_two")
        public String textTwo;
        @Expose
        @SerializedName("text_three")
        private String textThree;
        @Expose
        @SerializedName("image")
        public String image;
        @Expose
        @SerializedName("file")
        private String file;
        @Expose
        @SerializedName("url")
        public String url;
        /**
         * Integer here but Long for updatedUnixDate below; a JSON value beyond the int range
         * cannot be read into this field.
         */
        @Expose
        @SerializedName("created_unix_date")
        private Integer createdUnixDate;
        @Expose
        @SerializedName("updated_unix_date")
        public Long updatedUnixDate;
        @Expose
        @SerializedName("visit_count")
        public Integer visitCount;
        @Expose
        @SerializedName("like_count")
        public Integer likeCount;
        @Expose
        @SerializedName("comment_count")
        public Integer commentCount;
        @Expose
        @SerializedName("download_count")
        public Integer downloadCount;
        @Expose
        @SerializedName("is_only_me")
        private Integer isOnlyMe;
        @Expose
        @SerializedName("is_you_liked")
        public Integer isYouLiked;
        @Expose
        @SerializedName("is_you_commented")
        public Integer isYouCommented;
        @Expose
        @SerializedName("user_profile_img")
        public String userProfileImg;
        @Expose
        @SerializedName("user_name")
        public String userName;
        @Expose
        @SerializedName("is_disable")
        private Integer isDisable;
        @Expose
        @SerializedName("is_following")
        public Integer isFollowing;

        /**
         * Copies each of the 28 arguments into the field of the same name, in declaration order,
         * with no checks or defaults, so null arguments stay null. Many neighbouring parameters
         * share a type (title, textOne, textTwo, textThree, image, file and url are all String),
         * so swapped arguments still compile and silently land in the wrong fields.
         */
        public DashboardListItem(Integer moduleDataId, Integer catModuleId, String catKey, String userId, String uniqueUserName, Integer postTypeId, String catImage, String catName, String title, String textOne, String textTwo, String textThree, String image, String file, String url, Integer createdUnixDate, Long updatedUnixDate, Integer visitCount, Integer likeCount, Integer commentCount, Integer downloadCount, Integer isOnlyMe, Integer isYouLiked, Integer isYouCommented, String userProfileImg, String userName, Integer isDisable, Integer isFollowing) {
            super();
            this.moduleDataId = moduleDataId;
            this.catModuleId = catModuleId;
            this.catKey = catKey;
            this.userId = userId;
            this.uniqueUserName = uniqueUserName;
            this.postTypeId = postTypeId;
            this.catImage = catImage;
            this.catName = catName;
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
            this.isFollowing = isFollowing;
        }

        /**
         * Leaves every field null, so an item built this way needs its public fields assigned
         * afterwards; Gson can also use this constructor when it creates items.
         */
        public DashboardListItem() {
            super();
        }

    }
}
