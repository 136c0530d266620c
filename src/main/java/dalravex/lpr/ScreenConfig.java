package dalravex.lpr;

import android.graphics.Rect;

/**
 * What PlateScanner reads about the scanner screen: the scan rect the host's custom view asks
 * for, the orientation mode, and whether recognition is switched off (paused by the host or after
 * a plate was delivered). The rect and mode come live from PlateRecognizer.
 */
class ScreenConfig {

	enum OrientationMode {
		onlyPortrait, onlyLandscapeLeft, allSupport
	}

	private static final ScreenConfig INSTANCE = new ScreenConfig();

	private volatile boolean recoDisabled = false;

	static ScreenConfig getInstance() {
		return INSTANCE;
	}

	/** With a custom view set, the host's RecognizeCallback.getRectByOrientation gives the rect. */
	boolean hasCustomScanRect() {
		return PlateRecognizer.getInstance().isViewSet();
	}

	/** In screen pixels, for the rotation code 1..4. */
	Rect getScanRect(int orientation) {
		return PlateRecognizer.getInstance().getRectForOrientation(orientation);
	}

	OrientationMode getOrientationMode() {
		return OrientationMode.valueOf(PlateRecognizer.getInstance().getOrientation().name());
	}

	boolean isRecoDisabled() {
		return recoDisabled;
	}

	void setRecoDisabled(boolean disabled) {
		recoDisabled = disabled;
	}
}
