package callbacks;

/** Told which button closed a confirm dialog, with the type code the dialog was opened with. */
public interface DialogResultListener {
    void onDialogConfirmed(boolean isConfirmed, int type);
}
