/*
 * Runs the camera for plate scanning. It opens and sizes the camera, shows the preview on a
 * SurfaceHolder, and waits for autofocus before using frames. Copies of in-focus frames go to a
 * one-thread executor, which scores focus and calls the native engine. The owner calls
 * resumeScanning, which prepares the camera if needed and registers the surface and preview
 * callbacks; preview starts once the surface exists. onPreviewFrame and RecoTask share the frame
 * copy, scan rectangle, focus timestamps and the static recognizing and cancelRequested flags.
 * Accepted results become bitmaps on the handler's thread and go to the ScanResultListener.
 */
package dalravex.lpr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.exocrengine.EXOCRLPREngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One object receives autofocus results, preview frames and surface lifecycle events, so all of
 * them read and write the same fields.
 */
@NBSInstrumented
class PlateScanner implements Camera.AutoFocusCallback,
        Camera.PreviewCallback,
        SurfaceHolder.Callback {

    private static final String TAG = PlateScanner.class.getSimpleName();

    // in milliseconds
    private long focusRequestTime = 0L;
    /**
     * A focus request counts as pending while focusDoneTime is older than focusRequestTime.
     * prepareScanner zeroes both.
     */
    private long focusDoneTime = 0L;

    private ScanResultListener resultListener;


    private Camera camera = null;

    /**
     * <code>true</code> if the camera is used for scanning.
     */
    protected boolean useCamera = true;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so resumeScanning can start the
     * preview at once when the surface already exists.
     */
    private boolean surfaceReady = false;
    /**
     * Stays true until the first preview frame arrives. That frame is only reported to the
     * activity. While it is true, computeScanRect replaces the orientation it is given.
     */
    private boolean firstFrame = true;

    /**
     * Orientation codes 1 to 4 select the scan rectangle mapping and the recognition mode.
     * computeScanRect also accepts these codes plus 100.
     */
    private int orientation;

    private Point screenSize;
    /**
     * Camera preview size picked by findBestPreviewSize; prepareScanner copies it into
     * previewWidth and previewHeight.
     */
    private Point previewSize;

    private int previewFormat;

    /**
     * Width of the camera preview, in pixels.
     */
    public int previewWidth;

    /**
     * Height of the camera preview, in pixels.
     */
    public int previewHeight;

    public int sampleCount;

    List<Camera.Size> supportedSizes;

    //是否启用竖屏模式
    private boolean smallPreview = false;

    //上次的扫描结果
    private String lastResult = null;

    private Bitmap lastBitmap = null;

    public byte[] resultBuffer;

    /**
     * The only buffer queued with the camera; each preview frame arrives in it and must be handed
     * back with addCallbackBuffer before another frame can be delivered.
     */
    private byte[] callbackBuffer;

    /**
     * Held weakly so the scanner does not keep the activity reachable.
     */
    protected WeakReference<CardRecoActivity> activityRef;

    private final Context context;

    /**
     * Set from the last onAutoFocus result; onPreviewFrame discards frames and asks for focus
     * until it is true.
     */
    private boolean focused;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the scanner; the
     * bitmaps for accepted results are built there.
     */
    private Handler mainHandler = new Handler();

    private ExecutorService executor = null;

    /**
     * Static, so it is shared by every scanner instance. While a task is recognizing, incoming
     * frames are returned to the camera unused.
     */
    private static boolean recognizing = false;

    /**
     * Counts in-focus frames since the last refocus request. Once it exceeds 6, a failed
     * recognition triggers a new autofocus.
     */
    private int missCount = 0;

    // 置 true 时，下一帧预览会关闭识别线程池
    private static boolean cancelRequested = false;

    /**
     * Rectangle in preview-buffer coordinates that is passed to the native focus scorer and the
     * recognizer, and later used to crop the result image.
     */
    private Rect scanRect;

    /**
     * Mode passed to the native recognizer, and reused as the rotation flag for
     * nv21ToRotatedBitmap.
     */
    private int recoMode;

    private long recoTimeMs;

    /**
     * Reused copy of the latest dispatched frame. The camera buffer is returned right after the
     * copy, so the task must not read the camera's array.
     */
    private byte[] frameCopy;

    /**
     * The static flags are reset here because they survive from any earlier scanner. The native
     * debug flag stays on only when the signature check returns 1.
     */
    PlateScanner(final CardRecoActivity activity, int orientation) {
        activity.getIntent();
        activityRef = new WeakReference<>(activity);
        this.orientation = orientation;
        this.context = activity;

        resultBuffer = new byte[1024];
        sampleCount = 0;
        focused = false;

        createExecutor();
        cancelRequested = false;
        recognizing = false;

        EXOCRLPREngine.debugMode = true;
        if (EXOCRLPREngine.nativeCheckSignature(context) != 1) {
            EXOCRLPREngine.debugMode = false;
        }
    }

    public void setResultListener(ScanResultListener listener) {
        this.resultListener = listener;
    }


    /**
     * Math.min(1, n) is 1 on any device with at least one processor, so recognition tasks run one
     * at a time in submission order.
     */
    void createExecutor() {
        //使用单个处理线程
        executor = Executors.newFixedThreadPool(Math.min(1, Runtime.getRuntime().availableProcessors()));
    }

    /**
     * Chooses previewSize from the camera's supported sizes. It matches the screen with its longer
     * side first, so a 1080x1920 portrait screen is matched against 1920x1080.
     */
    void configurePreview(Camera camera) {
        this.previewFormat = camera.getParameters().getPreviewFormat();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        screenSize = getScreenSize();
        Log.d(TAG, "Screen resolution: " + screenSize);

        //  获取手机所支持的分辨率大小
        supportedSizes = this.camera.getParameters().getSupportedPreviewSizes(); //获取手机所支持的分辨率大小
        if (screenSize.y > screenSize.x) { //竖屏
            previewSize = findBestPreviewSize(supportedSizes, screenSize.y, screenSize.x); //寻找最接近屏幕大小的预览尺寸
        } else { //横屏
            previewSize = findBestPreviewSize(supportedSizes, screenSize.x, screenSize.y); //寻找最接近屏幕大小的预览尺寸
        }
    }

    /**
     * 获取屏幕分辨率
     */
    private Point getScreenSize() {
        int width = 0, height = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // On API 14–16 the raw size comes from getRawHeight and getRawWidth by reflection, and on
        // API 17+ from getRealSize. Any reflection failure is swallowed, which leaves the
        // DisplayMetrics values in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                height = (Integer) mGetRawH.invoke(display);
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                width = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRealSize = Display.class.getMethod("getRealSize", android.graphics.Point.class);
                mGetRealSize.invoke(display, size);
                height = size.y;
                width = size.x;
            } catch (Exception e) {
            }
        }
        return new Point(width, height);
    }


    /**
     * 查找与屏幕大小(宽度和高度)最接近的预览尺寸.
     *
     * @return 返回最接近屏幕尺寸的预览尺寸 , sizes 为 null 时返回 null
     */
    private Point findBestPreviewSize(List<Camera.Size> sizes, int w, int h) {
        Camera.Size result = null;
        double ASPECT_TOLERANCE = 0.1;
        // First pass: keep sizes whose width/height ratio is within 0.1 of the target and pick the
        // height closest to h. For target 1920x1080 (1.78), 640x480 (1.33) is skipped and
        // 1920x1080 beats 1280x720.
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                result = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (result == null) {
            // Second pass, reached only when no size met the ratio tolerance: the closest height
            // wins regardless of shape.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    result = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return new Point(result.width, result.height);
    }


    /**
     * Requires configurePreview to have set previewSize first.
     */
    void applyPreviewSize(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Log.d(TAG, "Setting preview size: " + previewSize);
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        camera.setParameters(parameters);
    }


    /**
     * Camera.open failures that throw RuntimeException are retried every sleepTimeForRetry ms
     * until timeoutTime ms have passed. Any other exception ends the loop at once. Returns null on
     * timeout, on failure, or when useCamera is false.
     */
    private Camera openCamera(final int sleepTimeForRetry, final int timeoutTime) {
        Camera camera = null;
        final long startTime = System.currentTimeMillis();
        if (useCamera) {
            do {
                try {
                    camera = Camera.open();
                    break;
                } catch (RuntimeException e) {
                    try {
                        Log.w(TAG, "Wasn't able to connect to camera service. Waiting and trying again...");
                        Thread.sleep(sleepTimeForRetry);
                    } catch (InterruptedException e1) {
                        Log.e(TAG, "Interrupted while waiting for camera", e1);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unexpected exception. Please report it to support@card.io", e);
                    break;
                }
            } while (System.currentTimeMillis() - startTime < timeoutTime);
        }
        if (camera == null) {
            Log.w(TAG, "camera connect timeout");
        }

        return camera;
    }

    /**
     * Opens the camera only when none is held. It then rotates the display 90 degrees, picks and
     * applies the preview size, and sets smallPreview. With openCamera(50, 5000) it retries every
     * 50 ms for up to 5 seconds.
     */
    void prepareScanner() {
        Log.v(TAG, "prepareScanner()");
        focusRequestTime = focusDoneTime = 0L;
        Log.i("DEBUG_TIME", "CardScanner_prepareScanner1=" + System.currentTimeMillis());
        if (useCamera && camera == null) {
            camera = openCamera(50, 5000);
            if (camera == null) {
                Log.e(TAG, "prepare scanner couldn't connect to camera!");
            } else {
                Log.v(TAG, "camera is connected");
                camera.setDisplayOrientation(90);
                Log.i("DEBUG_TIME", "CardScanner_prepareScanner2=" + System.currentTimeMillis());
                configurePreview(camera);

                previewWidth = previewSize.x;
                previewHeight = previewSize.y;
                // For example, a 1280x720 preview keeps the normal mode, while 640x480 turns
                // smallPreview on.
                if (previewHeight < 720) {  //如果高度小于720， 则使用竖屏模式
                    smallPreview = true;
                }

                applyPreviewSize(camera);
                Log.i("DEBUG_TIME", "CardScanner_prepareScanner3=" + System.currentTimeMillis());
            }
        } else if (!useCamera) {
            Log.w(TAG, "useCamera is false!");
        } else if (camera != null) {
            Log.v(TAG, "we already have a camera instance: " + camera);

        }
    }

    /**
     * Returns false only when the camera is required but could not be opened. If the surface
     * already exists, preview starts here; otherwise surfaceCreated starts it later.
     */
    boolean resumeScanning(SurfaceHolder holder) {
        Log.i("DEBUG_TIME", "CardScanner_resumeScanning1=" + System.currentTimeMillis());
        Log.v(TAG, "resumeScanning(" + holder + ")");
        boolean canResume;

        //如果相机未准备好，先进行相机等初始化
        if (camera == null) {
            Log.v(TAG, "preparing the scanner...");
            prepareScanner();
            Log.v(TAG, "preparations complete");
        }


        //相机初始化失败，无法继续
        if (useCamera && camera == null) {
            Log.i(TAG, "null camera. failure");
            canResume = false;
        } else {

            focused = false;

            assert holder != null;

            Log.i("DEBUG_TIME", "CardScanner_resumeScanning2=" + System.currentTimeMillis());

            if (executor == null) {
                createExecutor();
            }
            // Static flags left by an earlier session are cleared so the new session dispatches
            // frames again.
            cancelRequested = false;
            recognizing = false;

            if (useCamera && callbackBuffer == null) {
                // The integer division gives 12 / 8 = 1 for a 12-bit format such as NV21. A
                // 1280x720 preview therefore gets 921600 * 3 = 2764800 bytes, which covers its
                // 1382400-byte frame.
                int buffersize = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8 * (previewWidth * previewHeight);
                callbackBuffer = new byte[buffersize * 3];
                camera.addCallbackBuffer(callbackBuffer);
            }

            // Registering before the surface is created makes surfaceCreated start the preview.
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            if (useCamera) {
                // With buffered callbacks, frames arrive only while a buffer is queued, which is
                // why every onPreviewFrame path returns data.
                camera.setPreviewCallbackWithBuffer(this);
            }

            if (surfaceReady) {
                startPreview(holder);
            }

            Log.i("DEBUG_TIME", "CardScanner_resumeScanning3=" + System.currentTimeMillis());

            canResume = true;

            Log.i("DEBUG_TIME", "CardScanner_resumeScanning4=" + System.currentTimeMillis());
        }

        return canResume;
    }


    /**
     * The flash is turned off while the camera is still held. The camera is then released and
     * callbackBuffer dropped, so the next resume allocates and queues a fresh buffer.
     */
    public void pauseScanning() {
        setFlashOn(false);

        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                Log.w(TAG, "can't stop preview display", e);
            }
            camera.setPreviewCallback(null);
            camera.release();
            callbackBuffer = null;
            Log.d(TAG, "- released camera");
            camera = null;
        }
        // The executor is dropped only when already shut down, so resumeScanning creates a new
        // one; a live executor is kept.
        if (executor != null) {
            if (executor.isShutdown())
                executor = null;
        }

        Log.i(TAG, "scan paused");
    }


    /**
     * Also shuts the executor down, after which onPreviewFrame stops dispatching tasks.
     */
    public void releaseScanner() {
        if (camera != null) {
            pauseScanning();
        }

        callbackBuffer = null;
        if (executor != null) {
            executor.shutdown();
        }
    }


    /**
     * Returns false if the display cannot be attached or preview fails to start. The autoFocus
     * call gives the first onAutoFocus result, which sets focused.
     */
    private boolean startPreview(SurfaceHolder holder) {
        assert holder != null;
        assert holder.getSurface() != null;

        Log.d(TAG, "surfaceFrame: " + holder.getSurfaceFrame());

        if (useCamera) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "can't set preview display", e);
                return false;
            }
            try {
                camera.startPreview();
                camera.autoFocus(this);
                Log.d(TAG, "startPreview success");
            } catch (RuntimeException e) {
                Log.e(TAG, "startPreview failed on camera. Error: ", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Without a camera (when one is required) surfaceReady stays false, so nothing starts until a
     * later surfaceCreated.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "Preview.surfaceCreated()");

        if ((camera == null) && useCamera) {
            Log.wtf(TAG, "CardScanner.surfaceCreated() - camera is null!");
            return;
        }

        surfaceReady = true;
        startPreview(holder);
        Log.d(TAG, "Preview.surfaceCreated(), surface is valid");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, String.format("Preview.surfaceChanged(holder?:%b, f:%d, w:%d, h:%d )", holder != null, format, width, height));
    }

    /**
     * Preview stops but the camera is kept. Clearing surfaceReady keeps resumeScanning from
     * starting preview on a surface that no longer exists.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "Preview.surfaceDestroyed()");

        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                Log.e(TAG, "error stopping camera", e);
            }
        }

        surfaceReady = false;
    }

    /**
     * Each frame passes these gates in order: null data, a recognition in progress, the first
     * frame, and missing focus. Only a frame that passes them all is copied and queued, and every
     * path that has a camera returns the buffer.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (data == null) {
            Log.w(TAG, "frame is null! skipping");
            return;
        }

        if (recognizing) {
            if (camera != null)
                camera.addCallbackBuffer(data);
            return;
        }

        if (firstFrame) {
            activityRef.get().onFirstPreviewFrame();
            firstFrame = false;
            if (camera != null)
                camera.addCallbackBuffer(data);
            return;
        }

        if (!focused) {
            if (camera != null)
                camera.addCallbackBuffer(data);
            // The request is ignored while an earlier one is still pending, so repeated unfocused
            // frames do not stack focus calls.
            requestFocus(false);
            missCount = 0;
            return;
        }

        // A cancel request shuts the executor down, so the dispatch check below skips this frame
        // and all later ones.
        if (cancelRequested && executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
        }

        Log.d(TAG, "mainThread id:" + Thread.currentThread().getId());
        if (executor != null && !executor.isShutdown()) {


            //开辟新线程做图像分析
            if (frameCopy == null) {
                frameCopy = new byte[data.length];
            }
            if (frameCopy.length < data.length) {
                frameCopy = null;
                frameCopy = new byte[data.length];
            }

            System.arraycopy(data, 0, frameCopy, 0, frameCopy.length);


            executor.execute(new RecoTask(this, frameCopy));
        }

        // Handing the buffer back lets the camera deliver the next frame.
        if (camera != null)
            camera.addCallbackBuffer(data);


    }


    /**
     * 预览图像分析线程
     */
    class RecoTask implements Runnable {
        /**
         * Task that handles one copied frame. It sets the shared recognizing flag for its
         * duration, computes scanRect, scores focus, and runs recognition when the frame is sharp
         * enough.
         */
        private PlateScanner scanner;
        private byte[] frame;

        RecoTask(PlateScanner scanner, byte[] data) {
            this.scanner = scanner;
            this.frame = data;
        }


        @Override
        public void run() {
            synchronized (this) {
                Log.d(TAG, "recoThread id:" + Thread.currentThread().getId());
                recognizing = true;

                //使用屏幕上设定的扫描区域
                if (ScreenConfig.getInstance().hasCustomScanRect()) {

                    Rect area = new Rect();
                    if (ScreenConfig.getInstance().getScanRect(orientation) != null) {
                        area.set(ScreenConfig.getInstance().getScanRect(orientation));
                    } else {
                        area.set(0, 0, 0, 0);
                    }


                    // Screen x maps to preview height because the preview is shown rotated 90
                    // degrees. With a 720-pixel-wide screen and previewHeight 1080, xBase is 1.5,
                    // so a left edge at 100 becomes 150.
                    float xBase = (float) previewHeight / screenSize.x;

                    area.left = (int) (area.left * xBase);
                    area.top = (int) (area.top * xBase);
                    area.right = (int) (area.right * xBase);
                    area.bottom = (int) (area.bottom * xBase);

                    // Screen x/y are swapped into preview coordinates. Codes 3 and 4 also mirror
                    // the rows against previewHeight. For any other code, scanRect keeps its
                    // previous value.
                    switch (orientation) {
                        case 1:
                        case 2:
                            scanRect = new Rect(area.top, area.left, area.bottom, area.right);
                            break;
                        case 3:
                            scanRect = new Rect(area.top, previewHeight - area.right, area.bottom, previewHeight - area.left);
                            break;
                        case 4:
                            scanRect = new Rect(area.top, previewHeight - area.right, area.bottom, previewHeight - area.left);
                            break;
                    }
                } else {
                    // Codes 101–104 make computeScanRect return the rectangle with x and y
                    // swapped, in preview-buffer layout, from the screen-oriented size
                    // previewHeight x previewWidth.
                    scanRect = computeScanRect(orientation + 100, previewHeight, previewWidth);
                }

                // Frames scoring below 5.0 count as unfocused. They trigger a refocus and a status
                // update instead of recognition.
                float score = EXOCRLPREngine.nativeGetFocusScore(frame, previewWidth, previewHeight, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
                boolean isFocused = score >= 5.0f;
                if (!isFocused) {  //不需要识别，立即重新调用对焦
                    requestFocus(false);
                    missCount = 0;
                    //通知UI更新
                    activityRef.get().updateScanStatus(false, false, false, false);
                } else {
                    missCount++;
                    //使用 C++ 库识别
                    byte[] outBytes = new byte[4096];
                    // The mode depends on orientation: codes 1 and 2 give 3, code 3 gives 1, code
                    // 4 gives 2, and small preview or any other code gives 1. As a rotation flag
                    // this means 3 = 90°, 2 = 180° and 1 = none.
                    if (isSmallPreview()) {
                        recoMode = 1;
                    } else {
                        switch (orientation) {
                            case 1:
                            case 2:
                                recoMode = 3;
                                break;
                            case 3:
                                recoMode = 1;
                                break;
                            case 4:
                                recoMode = 2;
                                break;
                            default:
                                recoMode = 1;
                                break;
                        }
                    }

                    long timeStart = System.currentTimeMillis();
                    int ret;

                    // When recognition is disabled, ret is 0, so the frame is handled as a failure
                    // and can still trigger a refocus.
                    if (!ScreenConfig.getInstance().isRecoDisabled()) {
                        Log.i("TAGA", "orientation:" + orientation);
                        ret = EXOCRLPREngine.nativeRecoPlateNV21(frame, outBytes, 4096, previewWidth, previewHeight, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom, recoMode);
                    } else {
                        ret = 0;
                    }

                    long timeEnd = System.currentTimeMillis();
                    recoTimeMs = timeEnd - timeStart;

                    // A positive ret is the byte count written to outBytes. Byte 0 indexes
                    // plateTypeNames and the other ret - 1 bytes are GB2312 text. For example, ret
                    // 8 gives the type plus 7 bytes of plate number.
                    if (ret > 0) {
                        Log.d(TAG, "ret:[" + ret + "]");

                        lastResult = null;

                        try {
                            String typeName = EXOCRLPREngine.plateTypeNames[outBytes[0]];
                            String numberName = new String(outBytes, 1, --ret, "gb2312");
                            lastResult = typeName + "\n" + numberName;
                            Log.d(TAG, "result:" + lastResult);

                            //接受识别结果
                            boolean accept = resultListener.acceptResult(lastResult);
                            if (accept) {
                                // Copied to locals because scanRect and recoMode may be
                                // overwritten by a later task before the posted runnable runs.
                                final Rect finalScanRect = scanRect;
                                final int finalRecoMode = recoMode;
                                // The posted runnable still reads frame, which is this same array.
                                // Nulling frameCopy makes the next frame allocate a new one
                                // instead of overwriting it.
                                frameCopy = null;
                                mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap croppedImage = nv21ToRotatedBitmap(frame, previewWidth, previewHeight, previewFormat, finalScanRect, finalRecoMode);
                                                Bitmap previewImage = decodeYuvRegion(frame, previewWidth, previewHeight, previewFormat, new Rect(0, 0, previewWidth, previewHeight));
                                                resultListener.onPlateRecognized(typeName, numberName, croppedImage, previewImage);
                                            }
                                         }
                                );
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {    //识别失败

                        //识别失败超过6帧，尝试重新调用对焦函数
                        if (missCount > 6) {
                            // Reached only on a failed frame after more than 6 in-focus frames
                            // since the last refocus, so the 7th such frame triggers it.
                            requestFocus(false);
                            missCount = 0;
                        }
                    }
                }

                // Cleared when the task finishes, whether it succeeded or failed, so
                // onPreviewFrame resumes dispatching.
                recognizing = false;
            }
        }
    }

    /**
     * 计算扫描区域，
     * 区域计算方式为： 宽 70% ， 高为 ID1 的 0.659
     */
    Rect computeScanRect(int orientation, int width, int height) {

        // Sizes the box from the short axis. Normal codes 1–4 give x/y as is, codes 101–104 give
        // x/y swapped, and any other code leaves an empty Rect.
        Rect result = new Rect();

        //竖屏模式
        if (isSmallPreview()) {
            // In small-preview mode, the long side of the box is half the height and the short
            // side is 0.659 of that, shrunk to 90% of the width if it does not fit. Codes above
            // 100 swap the axes.
            int vw = height * 50 / 100;
            int vh = (int) (vw * 0.659);
            if (width < vh) {
                vh = width * 90 / 100;
                vw = (int) (vh / 0.659);
            }
            int x = (width - vh) / 2;
            int y = (height - vw) / 2;

            int w = vh;
            int h = vw;

            if (orientation > 100) {
                result = new Rect(y, x, y + h, x + w);
            } else {
                result = new Rect(x, y, x + w, y + h);
            }
        } else {
            // Until the first frame has arrived, the given code is replaced by 3 or 1, so codes
            // 101–104 are not swapped at that time.
            if (firstFrame) {
                if (ScreenConfig.getInstance().getOrientationMode() == ScreenConfig.OrientationMode.onlyLandscapeLeft) {
                    orientation = 3;
                } else {
                    orientation = 1;
                }
            }

            switch (orientation) {
                case 1:     //竖屏
                case 2:     //竖屏
                    // The box is 70% of the width and 0.659 as tall, or 90% of the height if that
                    // does not fit, and it is centred. Width 720 and height 1280 give w 504, h 332
                    // and the Rect (108, 474, 612, 806).
                    int w = width * 70 / 100;
                    int h = (int) (w * 0.659);
                    if (height < h) {
                        h = height * 90 / 100;
                        w = (int) (h / 0.659);
                    }
                    int x = (width - w) / 2;
                    int y = (height - h) / 2;
                    result = new Rect(x, y, x + w, y + h);
                    break;
                case 3:     //横屏
                case 4:     //横屏
                    // The box is half the height along y and 0.659 of that along x. If that does
                    // not fit the width, it becomes 90% of the width, with the other side scaled
                    // back up.
                    int vw = height * 50 / 100;
                    int vh = (int) (vw * 0.659);
                    if (width < vh) {
                        vh = width * 90 / 100;
                        vw = (int) (vh / 0.659);
                    }
                    int vx = (width - vh) / 2;
                    int vy = (height - vw) / 2;
                    result = new Rect(vx, vy, vx + vh, vy + vw);
                    break;

                // Same box as codes 1 and 2, with axes swapped. Width 720 and height 1280 give x
                // 108 and y 474, so the Rect is (474, 108, 806, 612).
                case 101:     //竖屏
                case 102:     //竖屏
                    w = width * 70 / 100;
                    h = (int) (w * 0.659);
                    if (height < h) {
                        h = height * 90 / 100;
                        w = (int) (h / 0.659);
                    }
                    x = (width - w) / 2;
                    y = (height - h) / 2;
                    result = new Rect(y, x, y + h, x + w);
                    break;
                case 103:     //横屏
                case 104:     //横屏
                    vw = height * 50 / 100;
                    vh = (int) (vw * 0.659);
                    if (width < vh) {
                        vh = width * 90 / 100;
                        vw = (int) (vh / 0.659);
                    }
                    vx = (width - vh) / 2;
                    vy = (height - vw) / 2;
                    // Same box as codes 3 and 4, with axes swapped into preview layout.
                    result = new Rect(vy, vx, vy + vw, vx + vh);
                    break;
            }
        }

        return result;
    }

    /**
     * Passes previewHeight as width because the screen shows the preview rotated 90 degrees.
     */
    Rect getCurrentScanRect() {
        return computeScanRect(this.orientation, previewHeight, previewWidth);
    }

    Rect getScanRect(int width, int height) {
        return computeScanRect(this.orientation, width, height);
    }

    void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    int getOrientation() {
        return this.orientation;
    }

    public boolean isSmallPreview() {
        return smallPreview;
    }

    /**
     * Records the completion time so isFocusPending turns false. A failed focus leaves focused
     * false, so frames keep being discarded until a later success.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        focusDoneTime = System.currentTimeMillis();
        focused = success;
        if (success)
            Log.d(TAG, "onAutoFocus success@@@@@@@@@@@@@@@@@@@@@@@@@");
        else
            Log.d(TAG, "onAutoFocus failed###########################");
    }

    boolean isFocusPending() {
        return focusDoneTime < focusRequestTime;
    }

    /**
     * A new autofocus is started only when none is pending. If autoFocus throws, the request time
     * is set back to the done time so the request is not treated as pending.
     */
    void requestFocus(boolean force) {
        if (useCamera) {
            if (!isFocusPending()) {
                try {
                    focusRequestTime = System.currentTimeMillis();
                    camera.autoFocus(this);
                } catch (RuntimeException e) {
                    focusRequestTime = focusDoneTime;
                    Log.w(TAG, "could not trigger auto focus: " + e);
                }
            }
        }
    }

    public boolean isFlashOn() {
        return !useCamera ? false : camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
    }


    /**
     * Returns false when there is no camera or the parameters are rejected.
     */
    public boolean setFlashOn(boolean flashOn) {
        if (camera != null) {
            Log.d(TAG, "setFlashOn: " + flashOn);
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                return true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not set lprflash mode: " + e);
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Implementers of this interface are notified when the scanner has recognized a plate.
     */
    public interface ScanResultListener {
        /**
         * Called on the recognition thread with "type\nnumber"; returning true requests the
         * cropped and full-frame bitmaps.
         */
        boolean acceptResult(String result);

        /**
         * Invoked through mainHandler with the rotated crop of the scan area and the whole preview
         * frame.
         */
        void onPlateRecognized(String plateType, String plateNumber, Bitmap lprImage, Bitmap previewImage);
    }


    /**
     * Only NV21 and YUY2 can go through YuvImage; any other format returns null. The region is
     * compressed to JPEG at quality 100 and decoded back into a Bitmap.
     */
    public static Bitmap decodeYuvRegion(byte[] data, int dataWidth, int dataHeight, int format, Rect clipRect) {
        if (format != ImageFormat.NV21 && format != ImageFormat.YUY2) {
            return null;
        }

        YuvImage im = new YuvImage(data, format, dataWidth, dataHeight, null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        im.compressToJpeg(clipRect, 100, output);

        byte[] jpegData = output.toByteArray();

        return NBSBitmapFactoryInstrumentation.decodeByteArray(jpegData, 0, output.size());
    }


    /**
     * Converts the clipRect region of an NV21 frame to ARGB pixel by pixel. Flag 2 rotates the
     * result 180°, flag 3 rotates it 90°, and flag 1 skips rotation. Unsupported formats return
     * null.
     */
    public static Bitmap nv21ToRotatedBitmap(byte[] data, int width, int height, int format, Rect clipRect, int flag) {
        int imageWidth = clipRect.width();
        int imageHeight = clipRect.height();

        Bitmap bit = null;

        if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) {
            int frameSize = width * height;
            int[] rgb = new int[imageWidth * imageHeight];
            int pix = 0xff000000;

            // Chroma is interleaved V/U at half resolution after the luma plane. For width 640,
            // top 4 and left 6, ystart is 2566 and uvstart is frameSize + 1286.
            int ystart = clipRect.top * width + clipRect.left;
            int uvstart = frameSize + (clipRect.top / 2) * width + clipRect.left / 2 * 2;
            int u, v, y1;
            // convert NV21 to ARGB
            for (int i = 0; i < imageHeight; i += 1) {
                for (int j = 0; j < imageWidth; j += 1) {
                    y1 = (data[ystart + j] & 0xff) - 16;
                    v = (data[uvstart + (j >> 1 << 1)] & 0xff) - 128;
                    u = (data[uvstart + (j >> 1 << 1) + 1] & 0xff) - 128;

                    // Fixed-point YUV-to-RGB with coefficients scaled by 1024. Each channel is
                    // clamped to 0..262143 (18 bits) before the shifts below keep its top 8 bits.
                    int y1192 = 1192 * y1;
                    int r = (y1192 + 1634 * v);
                    int g = (y1192 - 833 * v - 400 * u);
                    int b = (y1192 + 2066 * u);

                    r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                    g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                    b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                    rgb[i * imageWidth + j] = pix | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                }
                ystart += width;
                // the chroma row advances after every odd image row
                if (((clipRect.top + i) & 1) == 1) {
                    // Two image rows share one chroma row, so uvstart moves on only after an odd
                    // absolute row.
                    uvstart += width;
                }
            }

            bit = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            bit.setPixels(rgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        }

        if (bit != null && flag != 1) {
            //rotate
            Matrix matrix = new Matrix();
            int degrees = 0;

            matrix.postScale(1, 1);
            // Any flag other than 1, 2 or 3 gives 0 degrees, but still produces a copy of the
            // bitmap.
            if (flag == 2) {
                degrees = 180;
            } else if (flag == 3) {
                degrees = 90;
            }
            matrix.postRotate(degrees);
            bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        }

        return bit;

    }

    /**
     * 获取最后一帧图像
     */
    public Bitmap getLastFrameBitmap() {
        Bitmap bmp = null;
        // Returns null until a frame has been dispatched, and again right after a result is
        // accepted, since that clears frameCopy.
        if (frameCopy == null) {
            return null;
        }
        Log.i("TEST", "数据不为空" + frameCopy.length);


        try {
            // Reads the frame as NV21 at the preview size and compresses it at JPEG quality 80.
            // Any exception is swallowed and gives null.
            YuvImage img = new YuvImage(frameCopy, ImageFormat.NV21, previewWidth, previewHeight, null);
            if (img != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                img.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, bos);
                byte[] data = bos.toByteArray();

                bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {

        }

        return bmp;
    }


}
