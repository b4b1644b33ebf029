package com.bj.soft.hreader.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede（3DES）解密：DESede/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节放入 24 字节补零数组
 */
public class HReaderDESedeCodec {

	/**
	 * @param data Base64 编码的密文
	 * @param key  密钥（原样使用）
	 * @return UTF-8 明文
	 */
	public static String decrypt(String data, String key) throws Exception {
		// A key under 24 bytes is zero-padded; a longer one is cut to its first 24. Example: a
		// 16-byte key fills bytes 0–15, and 16–23 stay zero.
		byte[] keyBytes = new byte[24];
		byte[] src = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		// ECB takes no IV.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		// A wrong key or damaged data usually fails here with a padding exception.
		return new String(cipher.doFinal(HReaderBASE64.decode(data)), StandardCharsets.UTF_8);
	}
}
