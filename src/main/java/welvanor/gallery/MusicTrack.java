package welvanor.gallery;

/** The music track chosen for the slideshow: its file and its length in ms. */
public class MusicTrack {
    public String path;
    public long durationMs;
}
