/*
 * Decodes a Base64 string and turns the bytes into text with the platform default charset.
 */
package com.tortafen.localking.store.utility.crypto;

import android.util.Base64;

public class StringCodec {

	static String CODE_STRING = "2y8a8w3g5n6i6k3";
	static int PAD_SIZE = 6;
	public static int BLOCK_SIZE = 6;
	
	public static final String decodeBase64(String pubKey) {
		return new String(Base64.decode(pubKey, Base64.DEFAULT));
	}
}
