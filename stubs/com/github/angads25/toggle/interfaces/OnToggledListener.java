// Stand-in for android-toggle (angads25): no registry serves it here. The switch's listener.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.LabeledSwitch;

/** Told the switch's new state after the user toggles it. */
public interface OnToggledListener {
    void onSwitched(LabeledSwitch labeledSwitch, boolean isOn);
}
