package sg.peltetia.sgquiz.faye;

/**
 * Hands on to android.util.Base64; flag 0 is Base64.DEFAULT.
 */
public class Base64 {
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
