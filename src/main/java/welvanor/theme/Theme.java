package welvanor.theme;

/** The slideshow transitions, in the order the theme list shows them. */
public enum Theme {
    Shine3,
    Fade,
    CircleInOut,
    Drawer,
    Push,
    Fence,
    Slice
}
