package dalravex.lpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The scanner screen: the camera preview (a SurfaceView fed by PlateScanner) under
 * LprOverlayView and the host's custom view. PlateScanner gets the preview frames; a plate it
 * reads is stored in PlateRecognizer and reported through RecognizeCallback.onDetected.
 * Handler messages: 1001 timeout, 1002 pause, 1003 start, 1004 stop, 1005 torch (obj Boolean).
 */
public class CardRecoActivity extends Activity implements Handler.Callback,
		PlateScanner.ScanResultListener, SensorEventListener {

	/** Overlay rotation in degrees for the rotation codes 1..4. */
	private static final int[] DEGREES = {0, 0, 180, 270, 90};

	final PlateRecognizer recognizer = PlateRecognizer.getInstance();
	final Handler handler = new Handler(this);
	/** Rotation code: 1 and 2 portrait, 3 and 4 landscape (PlateScanner's orientation). */
	int rotation = 1;
	RotationView rotationView;
	PlateScanner scanner;
	private LprOverlayView overlay;
	private SurfaceView preview;
	private CardRecoOrientationListener orientationListener;
	private CardRecoTimeoutRunnable timeoutRunnable;
	private SensorManager sensorManager;
	private boolean torchOn = false;
	private boolean stopped = false;

	/**
	 * The content root. setRotation(int) takes a rotation code (not degrees) and turns the scan
	 * rect and the overlay to it.
	 */
	class RotationView extends FrameLayout {
		RotationView() {
			super(CardRecoActivity.this);
		}

		void setRotation(int code) {
			applyRotation(code);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recognizer.setActivity(this);
		ScreenConfig.getInstance().setRecoDisabled(!recognizer.isAutoRecognize());
		if (isLandscapeLeft()) {
			rotation = 3;
		}
		scanner = new PlateScanner(this, rotation);
		scanner.setResultListener(this);

		rotationView = new RotationView();
		preview = new SurfaceView(this);
		overlay = new LprOverlayView(this, null, recognizer.isShowTorch());
		rotationView.addView(preview);
		rotationView.addView(overlay);
		View custom = recognizer.getCustomView();
		if (custom != null) {
			if (custom.getParent() != null) {
				((ViewGroup) custom.getParent()).removeView(custom);
			}
			rotationView.addView(custom);
		}
		setContentView(rotationView);

		orientationListener = new CardRecoOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
		timeoutRunnable = new CardRecoTimeoutRunnable(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!stopped && !scanner.resumeScanning(preview.getHolder())) {
			showDialog("无法打开相机，请检查相机权限", new CardRecoDialogExitListener(this));
			return;
		}
		orientationListener.enable();
		Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (light != null) {
			sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		sensorManager.unregisterListener(this);
		handler.removeCallbacks(timeoutRunnable);
		setTorch(false);
		scanner.pauseScanning();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanner.releaseScanner();
		// frees the host's custom view for the next scanner screen
		rotationView.removeAllViews();
	}

	@Override
	public void onBackPressed() {
		recognizer.notifyBack();
		super.onBackPressed();
	}

	Handler getHandler() {
		return handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		ScreenConfig config = ScreenConfig.getInstance();
		switch (msg.what) {
			case 1001:
				if (recognizer.isViewSet()) {
					recognizer.notifyTimeOut(scanner.getLastFrameBitmap());
				} else {
					showDialog("未能识别车牌，请重试", new CardRecoDialogFinishListener(this));
				}
				break;
			case 1002:
			case 1004:
				config.setRecoDisabled(true);
				handler.removeCallbacks(timeoutRunnable);
				if (msg.what == 1004 && !stopped) {
					stopped = true;
					setTorch(false);
					scanner.pauseScanning();
				}
				break;
			case 1003:
				if (stopped) {
					stopped = false;
					scanner.resumeScanning(preview.getHolder());
				}
				setTorch(recognizer.isTorchOn());
				config.setRecoDisabled(false);
				restartTimeout();
				break;
			case 1005:
				setTorch((Boolean) msg.obj);
				break;
		}
		return true;
	}

	private void showDialog(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", listener).show();
	}

	private void restartTimeout() {
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable, recognizer.getTimeout());
	}

	private void setTorch(boolean on) {
		if (scanner.setFlashOn(on)) {
			torchOn = on;
			overlay.setFlashOn(on);
		}
	}

	void toggleTorch() {
		setTorch(!torchOn);
	}

	void onScreenTouched() {
		scanner.requestFocus(true);
	}

	boolean isLandscapeLeft() {
		return recognizer.getOrientation() == PlateRecognizer.OrientationMode.onlyLandscapeLeft;
	}

	/** Display rotation in degrees. */
	int getDisplayRotation() {
		return getWindowManager().getDefaultDisplay().getRotation() * 90;
	}

	/** Without a custom view: turns the scanner to the sensor angle, snapped to 90 degrees. */
	void rotateTo(int degrees) {
		if (degrees < 0) {
			return;
		}
		int d = (degrees + 45) / 90 % 4 * 90;
		rotation = d == 90 ? 4 : d == 180 ? 2 : d == 270 ? 3 : 1;
		applyRotation(rotation);
	}

	/**
	 * Sets the scanner orientation and the overlay guide: the host's rect with a custom view,
	 * otherwise PlateScanner's scan rect scaled from the preview to the screen.
	 */
	private void applyRotation(int code) {
		scanner.setOrientation(code);
		if (scanner.previewHeight == 0) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Rect guide;
		if (recognizer.isViewSet()) {
			guide = recognizer.getRectForOrientation(code);
		} else {
			Rect r = scanner.getCurrentScanRect();
			float s = (float) dm.widthPixels / scanner.previewHeight;
			guide = new Rect((int) (r.left * s), (int) (r.top * s), (int) (r.right * s), (int) (r.bottom * s));
		}
		overlay.setBoundsRect(new Rect(0, 0, dm.widthPixels, dm.heightPixels));
		overlay.setGuideAndRotation(guide, DEGREES[code]);
	}

	void onFirstPreviewFrame() {
		applyRotation(rotation);
		if (!ScreenConfig.getInstance().isRecoDisabled()) {
			restartTimeout();
		}
	}

	/** Called from the recognition thread; the overlay redraws itself every 100 ms. */
	void updateScanStatus(boolean top, boolean left, boolean bottom, boolean right) {
		overlay.setCornerFlags(top, left, bottom, right);
	}

	@Override
	public boolean acceptResult(String result) {
		return !ScreenConfig.getInstance().isRecoDisabled();
	}

	/** One plate per start: recognition stays off until the host calls startDetection again. */
	@Override
	public void onPlateRecognized(String plateType, String plateNumber, Bitmap lprImage, Bitmap previewImage) {
		if (ScreenConfig.getInstance().isRecoDisabled()) {
			return;
		}
		ScreenConfig.getInstance().setRecoDisabled(true);
		handler.removeCallbacks(timeoutRunnable);
		recognizer.setPlateNumber(plateNumber);
		recognizer.setCropBitmap(lprImage);
		recognizer.setBitmap(previewImage);
		recognizer.setDetected(true);
		recognizer.notifyDetected();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		recognizer.notifyLightChanged(event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
