/*
 * Gson mapping for a post-details response: a status code and a list of PostDetail entries, each a
 * flat set of public fields for one post's content, counters, flags and author. The wrapper and
 * the entry are both Serializable, so a parsed response can travel through Java serialization as
 * long as the list implementation is serializable too.
 */
package model.appDashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class PostDetailsResponse implements Serializable {
    @Expose
    @SerializedName("msgcode")
    public Integer msgcode;

    /**
     * Null when post_details is absent; an empty JSON array yields an empty list instead.
     */
    @Expose
    @SerializedName("post_details")
    public List<PostDetail> postDetails = null;

    public static final class PostDetail implements Serializable {
        @Expose
        @SerializedName("module_data_id")
        public Integer moduleDataId;
        @Expose
        @SerializedName("cat_module_id")
        public Integer catModuleId;
        @Expose
        @SerializedName("user_id")
        public String userId;
        @Expose
        @SerializedName("post_type_id")
        public Integer postTypeId;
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
        public String textThree;
        @Expose
        @SerializedName("image")
        public String image;
        @Expose
        @SerializedName("file")
        public String file;
        @Expose
        @SerializedName("url")
        public String url;
        /**
         * Integer here, while updatedUnixDate is Long; a JSON number outside the int range cannot
         * be read into this field and makes parsing fail.
         */
        @Expose
        @SerializedName("created_unix_date")
        public Integer createdUnixDate;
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
        /**
         * Flags and counters are boxed Integers, so a missing key reads as null and must be
         * checked before unboxing.
         */
        @Expose
        @SerializedName("is_only_me")
        public Integer isOnlyMe;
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
        public Integer isDisable;
        @Expose
        @SerializedName("is_following")
        public Integer isFollowing;
    }
}
