/*
 * Host-side hooks for detection, back, timeout, light and camera-denied events, and for supplying
 * or redrawing the guide for a rotation.
 */
package dalravex.lpr;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface RecognizeCallback {
	public void onDetected(boolean hasPlate);
	public void onBack();
	public void onTimeOut(Bitmap bm);
	public void onLightChanged(float value);
	Rect getRectByOrientation(int rotation);
	void invalideView(int rotation);
	public void onCameraDenied();
}
