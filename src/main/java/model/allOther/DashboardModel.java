/*
 * Maps a dashboard reply into three nested levels: the model holds a status code, a message and a
 * list of DashboardCategory, and each category holds its own list of DashboardItem. Every nested
 * class is non-static, so a category belongs to a DashboardModel and an item belongs to a
 * category. Building one by hand takes the form outer.new DashboardCategory(). No method does any
 * work, so every check falls on the code that reads the public fields.
 */
package model.allOther;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class DashboardModel {
    @SuppressWarnings("unused")
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("msgcode")
    @Expose
    public Integer msgcode;
    /**
     * Null when the key is missing from the JSON, while an empty array gives an empty list
     * instead.
     */
    @SerializedName("display_cat_list")
    @Expose
    public List<DashboardCategory> displayCatList = null;

    public final class DashboardCategory {
        @SerializedName("cat_id")
        @Expose
        public Integer catId;
        @SerializedName("cat_name")
        @Expose
        public String catName;
        @SerializedName("dashboard_list")
        @Expose
        public List<DashboardItem> dashboardList;

        /**
         * The numeric fields are wrapper types, so any key absent from an item leaves null, and
         * unboxing that value throws a NullPointerException.
         */
        public final class DashboardItem implements Serializable {
            @SerializedName("is_following")
            @Expose
            public Integer isFollowing;
            @SerializedName("module_data_id")
            @Expose
            public Integer moduleDataId;
            @SerializedName("cat_module_id")
            @Expose
            public Integer catModuleId;
            @SerializedName("cat_key")
            @Expose
            public String catKey;
            @SerializedName("user_id")
            @Expose
            public String userId;
            @SerializedName("unique_user_name")
            @Expose
            public String uniqueUserName;
            @SerializedName("post_type_id")
            @Expose
            public Integer postTypeId;
            @SerializedName("cat_name")
            @Expose
            public String catName;
            @SerializedName("title")
            @Expose
            public String title;
            @SerializedName("text_one")
            @Expose
            public String textOne;
            @SerializedName("text_two")
            @Expose
            public String textTwo;
            @SerializedName("text_three")
            @Expose
            public String textThree;
            @SerializedName("image")
            @Expose
            public String image;
            @SerializedName("file")
            @Expose
            public String file;
            @SerializedName("url")
            @Expose
            public String url;
            /**
             * createdUnixDate is an Integer while updatedUnixDate is a Long. A JSON number above
             * 2147483647 fits only the second, and the same value in created_unix_date makes Gson
             * fail to parse the reply.
             */
            @SerializedName("created_unix_date")
            @Expose
            public Integer createdUnixDate;
            @SerializedName("updated_unix_date")
            @Expose
            public Long updatedUnixDate;
            @SerializedName("visit_count")
            @Expose
            public Integer visitCount;
            @SerializedName("like_count")
            @Expose
            public Integer likeCount;
            @SerializedName("comment_count")
            @Expose
            public Integer commentCount;
            @SerializedName("download_count")
            @Expose
            public Integer downloadCount;
            @SerializedName("is_only_me")
            @Expose
            public Integer isOnlyMe;
            @SerializedName("is_you_liked")
            @Expose
            public Integer isYouLiked;
            @SerializedName("is_you_commented")
            @Expose
            public Integer isYouCommented;
            @SerializedName("user_profile_img")
            @Expose
            public String userProfileImg;
            @SerializedName("user_name")
            @Expose
            public String userName;
            @SerializedName("is_disable")
            @Expose
            public Integer isDisable;
        }
    }
}
