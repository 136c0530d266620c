/*
 * Dialog click handler that ends the recognition activity whatever button was pressed, ignoring
 * the dialog and button index.
 */
package dalravex.lpr;

import android.content.DialogInterface;

class CardRecoDialogFinishListener implements DialogInterface.OnClickListener {

    final CardRecoActivity activity;

    CardRecoDialogFinishListener(CardRecoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
