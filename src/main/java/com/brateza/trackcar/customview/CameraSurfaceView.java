/*
 * Shows a live back-camera preview and saves upright JPEG captures. The camera's lifetime follows
 * the surface: surfaceCreated opens the camera and binds the holder, surfaceChanged fits picture
 * and preview sizes to the screen ratio and starts preview, and surfaceDestroyed or clearCamera
 * releases the camera. takePicture needs an open camera. Its jpeg callback copies the bytes, and a
 * worker thread decodes them, rotates them 90 degrees, writes them to a timestamped file in the
 * external cache directory and reports through TackPicCallBack.
 */
package com.brateza.trackcar.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
    /**
     * The display size in pixels, read in the three-argument constructor. setCameraParams uses it
     * as the target aspect ratio instead of the surface size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private Context mContext;
    /**
     * Non-null only between surfaceCreated and the first call to surfaceDestroyed or clearCamera;
     * surfaceChanged and takePicture use it without a null check.
     */
    private Camera mCamera;
    private SurfaceHolder holder;
    /**
     * Set by takePicture and invoked from the worker thread that saves the capture.
     */
    public TackPicCallBack mTackPicCallBack;
    /**
     * The last file chosen for a capture, assigned on the worker thread before the callback runs.
     */
    public File file;
    /**
     * This constructor neither reads the screen size nor registers the surface callback, so a view
     * built this way does not open the camera by itself.
     */
    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a default style of 0.
        this(context, attrs, 0);

    }

    public CameraSurfaceView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getScreenMetrix(context);//获得设备的分辨率
        initView();
    }


    private void getScreenMetrix(Context context) {
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);

        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }


    private void initView() {


        holder = getHolder();//获得surfaceHolder引用
        // Registering this view as the callback is what routes open, configure and release through
        // surfaceCreated, surfaceChanged and surfaceDestroyed.
        holder.addCallback(this);
        // The push-buffers type is needed for camera preview on older Android versions; newer
        // versions set it automatically and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置类型

    }

    /**
     * 打开或关闭闪光灯
     *
     * @param lightOnActivivty
     */
    public void turnLightOnOrOff(boolean lightOnActivivty) {
        // Returns without changes when no camera is open, when parameters are unavailable or when
        // the device reports no flash modes.
        if (this.mCamera != null) {
            Camera.Parameters parameter = mCamera.getParameters();
            if (parameter == null) {
                return;
            }
            List<String> flashModes = parameter.getSupportedFlashModes();
            if (flashModes == null) {
                return;
            }
            String flashMode = parameter.getFlashMode();
            if (lightOnActivivty) {
                // Parameters are written only when the mode actually changes and the target mode
                // is supported, so repeated calls with the same flag change nothing.
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameter);
                    }
                }
            } else {
                if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(parameter);
                    }
                }
            }
        }


    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // A focus result is only logged and does not affect capture.
            Logger.i("onAutoFocus success=" + success);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.i("surfaceCreated");
        if (mCamera == null) {//摄像头打开为空时 在打开
            // Camera.open() takes the first back-facing camera, and the enclosing null check keeps
            // a second surfaceCreated from opening it twice.
            mCamera = Camera.open();
            try {
                mCamera.setPreviewDisplay(holder);

            } catch (IOException e) {
                // If binding the holder fails, the error is only printed and the camera stays open
                // without a preview target.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Sizes are chosen from the screen dimensions, not the width and height passed in, and
        // mCamera must already be open.
        setCameraParams(mCamera, mScreenWidth, mScreenHeight);
        mCamera.startPreview();//打开预览
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) return;//clearCamera已释放
        mCamera.stopPreview();//停掉原来摄像头的预览

        mCamera.release();//释放资源
        // Nulling the field lets clearCamera and this method be called in either order, with the
        // second one returning at its null check.
        mCamera = null;//取消原来摄像头
        this.holder = null;
    }

    /**
     * Performs the same release steps as surfaceDestroyed for callers that free the camera before
     * the surface goes away; a later surfaceCreated opens it again.
     */
    public void clearCamera() {
        if (mCamera == null) return;//surfaceDestroyed已释放
        mCamera.stopPreview();//停掉原来摄像头的预览

        mCamera.release();//释放资源
        mCamera = null;//取消原来摄像头
        this.holder = null;
    }

    private Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Logger.i("shutter");
        }
    };

    private Camera.PictureCallback raw = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Logger.i("raw");
        }
    };
    /**
     * Receives the compressed image, copies it into buffer and hands decoding and writing to a new
     * worker thread.
     */
    private Camera.PictureCallback jpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            buffer = new byte[data.length];
            buffer = data.clone();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null file means external storage is not mounted or the cache directory
                    // could not be created, so the caller receives faild().
                    file = getOutFile(TYPE_FILE_IMAGE);
                    if (file == null) {
                        mTackPicCallBack.faild();
                        return;
                    }
                    try {
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(buffer, 0, buffer.length);
                        // setDisplayOrientation(90) rotates only the on-screen preview, so the
                        // saved image gets the same 90-degree turn here; for example, 4000x3000
                        // becomes 3000x4000.
                        Bitmap rotaBitmap = rotateBitmapByDegree(bitmap, 90);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            // The image is re-encoded at quality 100, and the finally block closes
                            // the stream even if compressing or flushing throws.
                            rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//向缓冲区之中压缩图片
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                        rotaBitmap.recycle();
                        // success and faild both run on this worker thread, so callers must move
                        // any UI work to the main thread themselves.
                        mTackPicCallBack.success(file);

                    } catch (FileNotFoundException e) {
                        mTackPicCallBack.faild();
                        e.printStackTrace();
                    } catch (IOException e) {
                        mTackPicCallBack.faild();
                        e.printStackTrace();
                    }
                }
            }).start();
		}
	};





    /**
     * 配置camera参数和图片大小
     *
     * @param camera
     * @param width
     * @param height
     */
    private void setCameraParams(Camera camera, int width, int height) {
        Logger.i("setCameraParams  width=" + width + "  height=" + height);
        Camera.Parameters parameters = mCamera.getParameters(); //获取camera的parama的实例

        // The screen's height over width is compared with each size's width over height; for
        // example, a 1080x1920 screen gives 1920/1080 ≈ 1.778, which matches a 1920x1080 size.
        Camera.Size picSize = getProperSize(parameters.getSupportedPictureSizes(), ((float) height / width));
        if (null == picSize) {
            Logger.i("null == picSize");
            // When neither an equal-ratio size nor a 4:3 size exists, the camera's current picture
            // size is kept.
            picSize = parameters.getPictureSize();
        }
        Logger.i("picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);
        float w = picSize.width;
        float h = picSize.height;
        parameters.setPictureSize(picSize.width, picSize.height);

        Camera.Size preSize = getProperSize(parameters.getSupportedPreviewSizes(), ((float) height / width));
        // Without a matching preview size, the preview keeps its current size, whose ratio may
        // differ from the picture size.
        if (null != preSize) {
            Logger.i("preSize.width=" + preSize.width + "  preSize.height=" + preSize.height);
            parameters.setPreviewSize(preSize.width, preSize.height);
        }

        parameters.setJpegQuality(100);

        // Continuous-picture focus is set only when the device lists it as supported; otherwise
        // the focus mode is left unchanged.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//连续对焦
        }
        // Any focus in progress is cancelled before the new parameters are applied.
        mCamera.cancelAutoFocus();
        mCamera.setDisplayOrientation(90);//预览旋转90度
        // None of the edits above take effect until this call, because the Parameters object is a
        // separate copy of the settings.
        mCamera.setParameters(parameters);
    }

    /**
     * 先找与屏幕比例相同的尺寸，找不到时取4:3的尺寸
     */
    private Camera.Size getProperSize(List<Camera.Size> pictureSizes, float screenRatio) {
        Logger.i("screenRatio=" + screenRatio);
        Camera.Size result = null;
        for (Camera.Size size : pictureSizes) {
            float curRatio = ((float) size.width) / size.height;
            // The comparison is exact float equality, so both ratios must round to the same float,
            // and the first match in list order wins.
            if (curRatio - screenRatio == 0) {
                result = size;
                break;
            }
        }

        if (null == result) {
            // This fallback pass takes the first 4:3 size in list order; for example, 1600f/1200
            // rounds to the same float as 4f/3.
            for (Camera.Size size : pictureSizes) {
                float curRatio = ((float) size.width) / size.height;
                if (curRatio == 4f / 3) {
                    result = size;
                    break;
                }
            }
        }

        // Returns null when neither pass matches, and the picture and preview callers each handle
        // null in their own way.
        return result;
    }


    public void takePicture(TackPicCallBack tackPicCallBack) {
        mTackPicCallBack = tackPicCallBack;
        // Parameters are re-applied before every shot, and only the jpeg callback is passed to the
        // camera.
        setCameraParams(mCamera, mScreenWidth, mScreenHeight);
        mCamera.takePicture(null, null, jpeg);//调用拍照方法
    }

    /**
     * 图片旋转
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = null;
        try {
            // Filtering is on while the matrix applies the rotation, so the result has width and
            // height swapped for 90 degrees.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (OutOfMemoryError o) {
        }
        // On OutOfMemoryError, the unrotated input is returned so the capture can still be saved.
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }
        // The source is recycled only when a new bitmap was made, so the caller ends up owning
        // just the returned bitmap.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    //缓冲
    private byte[] buffer = null;


    // 保存图片方式2
    private void saveImageToFile() {
        // 照片的文件
        File jpgFile = getOutFile(TYPE_FILE_IMAGE);
        if (jpgFile == null) {
            Toast.makeText(mContext,"文件创建失败,请检查SD卡读写权限", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i("MyPicture", "自定义相机图片路径:" + jpgFile.getPath());
        Toast.makeText(mContext, "图片保存路径：" + jpgFile.getPath(), Toast.LENGTH_SHORT).show();
        if (buffer == null) {
            Log.i("MyPicture", "自定义相机Buffer: null");

        } else {
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(jpgFile);
                outputStream.write(buffer); // 写入sd卡中
                outputStream.close(); // 关闭输出流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type codes for getOutFile and getFilePath; any other value makes getFilePath return null.
     */
    private final int TYPE_FILE_IMAGE = 1;
    private final int TYPE_FILE_VEDIO = 2;

    /**
     * 获得输出文件对应的Uri
     *
     * @param type
     * @return
     */
    private Uri getOutFileUri(int type) {
        return Uri.fromFile(getOutFile(type));
    }

    /**
     * 获得输出文件
     *
     * @param type
     * @return
     */
    private File getOutFile(int type) {
        File mediaFile = null;
        // When the storage state is not mounted, mediaFile stays null and is returned after only a
        // toast, so every caller has to check for null.
        String state = Environment.getExternalStorageState();
        // 判断是否有SD卡
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // 拍照后在工作线程调用, Toast须回到主线程
            post(() -> Toast.makeText(mContext, "oh,no, SD卡不存在", Toast.LENGTH_SHORT).show());
        } else {
            // 创建路径
            File dir = new File(mContext.getExternalCacheDir().getAbsolutePath());
            // Returns null when the cache directory is missing and cannot be created, and the
            // capture worker turns that into faild().
            if (!dir.exists() && !dir.mkdirs()) {
                Log.i("MyPictures", "创建图片存储路径目录失败");
                Log.i("MyPictures", "mediaStorageDir : " + dir.getPath());
                return null;
            }
            // 创建媒体文件名
            mediaFile = new File(getFilePath(dir, type));
        }
        return mediaFile;
    }

    private String getFilePath(File dir, int type) {
        // 创建媒体文件
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filePath = dir.getPath() + File.separator;
        if (type == TYPE_FILE_IMAGE) {
            filePath += "IMG_" + timeStamp + ".jpg";
        } else if (type == TYPE_FILE_VEDIO) {
            filePath += "VIDEO_" + timeStamp + ".mp4";
        } else {
            return null;
        }
        return filePath;
    }

    /**
     * Reports the outcome of a capture from the worker thread: success with the written JPEG file,
     * or faild when no file could be chosen or an I/O error occurred.
     */
    public interface TackPicCallBack {
        void success(File file);

        void faild( );
    }
}
