/*
 * The caller puts total_time and end_time into the fragment's arguments and shows the dialog.
 * onCreateView loads them into a seek bar whose label follows every move. The start button packs
 * the bar's value into a fresh bundle, closes the dialog and passes the bundle to the listener
 * given to the constructor.
 */
package recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelrerel.shortvideo.app.R;

/**
 * Lets the user pick the second at which a countdown recording stops. Its arguments give the
 * proposed "end_time" and the "total_time" that bounds the choice, both in whole seconds; the
 * start button hands the choice back as "end_time".
 */
public class EndTimeDialog extends DialogFragment {

    private final EndTimeListener endTimeListener;

    public EndTimeDialog(EndTimeListener endTimeListener) {
        this.endTimeListener = endTimeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_end_time_select, container, false);
        final SeekBar seekEndTime = view.findViewById(R.id.seekEndTime);
        final TextView txtEndTime = view.findViewById(R.id.txtEndTime);

        // Both keys must be present: getInt reads a missing one as 0, and a max of 0 leaves 0 as
        // the only choice.
        Bundle arguments = getArguments();
        // The max is set before the progress because setProgress clamps to the current max; for
        // example, total_time 30 with end_time 45 shows 30.
        seekEndTime.setMax(arguments.getInt("total_time"));
        seekEndTime.setProgress(arguments.getInt("end_time"));
        // The label is set here because the change listener is attached only afterwards, so it
        // misses the starting value.
        txtEndTime.setText(getString(R.string.end_time_seconds, seekEndTime.getProgress()));
        seekEndTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtEndTime.setText(getString(R.string.end_time_seconds, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        view.findViewById(R.id.btnStartCountdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("end_time", seekEndTime.getProgress());
                // The value is copied into the bundle before the dialog is dismissed, and the
                // listener runs only after the dialog is gone.
                dismiss();
                endTimeListener.onEndTimeSelected(resultBundle);
            }
        });
        return view;
    }
}
