// Stand-in for android-toggle (angads25): no registry serves it here. The listener under its obfuscated name.
package com.github.angads25.toggle.a;

/** Told the switch's new state after the user toggles it. */
public interface a_2 {
    void a(boolean on);
}
