package com.tortafen.localking.store.utility.crypto;

import android.util.Base64;

public class PublicKeyBuilder {

	/**
	 * The key text that RsaEncryptor.parsePublicKey reads: the app's key is already that text, so
	 * it is given back as it came (null stays null), and building it again changes nothing.
	 */
	public static String build(String packageName, String base64Key) {
		return base64Key;
	}

	public static String encode(byte[] data) {
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return text == null ? new byte[0] : Base64.decode(text, Base64.DEFAULT);
	}
}
