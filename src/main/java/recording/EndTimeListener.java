package recording;

import android.os.Bundle;

/**
 * Receives the stop time picked in the EndTimeDialog: the bundle's "end_time", in whole seconds.
 */
public interface EndTimeListener {
    void onEndTimeSelected(Bundle resultBundle);
}
