package welvanor.model;

/**
 * One image of the device's gallery: its file, its album, and how many times it is in the
 * slideshow selection.
 */
public class ImageItem {
    public String path;
    public String bucketName;
    public int count;
}
