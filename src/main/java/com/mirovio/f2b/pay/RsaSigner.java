/*
 * Produces an RSA signature for a string. It decodes a Base64 PKCS#8 private key, signs the UTF-8
 * bytes with SHA1withRSA, and returns the signature as Base64. Any failure prints a stack trace
 * and returns null.
 */
package com.mirovio.f2b.pay;

import com.mirovio.widget.util.Base64Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_NAME = "UTF-8";

    public static String sign(String content, String privateKey) {
        String signString = null;
        try {
            // privateKey must be Base64 text of a PKCS#8 encoded RSA key; a key in another
            // encoding makes generatePrivate throw, and the method returns null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey));
            KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateK = factory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateK);
            signature.update(content.getBytes(CHARSET_NAME));
            byte[] signed = signature.sign();
            signString = Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null signals failure, so callers need to check it before using the signature.
        return signString;
    }
}
