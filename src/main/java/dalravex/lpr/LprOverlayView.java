/*
 * Draws the scanning overlay on top of the camera preview: a dimmed mask outside a guide
 * rectangle, corner marks, edge lines chosen by four flags, a title and a bottom hint, and back,
 * torch and photo button images. The activity first supplies the bounds through setBoundsRect and
 * then the guide and rotation through setGuideAndRotation, which lays out the button rectangles.
 * onDraw does nothing until both rectangles are set. It then turns texts and buttons to match the
 * rotation and reposts itself every 100 ms, so flag changes appear without an explicit invalidate.
 * Touches on the back or torch areas are forwarded to the owning activity.
 */
package dalravex.lpr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the hint texts
 * and the back, torch and photo buttons.
 * 
 */
@NBSInstrumented
class LprOverlayView extends View {
	private static final String TAG = LprOverlayView.class.getSimpleName();

	private static final int[] SHADE_TABLE = new int[] { 0, 64, 128, 192, 255,
			192, 128, 64 };

	/**
	 * Viewfinder rectangle in view coordinates; onDraw skips all drawing while it is null.
	 */
	private Rect guideRect;
	private boolean flashOn = false;
	private boolean showCornerTop = false;
	private boolean showCornerLeft = false;
	private boolean showCornerBottom = false;
	private boolean showCornerRight = false;
	private boolean showTorchButton = true;
	private boolean showPhoto = false;
	/**
	 * Sign applied to rotation when turning text: -1 when rotation is a multiple of 90 but not of
	 * 180, otherwise 1.
	 */
	private int direction;
	private final Bitmap photoBitmap;
	private final Bitmap backBitmap;
	private final Bitmap tipBitmap;
	/**
	 * Area the buttons are laid out against; it must be set before setGuideAndRotation, or no
	 * button rectangles are built.
	 */
	private Rect boundsRect;
	private final WeakReference<CardRecoActivity> activityRef;
	private Bitmap flashBitmap;
	/**
	 * Hit and draw areas of the buttons, each 60 scaled units square, built in
	 * setGuideAndRotation.
	 */
	private Rect photoRect, backRect, torchRect;
	private int bottomTextColor = 0xFFFFFFFF;

	private float density = 1.0f;
	private final Paint paint;
	/**
	 * Black with alpha 0x60, about 38% opaque, painted over everything outside the guide.
	 */
	private int maskColor = 0x60000000;

	private int cornerColor = 0xFF00FF00;
	private int lineColor = 0xFF00FF00;
	private int textColor = 0xFF00FF00;

	private int fontSize;

	

	/**
	 * Static, so one title is shared by every instance, and each constructor overwrites it from
	 * the recognizer settings.
	 */
	public static String topText;

	private Context appContext;

	public static String bottomText;

	private boolean showBottomText = true;// 是否显示底部提示文字

	private int cornerLength;

	private int flashState;

	/**
	 * Degrees; the drawing branches handle only 0, 90, 180 and 270.
	 */
	private int rotation;

