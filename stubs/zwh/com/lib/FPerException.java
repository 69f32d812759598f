// Stand-in for RxFingerPrinter (not served by any registry): the error a fingerprint check ends
// with.
package zwh.com.lib;

/** A failed fingerprint check; getCode() says why (the constants below). */
public class FPerException extends RuntimeException {

    public static final int SYSTEM_API_ERROR = 1;
    public static final int PERMISSION_DENIED_ERROR = 2;
    public static final int HARDWARE_MISSING_ERROR = 3;
    public static final int KEYGUARD_SECURE_MISSING_ERROR = 4;
    public static final int NO_FINGERPRINTS_ENROLLED_ERROR = 5;
    public static final int FINGERPRINTS_FAILED_ERROR = 6;

    private final int code;

    public FPerException(int code) {
        super("Fingerprint error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
