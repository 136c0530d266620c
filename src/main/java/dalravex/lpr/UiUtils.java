package dalravex.lpr;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Small drawing helpers for LprOverlayView.
 */
class UiUtils {

	/**
	 * Looks up <packageName>.R.<type>.<name> by reflection. The caller passes the host's package
	 * (PlateRecognizer.setResourcePackage). Returns 0 when the class or field is missing.
	 */
	static int getResourceId(String packageName, String type, String name) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A w x h rect centered on the point.
	 */
	static Rect createRect(Point center, int w, int h) {
		return new Rect(center.x - w / 2, center.y - h / 2, center.x + w / 2, center.y + h / 2);
	}

	/**
	 * Bold, anti-aliased, filled text with a soft dark shadow. Color, size and alignment are set
	 * by the caller afterwards.
	 */
	static void setupPaint(Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paint.setShadowLayer(1.5f, 0.5f, 0f, Color.argb(200, 0, 0, 0));
	}
}
