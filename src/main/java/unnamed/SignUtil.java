package unnamed;

public class SignUtil {

    /**
     * Returns the hex text of the hash of timestamp with the salt appended.
     */
    public static String sign(String timestamp) {
        String key = timestamp + "YOUR_SIGN_SALT";
        byte[] hash = HashUtil.digest(key);
        return new String(ByteCodec.encodeHex(hash));
    }
}
