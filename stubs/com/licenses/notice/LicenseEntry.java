// Stand-in for the licence-notice library (com.licenses.notice): no registry serves it here.
package com.licenses.notice;

/** One credited library: its name, the address of its licence, and the licence. */
public class LicenseEntry {
    final String name;
    final String url;
    final LicenseType type;

    public LicenseEntry(String name, String url, LicenseType type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }
}
