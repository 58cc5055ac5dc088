package com.mh.gfsb.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加解密 of the "json" parameter of the balance/account requests. DESede, ECB mode, PKCS5
 * padding, UTF-8 text, Base64 (NO_WRAP) ciphertext. The server uses the same 24-byte key.
 */
public class ThreeDES {

	// 密钥, 24 bytes
	private static final String KEY = "gfsbThreeDesKey-24Bytes!";
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final String ENCODING = "UTF-8";

	/**
	 * 加密; returns null for null input or on failure.
	 */
	public static String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			byte[] data = cipher.doFinal(plainText.getBytes(ENCODING));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密; returns null for null input (JsonUtils.getSign may give null) or on failure.
	 */
	public static String decrypt(String encryptText) {
		if (encryptText == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			byte[] data = cipher.doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
			return new String(data, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Key getKey() throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes(ENCODING));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}
}
