/*
 * exocrlpr.c - STAND-IN for the native plate-recognition engine `libexocrlpr`.
 *
 * This is not the vendor engine and recognizes nothing. It exists only for tests and
 * local runs. It implements the four natives declared in
 * dalravex.exocrengine.EXOCRLPREngine, using the argument meanings of the calls in
 * dalravex.lpr.PlateScanner and dalravex.lpr.PlateRecognizer:
 *
 *   nativeCheckSignature(Context)                      -> always 0 (refused)
 *   nativeGetVersion(byte[] buf)                       -> 0; buf = ASCII version string, NUL-padded
 *   nativeGetFocusScore(frame, width, height,
 *                       left, top, right, bottom)      -> float sharpness (see below)
 *   nativeRecoPlateNV21(frame, out, outCapacity, width, height,
 *                       left, top, right, bottom, recoMode) -> bytes written, 0 = no plate
 *
 * The engine has no init/done natives, and this stand-in keeps no state.
 *
 * Frame: NV21. The luma (Y) plane is the first width*height bytes, row-major, and
 * Y(x,y) = frame[y*width + x]. Only luma is read, so frame.length must be at least
 * width*height. The region is columns [left,right) x rows [top,bottom), as in
 * android.graphics.Rect, clipped to the frame. An empty region gives score 0 and no plate.
 *
 * FOCUS SCORE: the mean absolute gradient of the luma inside the region:
 *     sum over region pixels of |Y(x+1,y)-Y(x,y)| + |Y(x,y+1)-Y(x,y)|
 *     (only pairs fully inside the region), divided by the region's pixel count.
 * Scale is 0 .. ~510 luma units per pixel. A uniform region scores 0.0. Columns that
 * alternate 0/255 score about 255. PlateScanner treats score >= 5.0f as in focus.
 *
 * PLATE CONVENTION (the "plate" is written into the frame by the test):
 *   Let p = top*width + left (the first luma byte of the region's first row, row `top`).
 *   frame[p]        = plate type byte, 1..10. It indexes EXOCRLPREngine.plateTypeNames,
 *                     e.g. 1 = "普通蓝牌". 0 means no plate. Values outside 1..10 are
 *                     also treated as no plate, because the app would index out of bounds.
 *   frame[p+1 ..]   = plate number encoded as GB2312, e.g. "京A12345".getBytes("GB2312")
 *                     = 8 bytes (京 takes 2 bytes).
 *   frame[p+1+n]    = 0 terminator. It must lie in the same row, before column `right`,
 *                     so 1+n+1 <= right-left.
 *   Result: out[0] = type byte and out[1..n] = the n string bytes, without the terminator.
 *   The return value is 1+n. PlateScanner decodes it as
 *   plateTypeNames[out[0]] and new String(out, 1, ret-1, "gb2312"). The result is 0
 *   (nothing written) when there is no type byte, no terminator in the row, an empty
 *   string (n == 0), or 1+n > min(outCapacity, out.length).
 *   recoMode (the crop rotation) does not affect reading.
 * Reading a plate does not require the focus gate, but PlateScanner only calls reco when
 * the score is >= 5.0. For an end-to-end frame, fill rows top+1..bottom-1 of the region
 * with strong edges, e.g. columns alternating 0/255.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define STANDIN_VERSION "exocrlpr stand-in 1.0 (test build, no recognition)"
#define PLATE_TYPE_MAX 10 /* last index of EXOCRLPREngine.plateTypeNames */

/* Clip the region to the frame. Returns 0 if the frame or region is unusable. */
static int clip_region(JNIEnv *env, jbyteArray frame, jint w, jint h,
                       jint *l, jint *t, jint *r, jint *b)
{
    if (frame == NULL || w <= 0 || h <= 0) return 0;
    if ((long long)(*env)->GetArrayLength(env, frame) < (long long)w * h) return 0;
    if (*l < 0) *l = 0;
    if (*t < 0) *t = 0;
    if (*r > w) *r = w;
    if (*b > h) *b = h;
    return *r > *l && *b > *t;
}

