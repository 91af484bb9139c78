/*
 * Encrypts or decrypts whole byte arrays in one call with the SEED cipher, using either a caller's
 * key or the SDK's default key.
 */
package com.drataro.sdk.common.security;

import com.drataro.sdk.IPMSConsts;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

/**
 * SEED block cipher (16-byte key, PKCS7 padding) over BouncyCastle's SEEDEngine.
 */
public class Seed {

	/**
	 * The key-less overloads take the default key's bytes with String.getBytes(), which uses the
	 * platform's default charset.
	 */
	public static byte[] seedEncrypt(byte[] data) throws Exception {
		return seedEncrypt(data, IPMSConsts.DEFAULT_ENC_KEY.getBytes());
	}

	public static byte[] seedEncrypt(byte[] data, byte[] key) throws Exception {
		return run(true, data, key);
	}

	public static byte[] seedDecrypt(byte[] data) throws Exception {
		return seedDecrypt(data, IPMSConsts.DEFAULT_ENC_KEY.getBytes());
	}

	public static byte[] seedDecrypt(byte[] data, byte[] key) throws Exception {
		return run(false, data, key);
	}

	/**
	 * Builds a new cipher on each call, so no state is shared between calls. getOutputSize gives
	 * an upper bound, the processBytes and doFinal counts are summed, and copyOf trims the buffer
	 * to that total: encrypting 20 bytes pads to 32, and 16 bytes pads to a full extra block, also
	 * 32. On decrypt, bad padding from a wrong key or damaged data makes doFinal throw instead of
	 * returning bytes.
	 */
	private static byte[] run(boolean encrypt, byte[] data, byte[] key) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(encrypt, new KeyParameter(key));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}
}
