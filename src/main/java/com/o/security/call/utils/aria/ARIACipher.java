/*
 * Encryption and decryption share process and differ only in the init flag and in which side the
 * Base64 step falls. A new padded Bouncy Castle cipher is built for every call, so the key is the
 * only thing an instance keeps between calls.
 */
package com.o.security.call.utils.aria;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA in ECB mode with PKCS7 padding. The key is the UTF-8 bytes of the key string (16, 24 or 32
 * bytes); the cipher text travels as Base64 without line breaks. Decrypting text that is not such
 * cipher text throws.
 */
public class ARIACipher {

	private final KeyParameter key;

	public ARIACipher(String key) {
		this.key = new KeyParameter(key.getBytes(StandardCharsets.UTF_8));
	}

	public String encryptString(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(process(true, plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String decryptString(String cipherText) throws Exception {
		return new String(process(false, Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
	}

	private byte[] process(boolean encrypt, byte[] in) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new ARIAEngine(), new PKCS7Padding());
		cipher.init(encrypt, key);
		// getOutputSize gives an upper bound. For example, 20 plain bytes encrypt to 32 with
		// padding, while decryption writes fewer bytes than this bound once the padding is
		// stripped.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		// The result is copied at the real length so that the unused tail of out is dropped.
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
