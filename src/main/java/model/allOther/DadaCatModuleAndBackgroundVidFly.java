package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Categories and background colours offered when adding a post.
 */
@Keep
public class DadaCatModuleAndBackgroundVidFly {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("cat_list")
    @Expose
    private List<Category> catList = null;
    @SerializedName("background_list")
    @Expose
    private List<BackgroundList> backgroundList = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public String getMessage() {
        return message;
    }

    public List<Category> getCatList() {
        return catList;
    }

    public List<BackgroundList> getBackgroundList() {
        return backgroundList;
    }

    /**
     * isSelected is a primitive set on the client, so an entry the server leaves unmarked reads 0.
     */
    @Keep
    public static class Category {
        @SerializedName("cat_id")
        @Expose
        public Integer catId;
        @SerializedName("cat_name")
        @Expose
        public String catName;
        @SerializedName("is_selected")
        @Expose
        public int isSelected;
    }

    /**
     * isSelected is a primitive set on the client, so an entry the server leaves unmarked reads 0.
     */
    @Keep
    public static class BackgroundList {
        @SerializedName("color_code")
        @Expose
        private String colorCode;
        @SerializedName("is_selected")
        @Expose
        private int isSelected;

        public String getColorCode() {
            return colorCode;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
