/*
 * Plain in-memory holder for one media file: name, content Uri, path, an int type, and separate KB
 * and MB sizes. It is not bound to JSON, and its two constructors differ only in whether the sizes
 * are supplied.
 */
package model.appDashboard;

import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public class VidFilesPojo {


    private String name;
    private Uri uri;
    private String path;
    private int type;
    private long MB;
    private long KB;

    /**
     * Leaves KB and MB at 0, so a zero size may simply mean the sizes were never set.
     */
    public VidFilesPojo(String name, Uri uri, String path,int type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
    }

    public VidFilesPojo(String name, Uri uri, String path, int type, long KB, long MB) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.KB = KB;
        this.MB = MB;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getKB() {
        return KB;
    }
    public long getMB() {
        return MB;
    }

    /**
     * KB and MB are stored independently, and neither setter updates the other, so callers must
     * keep the two consistent.
     */
    public void setMB(long MB) {
        this.MB = MB;
    }

    public void setKB(long KB) {
        this.KB = KB;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
