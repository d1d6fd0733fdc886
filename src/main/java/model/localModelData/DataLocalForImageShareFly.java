/*
 * Built by its constructor and passed whole through an intent extra, which needs Serializable. The
 * Gson annotations also let it be read from or written to JSON with the same keys.
 */
package model.localModelData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Image URL and title handed to the image viewer as the "model" intent extra.
 */
@Keep
public class DataLocalForImageShareFly implements Serializable {
    @Expose
    @SerializedName(value = "img_url") private String img_url;
    @Expose
    @SerializedName(value = "title") private String title;
    @Expose
    @SerializedName(value = "sub_title") private String subTitle;

    /**
     * Stores the three arguments as given, nulls included.
     */
    public DataLocalForImageShareFly(String img_url, String title, String subTitle) {
        this.img_url = img_url;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }
}