	public LprOverlayView(CardRecoActivity activity, AttributeSet attrs,
			boolean showTorch) {
		super(activity, attrs);
		appContext = activity.getApplicationContext();
		showTorchButton = showTorch;

		activityRef = new WeakReference<CardRecoActivity>(activity); // 获取该引用对象
		direction = 1;
		// Sizes are scaled relative to a 1.5-density screen; on a density-3.0 screen this gives
		// 2.0, so a 60-unit button is 120 px.
		density = getResources().getDisplayMetrics().density / 1.5f;
		// Drawable ids are looked up by name in the resource package configured on the recognizer
		// singleton.
		int photoId = UiUtils.getResourceId( PlateRecognizer
				.getInstance().getResourcePackage(), "drawable", "lprphoto");
		photoBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), photoId);
		int backId = UiUtils.getResourceId(PlateRecognizer.getInstance().getResourcePackage(), "drawable", "lprback");
		backBitmap = NBSBitmapFactoryInstrumentation
				.decodeResource(getResources(), backId);
		int tipId = UiUtils.getResourceId( PlateRecognizer
				.getInstance().getResourcePackage(), "drawable", "yidaoboshi");
		tipBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), tipId);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// The recognizer's colour getters force full alpha.
		cornerColor = PlateRecognizer.getInstance().getFrameColor();
		lineColor = PlateRecognizer.getInstance().getBorderColor();
		topText = PlateRecognizer.getInstance().getTitle();
		textColor = PlateRecognizer.getInstance().getTextColor();
		fontSize = PlateRecognizer.getInstance().getTextSize();
		// Bottom hint visibility follows the recognizer's showTitle flag.
		showBottomText=PlateRecognizer.getInstance().isShowTitle();
		bottomText = "本技术由示例公司提供";
		cornerLength = 4;
	}

	/**
	 * Both rotation branches use the same 60-unit offset and differ only in direction. Example
	 * with density 2, bounds (0,0,1080,1920) and display width 1080: the back anchor is (120,120),
	 * the torch anchor (960,120) and the photo anchor (540,120).
	 */
	public void setGuideAndRotation(Rect guideRect, int rotation) {
		Log.d(TAG, "setGuideAndRotation: " + guideRect + ", " + rotation);
		this.rotation = rotation;
		;
		this.guideRect = guideRect;
		
		Point pFlash = null;
		if (this.rotation % 180 != 0) {
			int x = (int) (density * 60);
			int y = (int) (density * 60);
			pFlash = new Point(x, y);
			this.direction = -1;
		} else {
			int x = (int) (density * 60);
			int y = (int) (density * 60);
			pFlash = new Point(x, y);
			this.direction = 1;
		}

		if (this.boundsRect != null) {
			int torchX = this.boundsRect.right - pFlash.x;
			int torchY = this.boundsRect.top + pFlash.y;
			torchRect = UiUtils.createRect(new Point(torchX, torchY), (int) (density * 60),
					(int) (density * 60));

			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);

			// The photo button is offset by half the display width, not the bounds width; height
			// is fetched but unused.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			int photoX = this.boundsRect.left + width / 2;
			int photoY = this.boundsRect.top + pFlash.y;

			photoRect = UiUtils.createRect(new Point(photoX, photoY), (int) (density * 60),
					(int) (density * 60));

			int backX = this.boundsRect.left + pFlash.x;
			int backY = this.boundsRect.top + pFlash.y;

			backRect = UiUtils.createRect(new Point(backX, backY), (int) (density * 60),
					(int) (density * 60));
			Log.i("TAGLPR",backRect.centerX()+"a"+backRect.centerY());
		}

	}

	/**
	 * Spans two points given in either order and grows by 3 scaled units per side, so a flat
	 * segment becomes a bar: (10,20)-(40,20) at density 1 gives (7,17,43,23).
	 */
	private Rect createPaddedRect(int left, int top, int right, int bottom) {
		final int padding = (int) (3.0f * density);
		Rect r = new Rect();
		r.left = Math.min(left, right) - padding;
		r.right = Math.max(left, right) + padding;
		r.top = Math.min(top, bottom) - padding;
		r.bottom = Math.max(top, bottom) + padding;
		return r;
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (this.guideRect == null || this.boundsRect == null) {
			return;
		}

		// In left-landscape mode the stored rotation is forced to 270, which also holds for later
		// draws.
		if (activityRef.get().isLandscapeLeft()) {
			rotation=270; 
			
		}
		
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		final int cornerLength;
		// Corner arms are one eighth of the guide height at 0 or 180 degrees and one eighth of its
		// width otherwise; a 400 px tall guide at rotation 0 gets 50 px arms.
		if (rotation == 0 || rotation == 180) {
			cornerLength = (guideRect.bottom - guideRect.top) / 8;
		} else {
			cornerLength = (guideRect.right - guideRect.left) / 8;
		}

		canvas.save();
		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.clearShadowLayer();
		paint.setColor(maskColor);

		// Four rectangles tile the area above, left of, right of and below the guide; the +1 keeps
		// the guide's right and bottom edge lines undimmed.
		canvas.drawRect(0, 0, width, guideRect.top, paint);
		canvas.drawRect(0, guideRect.top, guideRect.left,
				guideRect.bottom + 1, paint);
		canvas.drawRect(guideRect.right + 1, guideRect.top, width,
				guideRect.bottom + 1, paint);
		canvas.drawRect(0, guideRect.bottom + 1, width, height, paint);

		paint.clearShadowLayer();
		// draw four corners
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(cornerColor);
		// draw the four corner
		canvas.drawRect(
				createPaddedRect(guideRect.left, guideRect.top, guideRect.left
						+ cornerLength, guideRect.top), paint);
		canvas.drawRect(
				createPaddedRect(guideRect.left, guideRect.bottom,
						guideRect.left + cornerLength, guideRect.bottom),
				paint);
		canvas.drawRect(
				createPaddedRect(guideRect.left, guideRect.top + cornerLength,
						guideRect.left, guideRect.top), paint);
		canvas.drawRect(
				createPaddedRect(guideRect.left, guideRect.bottom
						- cornerLength, guideRect.left, guideRect.bottom),
				paint);

		canvas.drawRect(
				createPaddedRect(guideRect.right, guideRect.top,
						guideRect.right - cornerLength, guideRect.top), paint);
		canvas.drawRect(
				createPaddedRect(guideRect.right, guideRect.bottom,
						guideRect.right - cornerLength, guideRect.bottom),
				paint);
		canvas.drawRect(
				createPaddedRect(guideRect.right, guideRect.top + cornerLength,
						guideRect.right, guideRect.top), paint);
		canvas.drawRect(
				createPaddedRect(guideRect.right, guideRect.bottom
						- cornerLength, guideRect.right, guideRect.bottom),
				paint);

		// change the paint's color to draw the edge lines
		paint.setColor(lineColor);

		// Edge bars are 4 px thick, centred on each side of the guide.
		Rect top = new Rect(guideRect.left, guideRect.top - 2, guideRect.right,
				guideRect.top + 2);

		Rect left = new Rect(guideRect.left - 2, guideRect.top, guideRect.left
				+ 2, guideRect.bottom);

		Rect bottom = new Rect(guideRect.left, guideRect.bottom - 2,
				guideRect.right, guideRect.bottom + 2);

		Rect right = new Rect(guideRect.right - 2, guideRect.top,
				guideRect.right + 2, guideRect.bottom);

		// Flags name sides of the rotated content, so each maps to a different screen edge per
		// rotation; showCornerTop draws the left edge at 0 and 180, the bottom at 90 and the top
		// at 270.
		if (showCornerTop) {

			if (rotation == 0) {
				canvas.drawRect(left, paint);
			} else if (rotation == 90) {
				canvas.drawRect(bottom, paint);
			} else if (rotation == 180) {
				canvas.drawRect(left, paint);
			} else if (rotation == 270) {
				canvas.drawRect(top, paint);
			}

		}
		if (showCornerLeft) {
			if (rotation == 0) {
				canvas.drawRect(top, paint);
			} else if (rotation == 90) {
				canvas.drawRect(left, paint);
			} else if (rotation == 180) {
				canvas.drawRect(top, paint);
			} else if (rotation == 270) {
				canvas.drawRect(right, paint);
			}
		}
		if (showCornerBottom) {
			if (rotation == 0) {
				canvas.drawRect(right, paint);
			} else if (rotation == 90) {
				canvas.drawRect(top, paint);
			} else if (rotation == 180) {
				canvas.drawRect(right, paint);
			} else if (rotation == 270) {
				canvas.drawRect(bottom, paint);
			}
		}
		if (showCornerRight) {
			if (rotation == 0) {
				canvas.drawRect(bottom, paint);
			} else if (rotation == 90) {
				canvas.drawRect(right, paint);
			} else if (rotation == 180) {
				canvas.drawRect(bottom, paint);
			} else if (rotation == 270) {
				canvas.drawRect(left, paint);
			}
		}



		canvas.restore();

		canvas.save();

		// Line pitch is scaled, but the text size set below is the raw configured size.
		final float lineSpacing = (fontSize + 8) * density;
		UiUtils.setupPaint(paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(fontSize);

		paint.setColor(textColor);

		// The origin moves a third of the way into the guide from the side the text reads from,
		// then the canvas turns by direction × rotation so the lines read upright.
		if (rotation == 0) {
			canvas.translate(guideRect.left + guideRect.width() / 2,
					guideRect.top + guideRect.height() / 3);

		} else if (rotation == 90) {
			canvas.translate(guideRect.left + guideRect.width() / 3,
					guideRect.top + guideRect.height() / 2);

		} else if (rotation == 180) {
			canvas.translate(guideRect.left + guideRect.width() / 2,
					guideRect.top + guideRect.height() * 2 / 3);

		} else if (rotation == 270) {
			canvas.translate(guideRect.left + guideRect.width() * 2 / 3,
					guideRect.top + guideRect.height() / 2);

		}

		canvas.rotate(this.direction * rotation);

		if (topText != null && topText != "") {
			String[] _lines = topText.split("\n");
			// Centres the block of lines on the origin: 2 lines, spacing 48 and font 40 give -((48
			// - 40) / 2) - 3 = -7.
			float y = -(((_lines.length - 1) * lineSpacing - fontSize) / 2)
					- 3.0f;
			for (int i = 0; i < _lines.length; i++) {
				canvas.drawText(_lines[i], 0, y, paint);
				y += lineSpacing;
			}
		}
		canvas.restore();

		// draw bottom text
		if (showBottomText) {
			
			canvas.save();
			// The hint uses fixed 22-unit text and a 32-unit pitch, placed just inside the guide
			// edge opposite the title.
			final float bottomLineSpacing = 32 * density;
			float bottomTextSize = 22 * density;
			UiUtils.setupPaint(paint);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(bottomTextSize);
			paint.setColor(bottomTextColor);
			
			if (rotation == 0) {
				canvas.translate(guideRect.left + guideRect.width() / 2,
						guideRect.height() + guideRect.top - bottomTextSize);
			} else if (rotation == 90) {
				canvas.translate(guideRect.left + guideRect.width()
						- bottomTextSize, guideRect.top + guideRect.height() / 2);
			} else if (rotation == 180) {
				canvas.translate(guideRect.left + guideRect.width() / 2,
						guideRect.top + bottomTextSize);
			} else if (rotation == 270) {
				canvas.translate(guideRect.left + bottomTextSize,
						guideRect.top + guideRect.height() / 2);
			}
			canvas.rotate(direction * rotation);

			if (bottomText != null && bottomText != "") {
				String[] _lines = bottomText.split("\n");
				float y = -(((_lines.length - 1) * bottomLineSpacing - bottomTextSize) / 2)
						- 3.0f;
				for (int i = 0; i < _lines.length; i++) {
					canvas.drawText(_lines[i], 0, y, paint);
					// Length × size / 2 serves as a rough half-width of the line: 10 characters at
					// 22 px give 110, so the tip image ends 110 px left of centre and is
					// vertically centred on the origin.
					int halfTextWidth = (int) (_lines[i].length() * bottomTextSize / 2);
					int tipWidth = this.tipBitmap.getWidth();
					int pX = halfTextWidth + tipWidth;
					int pY = this.tipBitmap.getHeight() / 2;
					canvas.drawBitmap(tipBitmap, -pX, -pY, paint);
					y += bottomLineSpacing;

				}
			}
		canvas.restore();
		}

		canvas.save();

		paint.setAlpha(255);
		Matrix backMatrix = new Matrix();
		int backRotate = 0;
		backMatrix.postScale(1, 1);

		// Button images turn against the content, 270 for 90 and 90 for 270, before being scaled
		// into their rectangles.
		if (rotation == 0) {
			backRotate = 0;
		} else if (rotation == 90) {
			backRotate = 270;
		} else if (rotation == 180) {
			backRotate = 0;
		} else if (rotation == 270) {
			backRotate = 90;
		}

		backMatrix.postRotate(backRotate);
		Bitmap newBackBitmap = Bitmap.createBitmap(backBitmap, 0, 0,
				backBitmap.getWidth(), backBitmap.getHeight(), backMatrix,
				true);
		canvas.drawBitmap(newBackBitmap, null, backRect, paint);

		if (showTorchButton) {
			canvas.save();
			// The torch icon is decoded again on each frame, from the on or off drawable according
			// to flashOn.
			if (flashOn) {
				int flashId = UiUtils.getResourceId(PlateRecognizer
						.getInstance().getResourcePackage(), "drawable", "lprflashon");
				flashBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
						flashId);
			} else {
				int flashId = UiUtils.getResourceId( PlateRecognizer
						.getInstance().getResourcePackage(), "drawable", "lprflash");
				flashBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
						flashId);
			}
			paint.setAlpha(255);
			Matrix flashMatrix = new Matrix();
			int flashRotate = 0;
			flashMatrix.postScale(1, 1);

			if (rotation == 0) {
				flashRotate = 0;
			} else if (rotation == 90) {
				flashRotate = 270;
			} else if (rotation == 180) {
				flashRotate = 0;
			} else if (rotation == 270) {
				flashRotate = 90;
			}

			flashMatrix.postRotate(flashRotate);
			Bitmap newFlashBitmap = Bitmap.createBitmap(flashBitmap, 0, 0,
					flashBitmap.getWidth(), flashBitmap.getHeight(),
					flashMatrix, true);
			canvas.drawBitmap(newFlashBitmap, null, torchRect, paint);
			
		}

		if (showPhoto) {
			canvas.save();
			paint.setAlpha(255);
			Matrix photoMatrix = new Matrix();
			int photoRotate = 0;
			photoMatrix.postScale(1, 1);

			if (rotation == 0) {
				photoRotate = 0;
			} else if (rotation == 90) {
				photoRotate = 270;
			} else if (rotation == 180) {
				photoRotate = 0;
			} else if (rotation == 270) {
				photoRotate = 90;
			}

			photoMatrix.postRotate(photoRotate);
			Bitmap newPhotoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
					photoBitmap.getWidth(), photoBitmap.getHeight(),
					photoMatrix, true);
			canvas.drawBitmap(newPhotoBitmap, null, photoRect, paint);
		}

		// Keeps the overlay repainting while it is attached.
		postInvalidateDelayed(100, 0, 0, width, height);

	}

	/**
	 * Handles only ACTION_DOWN. A 20×20 area around the touch is tested against the torch first,
	 * then the back button. A back hit clears the recognizer's detected flag and finishes the
	 * activity; any other touch goes to onScreenTouched. Returning false means later events of the
	 * gesture are not delivered here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				Point touchPoint = new Point((int) event.getX(),
						(int) event.getY());
				Rect touchRect = UiUtils.createRect(touchPoint, 20, 20);

				Log.d(TAG, "onTouchEvent: " + touchPoint);

				if (showTorchButton && torchRect != null
						&& Rect.intersects(torchRect, touchRect)) {
					Log.d("TAGLPR", "torch touched");

					activityRef.get().toggleTorch();
				} else if (backRect != null
						&& Rect.intersects(backRect, touchRect)) {
					PlateRecognizer.getInstance().setDetected(false);
					Log.i("TAGLPR", "lprback");
					activityRef.get().finish();
				} else {
					activityRef.get().onScreenTouched();
				}

			}
		} catch (NullPointerException e) {
			// Reached, for example, when the weak activity reference has been cleared; the touch
			// is ignored.
			Log.d(TAG, "NullPointerException caught in onTouchEvent method");
		}
		return false;

	}

	/**
	 * Takes effect on the next periodic redraw.
	 */
	public void setCornerFlags(boolean top, boolean left, boolean bottom,
			boolean right) {
		this.showCornerTop = top;
		this.showCornerLeft = left;
		this.showCornerBottom = bottom;
		this.showCornerRight = right;
	}

	public boolean isFlashState() {
		return flashOn;

	}

	public void setBoundsRect(Rect bounds) {
		this.boundsRect = bounds;
	}

	/**
	 * Selects which torch icon onDraw loads and requests an immediate redraw.
	 */
	public void setFlashOn(boolean flashOn) {
		this.flashOn = flashOn;
		invalidate();
	}

}
