/*
 * Static RSA helpers: build a key pair, or a public key from a modulus and exponent; encrypt and
 * decrypt with PKCS#1 v1.5 padding; and convert bytes to and from lowercase hex. Every crypto
 * method catches all exceptions, logs them and returns null. Callers must therefore check for null
 * rather than catch an exception.
 */
package com.o.security.call.utils.rsa;

import com.o.security.call.utils.Log;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSA {
    public static KeyPair generateRsaKeyPair(final int keysize) {
        KeyPairGenerator keyGen = null;
        KeyPair keys = null;
        try {
            keyGen = KeyPairGenerator.getInstance("RSA");
            // keysize is the modulus length in bits. A size the provider rejects makes initialize
            // throw, and the method then returns null.
            keyGen.initialize(keysize);
            keys = keyGen.generateKeyPair();

        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        }
        return keys;
    }

    public static PublicKey generateRsaPublicKey(BigInteger modulus,BigInteger exponent) {
        PublicKey key = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            key = keyFactory.generatePublic(spec);
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        }
        return key;
    }

    /**
     * Uses a single doFinal, so the input must fit in one RSA block. With a 1024-bit key and
     * PKCS#1 padding, that is at most 128 − 11 = 117 bytes; longer input fails and gives null.
     */
    public static byte[] Encrypt(final byte[] original, PublicKey key) {
        Cipher cipher = null;

        byte[] output = null;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            output = cipher.doFinal(original);
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        }
        return output;
    }

    public static byte[] Decrypt(final byte[] encrypted, PrivateKey key) {
        Cipher cipher = null;


        byte[] output = null;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            output = cipher.doFinal(encrypted);
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        }
        return output;

    }

    /**
     * Each byte becomes exactly two lowercase hex digits, with the zero pad covering values below
     * 0x10. For example, {10, 255} gives "0aff".
     */
    public static String byteArrayToHexString(final byte[] b) {
        final StringBuffer sb =
                new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            if ((b[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(b[i] & 0xFF, 16));
        }
        return sb.toString();
    }

    public static final byte[] hexStringToByteArray(String str) {
        final byte[] results = new byte[str.length() / 2];
        // k advances twice per pass, once in the body and once in the header, so the loop reads
        // digit pairs: "0aff" gives 0x0A, then -16 + 15 = -1, which is 0xFF. An odd length makes
        // charAt(++k) throw. A non-hex character gives digit −1, which corrupts the byte instead
        // of throwing.
        for (int i = 0,k = 0; k < str.length(); i++, k++){
            results[i] = (byte)(Character.digit(str.charAt(k),16) << 4);
            results[i] += (byte)(Character.digit(str.charAt(++k),16));
        }
        return results;
    }

}