JNIEXPORT jint JNICALL
Java_dalravex_exocrengine_EXOCRLPREngine_nativeCheckSignature(JNIEnv *env, jclass cls, jobject context)
{
    (void)env; (void)cls; (void)context;
    return 0;
}

JNIEXPORT jint JNICALL
Java_dalravex_exocrengine_EXOCRLPREngine_nativeGetVersion(JNIEnv *env, jclass cls, jbyteArray buf)
{
    (void)cls;
    if (buf == NULL) return -1;
    jsize cap = (*env)->GetArrayLength(env, buf);
    if (cap <= 0) return -1;
    jbyte *tmp = calloc((size_t)cap, 1);
    if (tmp == NULL) return -1;
    size_t n = strlen(STANDIN_VERSION);
    if (n > (size_t)cap - 1) n = (size_t)cap - 1; /* keep at least one NUL */
    memcpy(tmp, STANDIN_VERSION, n);
    (*env)->SetByteArrayRegion(env, buf, 0, cap, tmp);
    free(tmp);
    return 0;
}

/* Called as (frame, width, height, left, top, right, bottom). */
JNIEXPORT jfloat JNICALL
Java_dalravex_exocrengine_EXOCRLPREngine_nativeGetFocusScore(JNIEnv *env, jclass cls, jbyteArray frame,
        jint width, jint height, jint left, jint top, jint right, jint bottom)
{
    (void)cls;
    if (!clip_region(env, frame, width, height, &left, &top, &right, &bottom)) return 0.0f;

    const unsigned char *y = (*env)->GetPrimitiveArrayCritical(env, frame, NULL);
    if (y == NULL) return 0.0f;
    unsigned long long sum = 0;
    for (jint row = top; row < bottom; row++) {
        const unsigned char *p = y + (size_t)row * width;
        const unsigned char *q = p + width; /* next row */
        for (jint x = left; x < right; x++) {
            if (x + 1 < right) sum += (unsigned)abs((int)p[x + 1] - (int)p[x]);
            if (row + 1 < bottom) sum += (unsigned)abs((int)q[x] - (int)p[x]);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, frame, (void *)y, JNI_ABORT);

    double pixels = (double)(right - left) * (double)(bottom - top);
    return (jfloat)((double)sum / pixels);
}

/* Called as (frame, out, outCapacity, width, height, left, top, right, bottom, recoMode). */
JNIEXPORT jint JNICALL
Java_dalravex_exocrengine_EXOCRLPREngine_nativeRecoPlateNV21(JNIEnv *env, jclass cls, jbyteArray frame,
        jbyteArray out, jint outCapacity, jint width, jint height,
        jint left, jint top, jint right, jint bottom, jint recoMode)
{
    (void)cls; (void)recoMode;
    if (out == NULL) return 0;
    if (!clip_region(env, frame, width, height, &left, &top, &right, &bottom)) return 0;

    jint rowLen = right - left;
    jbyte *row = malloc((size_t)rowLen);
    if (row == NULL) return 0;
    (*env)->GetByteArrayRegion(env, frame, (jsize)((size_t)top * width + left), rowLen, row);

    jint result = 0;
    int type = (unsigned char)row[0];
    if (type >= 1 && type <= PLATE_TYPE_MAX) {
        const jbyte *s = row + 1;
        const jbyte *end = memchr(s, 0, (size_t)(rowLen - 1));
        jint n = end ? (jint)(end - s) : 0;
        jint cap = (*env)->GetArrayLength(env, out);
        if (outCapacity < cap) cap = outCapacity;
        if (n > 0 && 1 + n <= cap) {
            /* row[0..n] already holds type byte + string bytes */
            (*env)->SetByteArrayRegion(env, out, 0, 1 + n, row);
            result = 1 + n;
        }
    }
    free(row);
    return result;
}
