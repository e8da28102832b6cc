/*
 * Converts text to and from RSA ciphertext, carried as Base64, for the app's exchanges with its
 * server. encryptDataClientPubKey turns UTF-8 text into Base64 ciphertext under the server's
 * public key. decryptDataServerPriKey reverses the other direction with the app's private key.
 * Both parse their key again on every call and hand the byte work to crypt, which cuts the input
 * into fixed-size blocks and joins each block's output. Any failure, from key parsing to padding,
 * comes back as null rather than an exception, so callers must check for null.
 */
package com.bravofen.encryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5, 1024 bits, in blocks) between the app and its server, as Base64 text.
 * The app encrypts with the server's public key and decrypts with its own private key; the
 * server holds the counterparts.
 */
public class RSAHelper {
    /**
     * ECB with PKCS#1 padding means every block is encrypted on its own, which is what lets crypt
     * treat blocks independently.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Largest plain block for a 1024-bit key with PKCS#1 padding, and the size of a cipher block.
     */
    private static final int ENCRYPT_BLOCK = 117;
    /**
     * Each 1024-bit RSA output block is exactly 128 bytes, so ciphertext is cut at this size. A
     * ciphertext whose length is not a multiple of 128 leaves a short last block, which the cipher
     * rejects and the caller sees as null.
     */
    private static final int DECRYPT_BLOCK = 128;

    /**
     * The server's public key (X.509, Base64).
     */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDjHwo96p07LQsJGeexYmYAsihqPLrUdyf9BpTYHrxir45XNI2XjDKuzxApZYrk"
            + "0g5sqtqHBzI9taq+uibC/XmW+WKo76197L/0c8MG0U3uqRfA6YPSBwXqnlZq65Nkjd+2YPUaBp9z3rVVnV+VXVwBQrBgKR2Wul6R"
            + "sul9usJ1dwIDAQAB";

    /**
     * The app's private key (PKCS#8, Base64).
     */
    private static final String CLIENT_PRIVATE_KEY = "MIICdtVBKFOQUeiszmvQ8f4AJUVDJMAKDoKmrdTrGnUAYgOHNL9gDjum3mRMhtF5zzey9jGiiAR22eURf50uGlIGRqp/kp4rO9Um"
            + "Lg17vLYsPXE+mFiHiJ1hytQyolhcTrUfpKPTDVU8JRAvfw2zsWPJ5RxWbZr3mDfxBsOnvQiTU0doQhrD4ynJv4MeSTDKvZAHsb9m"
            + "LbIYSuBwjlg7gQgA03yZLtNRWTPJwHCf9LoZWu7S/HzLITnSE/O/m9K/paCKKP+iJlnBEpJKlDHwRQKp9tSP7Hrtw664EqHLg5UE"
            + "q0YPJ15vhDKPcYfiJO64DGEfgv0qflICeNhcQB/TLEl9PDux3MJQuVFbrVuWhjLU5AZLC5raqA/HtplxS9+RugLUoJkApUY/l/ES"
            + "gQJBABqR8t9bBMp7w5OXOsBMSWGPtUP3eC+gYgsgUI0d55sNUzBuVDJt6ph2Npf6jEUuuIkA5rW/FvKD3b7Q+sx9Hq1KTIXuTOX0"
            + "S+we33JGd9qG4MDzvAqunYJoRpvEdJqjxrHF5erwO6LzMBq0qMhKQI456SSbT6fzetQL0/J3nIBaVhBsUaT1zeZsGzwwIXszN5G0"
            + "5+LQDVZpghBKoTIjzJkA6S31P4A2Pyd9nzWjUBsDlOJRPR0I0B87zT23lQAOVasHgSvVGiMNiq20czCCpjGj80kWVnyVi+H/CSpd"
            + "xYgtDS21EVgUios5oLE65kWnHmLpZX/v7FuKbkAG/j4Dj3FEKKn/ma4fDjVGchIkG4EFPXdfWmxjOtICNiugPw2tVCBg/1oFVlAQ"
            + "6UIuab3WBnJkn9g40clh+jh3JnivBZh4ZyFm/2x/p46ZwH==";

    /**
     * Encrypts text for the server; returns null when it can't.
     */
    public static String encryptDataClientPubKey(String data) {
        try {
            // Nothing is cached: the Base64 key is decoded and the key object rebuilt each time.
            Key key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.NO_WRAP)));
            // A 300-byte text, for example, is cut into 117 + 117 + 66 bytes and yields 3 × 128 =
            // 384 bytes of ciphertext.
            byte[] out = crypt(Cipher.ENCRYPT_MODE, key, data.getBytes(UTF_8), ENCRYPT_BLOCK);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts text the server encrypted for the app; returns null when it can't.
     */
    public static String decryptDataServerPriKey(String data) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(CLIENT_PRIVATE_KEY, Base64.NO_WRAP)));
            // Surrounding whitespace, such as a trailing newline in a response, is trimmed before
            // the Base64 is decoded.
            byte[] out = crypt(Cipher.DECRYPT_MODE, key, Base64.decode(data.trim(), Base64.NO_WRAP), DECRYPT_BLOCK);
            return new String(out, UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs one Cipher over input in slices of block bytes and joins the outputs in order. doFinal
     * is called per slice, so each slice is a complete RSA operation with its own padding. An
     * empty input runs the loop zero times and yields an empty array.
     */
    private static byte[] crypt(int mode, Key key, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            // Math.min keeps the last slice inside the array: with 300 bytes and block 117, the
            // third slice starts at 234 and takes 66 bytes.
            out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
        }
        return out.toByteArray();
    }
}
