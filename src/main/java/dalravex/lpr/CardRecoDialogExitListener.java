/*
 * Dialog button handler that closes the owning recognition activity by calling finish, whichever
 * button is clicked.
 */
package dalravex.lpr;

import android.content.DialogInterface;

class CardRecoDialogExitListener implements DialogInterface.OnClickListener {

    final CardRecoActivity activity;

    CardRecoDialogExitListener(CardRecoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
