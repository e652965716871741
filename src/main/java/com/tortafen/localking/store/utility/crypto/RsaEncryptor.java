/*
 * Builds an RSA public key from a Base64 string wrapping Modulus and Exponent tags. It encrypts
 * UTF-8 text with that key using OAEP padding and returns the result through
 * PublicKeyBuilder.encode. Failures surface as null keys or bytes, or as an empty string.
 */
package com.tortafen.localking.store.utility.crypto;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

	public static String encrypt(String plainText, PublicKey key) {

		String encodedString = "";

		try {

			byte[] encryptedBytes = rsaEncrypt(plainText.getBytes("utf-8"),
					key);

			encodedString = PublicKeyBuilder.encode(encryptedBytes);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedString;
	}

	public static PublicKey parsePublicKey(String base64key) {

		String publicKey = StringCodec.decodeBase64(base64key);
		// Line breaks are removed so the text between the tags holds no CR or LF characters.
		publicKey = publicKey.replaceAll("\r", "").replaceAll("\n", "");

		final String MODULUS = "<Modulus>";
		final String MODULUS_END = "</Modulus>";
		final String EXPONENT = "<Exponent>";
		final String EXPONENT_END = "</Exponent>";

		String modulusText = TagParser.getTagValue(publicKey, MODULUS, MODULUS_END);
		// Signum 1 reads the bytes as an unsigned magnitude, so a leading byte of 0x80 or above
		// still gives a positive modulus.
		BigInteger mod = new BigInteger(1, PublicKeyBuilder.decode(modulusText));

		String exponentText = TagParser.getTagValue(publicKey, EXPONENT, EXPONENT_END);
		BigInteger exp = new BigInteger(1, PublicKeyBuilder.decode(exponentText));

		RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(mod, exp);

		PublicKey pub = null;

		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			pub = keyFactory.generatePublic(rsaPublicKeySpec);
		} catch (Exception e) {
			// Should not happen.
		}

		// Null when the key factory rejects the spec.
		return pub;
	}

	public static byte[] rsaEncrypt(byte[] data, PublicKey key) {

		byte[] encryptedBytes = null;

		try {
			Cipher cipher = Cipher
					.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptedBytes = cipher.doFinal(data);
		} catch (Exception e) {
			// Should not happen
		}

		// Null if cipher setup or encryption throws, for example when the data is too long for the
		// key size.
		return encryptedBytes;
	}
}
