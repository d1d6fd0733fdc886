/*
 * Groups an id, a name and an image string into one package-private value that Gson maps to JSON
 * and Java serialization can store.
 */
package model.localModelData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
class DataLocalForPostAudianceFlyVideo implements Serializable {
    @Expose
    @SerializedName(value = "id") private String Id;
    @Expose
    @SerializedName(value = "name")   private String name;
    @Expose
    @SerializedName(value = "image")   private String image;

    public DataLocalForPostAudianceFlyVideo(String id, String name, String image) {
        Id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
