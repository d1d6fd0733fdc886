/*
 * Package-private plain holder pairing an int id with the urlorPath string; unlike its neighbours
 * it has no Gson annotations and does not implement Serializable.
 */
package model.localModelData;

import androidx.annotation.Keep;

@Keep
class TempBannersModelFlyGIF {
    private int id;
    private String urlorPath;

    public TempBannersModelFlyGIF(int id, String urlorPath) {
        this.id = id;
        this.urlorPath = urlorPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlorPath() {
        return urlorPath;
    }

    public void setUrlorPath(String urlorPath) {
        this.urlorPath = urlorPath;
    }
}
