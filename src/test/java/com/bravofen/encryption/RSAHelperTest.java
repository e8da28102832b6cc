/*
 * Checks RSAHelper against ServerCrypto in both directions: text the app encrypts must decrypt on
 * the server side, and text the server side encrypts must decrypt in the app.
 */
package com.bravofen.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerCrypto;

@RunWith(RobolectricTestRunner.class)
public class RSAHelperTest {
    /** Longer than one RSA block, so the blocks are joined in order. */
    private static final String JSON = "{\"noteId\":\"12\",\"content\":\"这一幕真好看，the scene at the end of the film is worth "
            + "watching twice; 记录你的影视生活 with more than one hundred and seventeen bytes of text\"}";

    @Test
    public void serverOpensWhatTheAppEncrypts() throws Exception {
        String cipher = RSAHelper.encryptDataClientPubKey(JSON);
        // Rules out an encrypt that returns its input unchanged, which would let the round trip
        // below pass without encrypting anything.
        assertNotEquals(JSON, cipher);
        assertEquals(JSON, ServerCrypto.decryptFromApp(cipher));
    }

    @Test
    public void appOpensWhatTheServerEncrypts() throws Exception {
        assertEquals(JSON, RSAHelper.decryptDataServerPriKey(ServerCrypto.encryptForApp(JSON)));
    }
}
