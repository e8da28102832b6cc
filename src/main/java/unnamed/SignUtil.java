/*
 * Signs a timestamp by appending a fixed salt, MD5-hashing the result and returning it as 32
 * lowercase hex characters.
 */
package unnamed;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class SignUtil {

    public static String sign(String timestamp) {
        String key = timestamp + "YOUR_SIGN_SALT";
        byte[] hash = DigestUtils.md5(key);
        return new String(Hex.encodeHex(hash));
    }
}
