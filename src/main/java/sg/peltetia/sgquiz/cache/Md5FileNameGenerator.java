/*
 * Derives a cache file name from a URL by writing its MD5 digest in base 36.
 */
package sg.peltetia.sgquiz.cache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

    private static final int RADIX = 36;
    private static final String HASH_ALGORITHM = "MD5";
    public static String generate(String url) {
        byte[] hashBytes = getMD5(url.getBytes());
        // BigInteger reads the 16 digest bytes as a signed number, and abs() drops any minus sign,
        // so names use only 0-9 and a-z.
        return new BigInteger(hashBytes).abs().toString(RADIX);
    }

    private static byte[] getMD5(byte[] data) {
       byte[] result = null;
       try {
           MessageDigest digest = java.security.MessageDigest.getInstance(HASH_ALGORITHM);
           digest.update(data);
           result = digest.digest();
       } catch (NoSuchAlgorithmException ex) {
           ex.getMessage();
       }
       return result;
    }
}
