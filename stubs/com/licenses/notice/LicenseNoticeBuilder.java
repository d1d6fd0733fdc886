// Stand-in for the licence-notice library (com.licenses.notice): no registry serves it here.
package com.licenses.notice;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Collects the credited libraries and writes the notice page as HTML, in the order they were added. */
public class LicenseNoticeBuilder {
    /** Heading above the list. */
    public String title;

    private final List<LicenseEntry> entries = new ArrayList<>();

    public LicenseNoticeBuilder addLibrary(LicenseEntry entry) {
        entries.add(entry);
        return this;
    }

    public String toHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>body{font-family:sans-serif;margin:12px;word-wrap:break-word}")
                .append("li{margin-bottom:12px}</style></head><body>");
        if (title != null) {
            html.append("<h3>").append(TextUtils.htmlEncode(title)).append("</h3>");
        }
        html.append("<ul>");
        for (LicenseEntry entry : entries) {
            String url = TextUtils.htmlEncode(entry.url);
            html.append("<li><b>").append(TextUtils.htmlEncode(entry.name)).append("</b><br>")
                    .append("<a href=\"").append(url).append("\">").append(url).append("</a><br>")
                    .append("Licensed under the <a href=\"").append(entry.type.url).append("\">")
                    .append(entry.type.title).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return html.toString();
    }
}
