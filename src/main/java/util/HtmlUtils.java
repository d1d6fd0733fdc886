package util;

import java.util.regex.Pattern;

/** Tells HTML text from plain text, for views that show either. */
public final class HtmlUtils {

    /** An opening, closing or self-closing tag, or a character entity (named or numbered). */
    private static final Pattern HTML = Pattern.compile(
            "</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>|&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

    private HtmlUtils() {
    }

    /** True when the text holds a tag or an entity, so it should be rendered as HTML. */
    public static boolean isHtml(String text) {
        return text != null && HTML.matcher(text).find();
    }
}
