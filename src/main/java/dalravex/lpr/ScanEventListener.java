/*
 * Declares callbacks for a scanner reset and for flash on/off changes.
 */
package dalravex.lpr;

public interface ScanEventListener {
    void onReset();
    void onFlashChanged(boolean on);
}
