/*
 * One static check with no state. It decodes the key, feeds the data's UTF-8 bytes to a verifier
 * and compares the result with the decoded signature.
 */
package org.cocos2dx.plugin;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the billing service's signatures: SHA256WithRSA over the data, the signature and the
 * X.509 RSA public key both in Base64.
 */
public class CipherUtil {
    private static final String TAG = "CipherUtil";
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /** False, never an exception, when the key, the data or the signature is missing, malformed or does not match. */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // An empty signature is refused here, but an empty content string is still verified.
        if (content == null || sign == null || sign.isEmpty() || publicKey == null) {
            Log.e(TAG, "doCheck: content, sign or key is missing");
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            // Base64 that decodes but is not an X.509 RSA key throws here and lands in the catch.
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // The bytes must match what was signed exactly: "data" verifies, and "date" does not.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "doCheck failed", e);
            return false;
        }
    }
}
