/*
 * Posts message 1001 to the activity's handler, so the work happens on that handler's thread.
 */
package dalravex.lpr;

class CardRecoTimeoutRunnable implements Runnable {

    final CardRecoActivity activity;

    CardRecoTimeoutRunnable(CardRecoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.obtainMessage(1001).sendToTarget();
    }
}
