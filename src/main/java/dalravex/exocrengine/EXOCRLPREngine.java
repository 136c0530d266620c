/*
 * Native bridge to the exocrlpr library, exposing plate recognition and focus scoring on NV21
 * frames inside a region of interest, plus version lookup and a signature check.
 */
package dalravex.exocrengine;

import android.content.Context;

/**
 * JNI调用类
 */
public final class EXOCRLPREngine {
    public static boolean debugMode = false;

    public static final String[] plateTypeNames = {"未知类型", "普通蓝牌", "普通黑牌", "普通单层黄牌", "双层黄牌", "白色警牌", "白色武警", "白色军牌", "港牌", "农用车牌", "其它类型"};

    static {
        // Runs once when the class is initialised, so the library is loaded before any native
        // method is called.
        System.loadLibrary("exocrlpr");
    }

    /**
     * 对指定NV21格式的byte数组中的图像进行车牌识别
     */
    public native static int nativeRecoPlateNV21(byte[] bNv21Data, byte[] bRetStr, int iRetSize, int iWidth, int iHeight, int iROILeft, int iROITop, int iROIRight, int iROIBottom, int iRecoMode);

    /**
     * 获取图像清晰度评价分数
     */
    public native static float nativeGetFocusScore(byte[] bNv21Data, int iWidth, int iHeight, int iROILeft, int iROITop, int iROIRight, int iROIBottom);

    /**
     * 获取引擎的版本信息
     */
    public native static int nativeGetVersion(byte[] bRetStr);

    /**
     * 检查签名
     */
    public native static int nativeCheckSignature(Context context);
}
