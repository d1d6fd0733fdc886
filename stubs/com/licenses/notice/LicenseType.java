// Stand-in for the licence-notice library (com.licenses.notice): no registry serves it here.
package com.licenses.notice;

/** A licence by its name and the address of its text. */
public enum LicenseType {
    APACHE2("Apache License 2.0", "https://www.apache.org/licenses/LICENSE-2.0"),
    MIT("MIT License", "https://opensource.org/licenses/MIT");

    final String title;
    final String url;

    LicenseType(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
