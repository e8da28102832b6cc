package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Part of the API server stand-in: the server's side of the app's RSAHelper. It opens what the
 * app encrypts with the server's private key and encrypts its answers with the app's public key,
 * in the same 1024-bit PKCS#1 blocks as Base64 text.
 */
public final class ServerCrypto {
    private static final String SERVER_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOMfCj3qnTstCwkZ57FiZgCyKGo8utR3J/0GlNgevGKvjlc0jZeM"
            + "Mq7PEClliuTSDmyq2ocHMj21qr66JsL9eZb5YqjvrX3sv/RzwwbRTe6pF8Dpg9IHBeqeVmrrk2SN37Zg9RoGn3PetVWdX5VdXAFC"
            + "sGApHZa6XpGy6X26wnV3AgMBAAECgYEA0NjyKg1bl9bLlwrjKxI4idtJnqdJhaYsd1dd934L7RNR6I7CxOB+mpB9ZBOjrNYbvYE+"
            + "gXv0jxpGcCvtCNDcxGOA3QqKqyRku9EZZ/w0QeeQcd1RRSLFKTfyNVMyTLI149VA5a4f5eUz1mnFaonaVTH+gO9zuW1LtSsYpt5Q"
            + "o8ECQQD9MFTXdJt6BLpBjVmx4xY138mzkNELio4dG1Ks/VQ+1GSdUlBBEv9nwUCCK33Ckech/H3vd76iPf5cgAeRxgHNAkEA5aSd"
            + "HIFhwWeGOiPDHtJVj+zJlHqWu1g9N8+u+ULFFVza122otaeOk5gsxOb/pi/0oA7p8rzho61KwNMTK29gUwJASrNf1NHKrY2Hhp+1"
            + "vw5JF0wXrqsjgkw28c+F7RQxLvhrVx9aHlkEkhAqgD1ktWtmzlg4r9acoDG6QoBju1a4YQJAO4+0iD4ugqE9OTspUocvVgMOTYp2"
            + "KeU7C4y8Tz44K9BHmnSAu4zX+AQSKIfZatspUZJMr36571/08YpNgIiErQJBAMmhPllMzwf4SIfAcRTaQMboP/ew7d1iX52Opsz0"
            + "k+xI+WQc7D8eaRkTVrBhMnjc9YJy2ZbvJriHsJ4/atSkN78=";

    private static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNXAbpJO8QzHHU+HY4qu8y2sFCvfYUyYuOHCal0SLYv4IfHjuh4C4Ne70CpgTE"
            + "vs0ZjmyuJqZx4nnJXF3w4rV002U0eQhQKa2+Z8FREu0KS7CHd8B7o1pzsnlH1D/JZyG3Cfc2wp/UXwkCRoGCUbatay2yGEpFboZr"
            + "eZSHy9eZjwIDAQAB";

    private ServerCrypto() {
    }

    public static String decryptFromApp(String base64) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_PRIVATE_KEY)));
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64.trim()), 128),
                StandardCharsets.UTF_8);
    }

    public static String encryptForApp(String text) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(CLIENT_PUBLIC_KEY)));
        return Base64.getEncoder().encodeToString(
                crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8), 117));
    }

    private static byte[] crypt(int mode, Key key, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
        }
        return out.toByteArray();
    }
}
