/*
 * Turns a string into its MD5 digest as lower-case hex, two characters per digest byte, high half
 * first.
 */
package com.evnotra.nurseforshulan.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

	/**
	 * Indexed by a 4-bit value from 0 to 15.
	 */
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The mask is needed because >> keeps the sign. Byte 0xAB is -85, and -85 >> 4
				// gives -6 (0xFA); masking gives 10, which is 'a'. The next line then gives 'b'.
				out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these exceptions are turned
			// into unchecked ones. A null str fails earlier, at getBytes.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
