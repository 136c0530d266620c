/*
 * Process-wide singleton that holds the scan settings and bridges the scanning activity with the
 * host's RecognizeCallback. The settings cover colours, title, torch, timeout, orientation,
 * resource package and custom view. The host sets a custom view and then calls start, which probes
 * the camera and either launches CardRecoActivity or reports that the camera was denied. The
 * activity registers itself through setActivity, so the public detection controls can post
 * messages to its handler. Most public controls do nothing unless a custom view is set.
 */
package dalravex.lpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import dalravex.exocrengine.EXOCRLPREngine;

import java.io.UnsupportedEncodingException;

public class PlateRecognizer {

	private static final String TAG = PlateRecognizer.class.getSimpleName();;
	private String plateNumber;
	private Bitmap bitmap;
	private Bitmap cropBitmap;
   private Context context;
   private boolean detecting = false;
   private boolean torchOn = false;
	private ScanEventListener listener;
	private RecognizeCallback callback;
	private Handler handler;
	/**
	 * An ARGB int; the colour getters OR in 0xFF000000, so alpha is always opaque.
	 */
	private int frameColor = -15045433;
	private int borderColor = -15045433;
	private int textColor = -15045433;
	private int textSize = 40;
	private String title = "车牌识别";
	private boolean showTitle = true;
	private boolean showTorch = true;
	private boolean viewSet = false;
	private View customView = null;
	private String resourcePackage = null;
	private long timeout = 10000;
	private boolean autoRecognize = false;
	private Activity activity;
	private OrientationMode orientation =OrientationMode.allSupport;

	boolean isTorchOn() {
		return torchOn;
	}

	boolean isDetecting() {
		return detecting;
	}
	
	boolean isShowTorch() {
		return showTorch;
	}

	private PlateRecognizer() {}
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialisation makes that thread-safe.
	 */
	private static class InstanceHolder {
		private static final PlateRecognizer INSTANCE = new PlateRecognizer();
	}
	
	public static PlateRecognizer getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Requires a callback stored by start.
	 */
	Rect getRectForOrientation(int rotation) {
		return callback.getRectByOrientation(rotation);
	};
	
	void invalidateView(int rotation){
		if (callback!=null) {
			callback.invalideView(rotation);
		}
		
	}
	
	boolean isViewSet() {
		return viewSet;
	}

	View getCustomView() {
		return customView;
	}

	void notifyBack() {
		if (callback != null)
			callback.onBack();
	}

	String getResourcePackage() {
		return resourcePackage;
	}

	void notifyTimeOut(Bitmap b) {
		if (viewSet) 
			callback.onTimeOut(b);
	}

	long getTimeout() {
		return timeout;
	}
	
	boolean isAutoRecognize() {
		return autoRecognize;
	}

	OrientationMode getOrientation() {
		return orientation;
	}
	
	int getFrameColor() {
		return frameColor | 0xFF000000;
	}

	int getBorderColor() {
		return borderColor | 0xFF000000;
	}

	int getTextColor() {
		return textColor | 0xFF000000;
	}

	int getTextSize() {
		return textSize;
	}
	
	String getTitle() {
		return title;
	}
	
	boolean isShowTitle() {
		return showTitle;
	}
	private boolean detected = false;
	public enum OrientationMode{
		onlyPortrait,onlyLandscapeLeft,allSupport
	}
	void setDetected(boolean b){
		detected = b;
	}
	void setImagePath(String path){
		imagePath = path;
	}
	private String imagePath;
	
	void setPlateNumber(String number){
		plateNumber = number;
	}
	
	void setBitmap(Bitmap b){
		bitmap = b;
	}
	
	void setCropBitmap(Bitmap b){
		cropBitmap = b;		
	}
	
	private boolean cameraAvailable = false;
	boolean isCameraAvailable() {
		return cameraAvailable;
	}
	
