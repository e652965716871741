/*
 * Derives a short daily token. The opsiteCode, the current date and a secret are concatenated and
 * hashed with MD5. The hash bytes are then Base64-encoded and cut to ten characters, so the token
 * changes whenever the local date changes.
 */
package com.tortafen.localking.store.utility.crypto;

import android.text.format.Time;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class TokenGenerator {

	static String SECRET = "tLocailsKhinisg";
	static String SECRET_SEED = "OgidnivnieapKN";

	private static byte hexCharToNibble(char c) {
		// Returns -1 for any character that is not an uppercase hex digit, which is why hexToBytes
		// uppercases its input first.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static Time getNowTime() {

		Time t = new Time();
		t.setToNow();

		return t;
	}

	public static String generateToken(String opsiteCode) {

		return generateCode(opsiteCode, SECRET);
	}

	public static String buildRawCode(String opsiteCode, int year, int month,
			int day, String secret) {

		DecimalFormat home = new DecimalFormat("00");
		String monthStr = home.format(month);
		String dayStr = home.format(day);

		// Month and day are zero-padded to two digits, so month 3 and day 7 give 03 and 07 between
		// the year and the secret.
		return String.format("%s%d%s%s%s", opsiteCode, year, monthStr, dayStr, secret);
	}

	public static String generateCode(String opsiteCode, String secret) {

		Time t = getNowTime();

		// Time.month counts from zero, hence the plus one.
		String rawCode = buildRawCode(opsiteCode, t.year, t.month + 1,
				t.monthDay, secret);

		String md5 = md5Hex(rawCode);

		byte[] md5Bytes = hexToBytes(md5);

		byte[] token = Base64.encode(md5Bytes, Base64.DEFAULT);

		String v = "";
		try {
			v = new String(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A 16-byte MD5 digest encodes to 24 Base64 characters, so taking the first 10 stays in
		// bounds.
		return v.substring(0, 10);
	}

	public final static String md5Hex(String message) {

		String digest = "";
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across devices.
			md.update(message.getBytes());

			byte[] hash = md.digest();

			StringBuilder builder = new StringBuilder();

			for (byte b : hash) {
				// Mask to an unsigned value in the range 0 to 255.
				int tmp = b & 0xff;

				String hex = Integer.toHexString(tmp);

				while (hex.length() < 2) {
					hex = "0" + hex;
				}

				builder.append(hex);
			}

			digest = builder.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return digest;
	}

	public static byte[] hexToBytes(String s) {

		byte[] bytes = null;

		if (s != null && !s.equals("")) {

			s = s.toUpperCase();
			// An odd-length string drops its last character; null or empty input returns null.
			int size = s.length() / 2;
			char[] hC = s.toCharArray();
			bytes = new byte[size];

			for (int i = 0; i < size; ++i) {

				bytes[i] = (byte) ((hexCharToNibble(hC[2 * i]) << 4) | hexCharToNibble(hC[2 * i + 1]));
			}
		}

		return bytes;
	}


}
