/*
 * Tracks device tilt and keeps the activity's rotation state in step. Once the recognizer's view
 * is set, it snaps the angle to a rotation code and passes that code to both the rotation view and
 * the recognizer, or a fixed code in locked modes. Before that, it rotates the activity directly.
 */
package dalravex.lpr;

import android.content.Context;
import android.view.OrientationEventListener;

class CardRecoOrientationListener extends OrientationEventListener {

    final CardRecoActivity activity;

    CardRecoOrientationListener(CardRecoActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    //方向改变的时候回调此方法
    @Override
    public void onOrientationChanged(int orientation) {
        if (activity.recognizer.isViewSet()) {
            // Negative values mean the device is flat or the angle is unknown, so nothing changes.
            if (orientation >= 0 && activity.rotationView != null) {
                orientation += activity.getDisplayRotation();
                while (orientation > 360) {
                    orientation -= 360;
                }
                // Bands of 15 degrees either side pick the code, and angles in the gaps keep the
                // previous rotation; for example, a reported 80 plus a display rotation of 10
                // gives 90, so code 4.
                if (orientation < 15 || orientation > 345) {
                    activity.rotation = 1;
                } else if (orientation > 75 && orientation < 105) {
                    activity.rotation = 4;
                } else if (orientation > 165 && orientation < 195) {
                    activity.rotation = 1;
                } else if (orientation > 255 && orientation < 285) {
                    activity.rotation = 3;
                }

                // Locked modes override the computed code, though activity.rotation still records
                // it.
                if (activity.recognizer.getOrientation() == PlateRecognizer.OrientationMode.onlyLandscapeLeft) {
                    activity.rotationView.setRotation(3);
                    activity.recognizer.invalidateView(3);
                } else if (activity.recognizer.getOrientation() == PlateRecognizer.OrientationMode.onlyPortrait) {
                    activity.rotationView.setRotation(1);
                    activity.recognizer.invalidateView(1);
                } else {
                    activity.rotationView.setRotation(activity.rotation);
                    activity.recognizer.invalidateView(activity.rotation);
                }
            }
        } else {
            if (PlateRecognizer.getInstance().getOrientation() == PlateRecognizer.OrientationMode.onlyLandscapeLeft) {
                activity.rotateTo(270);
            } else if (PlateRecognizer.getInstance().getOrientation() == PlateRecognizer.OrientationMode.onlyPortrait) {
                activity.rotateTo(0);
            } else {
                activity.rotateTo(orientation);
            }
        }
    }
}
