/*
 * Parses a sub-category reply into a status code, a message and a list of SubCategoryList entries,
 * each describing one sub-category with its name, image, text, video fields and ids. The class and
 * its non-static inner class are package-private, so only code in model.allOther can use them, and
 * each entry keeps a reference to its enclosing model. Every method just returns or stores one
 * field.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@SuppressWarnings("unused")
class SubCategoryModelFlyVideo {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when sub_category_list is absent. The getter and setter pass the same list object in
     * and out without copying.
     */
    @SerializedName("sub_category_list")
    @Expose
    private List<SubCategoryList> subCategoryList = null;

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

    public List<SubCategoryList> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(List<SubCategoryList> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    @Keep
    @SuppressWarnings("unused")
    class SubCategoryList {

        /**
         * subCatId, screen_view_id and selected are primitive int, so a missing key reads as 0,
         * while isPublic is an Integer and reads as null.
         */
        @SerializedName("subCatId")
        @Expose
        private int subCatId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("short_desc")
        @Expose
        private String shortDesc;
        @SerializedName("guide")
        @Expose
        private String guide;
        @SerializedName("video_title")
        @Expose
        private String videoTitle;
        @SerializedName("video_url")
        @Expose
        private String videoUrl;
        @SerializedName("is_public")
        @Expose
        private Integer isPublic;
        @SerializedName("designId")
        @Expose
        private String designId;
        @SerializedName("screen_view_id")
        @Expose
        private int screen_view_id;
        /**
         * selected has a setter like the other fields, so code can change it after parsing. It
         * starts at whatever the reply sends, or 0 when the reply omits it.
         */
        @SerializedName("selected")
        @Expose
        private int selected;

        public int getSubCatId() {
            return subCatId;
        }

        public void setSubCatId(int subCatId) {
            this.subCatId = subCatId;
        }

        public int getScreen_view_id() {
            return screen_view_id;
        }

        public void setScreen_view_id(int screen_view_id) {
            this.screen_view_id = screen_view_id;
        }

        public String getDesignId() {
            return designId;
        }

        public void setDesignId(String designId) {
            this.designId = designId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public void setShortDesc(String shortDesc) {
            this.shortDesc = shortDesc;
        }

        public String getGuide() {
            return guide;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Returns null if is_public was missing, so assigning the result to an int throws a
         * NullPointerException.
         */
        public Integer getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(Integer isPublic) {
            this.isPublic = isPublic;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

    }
}