	/**
	 * On success the activity is started from the stored context; on failure the listener is reset
	 * and the callback is told the camera is unavailable.
	 */
	private void checkCameraAndStart(){
		cameraAvailable = isCameraUsable();
		
		if(cameraAvailable){
			Intent intent = new Intent(context, CardRecoActivity.class);
			context.startActivity(intent);
		}else{
			if (listener != null) {
				listener.onReset();
			}
			if (callback != null) {
				callback.onCameraDenied();
			}
		}
	}
	
	void startCapture(){
		if (listener != null) {
			listener.onFlashChanged(detected);
		}
	}
	/**
	 * Marks detection active and reports whether a plate was found; nothing changes while no
	 * callback is registered.
	 */
	void notifyDetected(){
		if (callback != null){
			detecting = true;
			callback.onDetected(detected);
		}
	}

	// Opens the camera once and applies its parameters to check that it can be used
	private static boolean isCameraUsable(){
		boolean usable = false;
		Camera camera = null;
		boolean opened = false;
		try {
			camera = Camera.open();
			camera.setParameters(camera.getParameters());
			opened = true;
		} catch (Exception e) {
		}
		if (camera != null) {
			camera.release();
			usable = opened;
		}
		return usable;
	}

	void setActivity(Activity ac){
		// The activity must be a CardRecoActivity or the cast throws; its handler receives the
		// messages that the detection controls post.
		activity = ac;
		handler =((CardRecoActivity)ac).getHandler();
	}
	void notifyLightChanged(float value){
		if (viewSet &&callback != null)
			callback.onLightChanged(value);
	}
	public void setResourcePackage(String packageName) {
		resourcePackage = packageName;
	}

	public void setOrientation(OrientationMode mode){
		orientation = mode;
	}
	public void setCustomView(View view) {
		customView = view;
		if (customView!=null) {
			viewSet = true;
		}else {
			viewSet = false;
		}
	}
	

	/**
	 * Returns the GB2312-decoded 128-byte buffer when the native call returns 0, otherwise an
	 * empty string. The result keeps all 128 bytes, trailing zero bytes included.
	 */
	public String getEngineVersion(){
		byte[] info=new byte[128];
		int retval = EXOCRLPREngine.nativeGetVersion(info);
		if(retval==0){
			try {
				return new String(info,"GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
				
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	   /**
	    * Only logs unless setCustomView was given a non-null view; with a null context the
	    * callback is stored but the camera check is skipped.
	    */
	   public void start(RecognizeCallback callback,Context context){
	       if (viewSet) {
	    	   this.context = context; 
			   this.callback = callback;
			   if(this.context != null)
				   checkCameraAndStart();
		}else {
			Log.d(TAG, "调用自定义视图识别前需调用setView(view)接口设置自定义视图");
		}

	    }
	   public Activity getActivity(){
		   if (viewSet&&activity!=null) {
			   return activity;
		   }
		   return null;
	   }
	   /**
	    * Each control updates local state and then posts its own message code to the activity's
	    * handler, so it needs setActivity to have run first.
	    */
	   public void stopDetection(){
		   if (viewSet) {
				detecting=false;
				Message msg = handler.obtainMessage(1004);
				handler.sendMessage(msg);
		   }
	   }
	   public void startDetection(boolean torchOn){
		   if (viewSet) {
			   detecting=true;
			   this.torchOn= torchOn;
			   Message msg = handler.obtainMessage(1003);
			   handler.sendMessage(msg);
		}
	   }
	   public void pauseDetection(){
		   if (viewSet) {
			detecting=false;
			Message msg = handler.obtainMessage(1002);
			handler.sendMessage(msg);
		   }
	   }
	   /**
	    * The requested torch state travels as the message object and is not stored here.
	    */
	   public void setTorchOn(boolean torchOn){
		   if (viewSet) {
			   Message msg = handler.obtainMessage(1005, torchOn);
			   handler.sendMessage(msg);
		   }	   
	   }
	   
}
