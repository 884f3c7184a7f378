package unnamed;

import android.content.DialogInterface;

import com.cyvevel.hideapp.MainActivity;

/**
 * Dialog button actions on MainActivity. Kind 4 is the exit button of the blocking server-error
 * dialog: the app closes, as MainActionCallable kind 4 does.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public DialogClickHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog's button already dismisses it.
        this.activity.finish();
    }
}
