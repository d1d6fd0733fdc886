/*
 * Gson mapping for a response with a status code, a message and a list of suggested categories,
 * each SuggestedCat entry binding six keys exposed through plain getters and setters. Both classes
 * are Serializable, so a parsed result can be passed where Java serialization is used.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
class DataSuggestionMasterCategoryFlyVideo implements Serializable {
    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Stays null, not empty, when the suggest_category key is absent, so readers must null-check
     * before iterating.
     */
    @Expose
    @SerializedName("suggest_category")
    private List<SuggestedCat> mSuggestedCat = null;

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

    public List<SuggestedCat> getmSuggestedCat() {
        return mSuggestedCat;
    }

    public void setmSuggestedCat(List<SuggestedCat> mSuggestedCat) {
        this.mSuggestedCat = mSuggestedCat;
    }

    /**
     * Non-static inner class: each instance holds an implicit reference to an enclosing
     * DataSuggestionMasterCategoryFlyVideo, and Java serialization writes that reference along
     * with the entry.
     */
    @Keep
    class SuggestedCat implements Serializable {
        @Expose
        @SerializedName("id")
        private Integer id;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("logo")
        private String logo;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("text")
        private String text;

        /**
         * Holds the raw string from the img_video key; nothing here parses or checks it.
         */
        @Expose
        @SerializedName("img_video")
        private String img_video;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImg_video() {
            return img_video;
        }

        public void setImg_video(String img_video) {
            this.img_video = img_video;
        }
    }

}
