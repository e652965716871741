package com.tortafen.localking.store.utility.crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tortafen.localking.store.utility.AppUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class SignatureVerifier {

	public static String encryptWithKeyString(String keyStr, String plainText) {

		String chipherText = "";

		if (AppUtil.isValidText(keyStr) && AppUtil.isValidText(plainText)) {

			PublicKey key = RsaEncryptor.parsePublicKey(keyStr);

			chipherText = RsaEncryptor.encrypt(plainText, key);
		}

		return chipherText;
	}

	/**
	 * Generates a PublicKey instance from a string containing the Base64-encoded
	 * public key.
	 * @param	publicKey RSA公鑰字串
	 * @return Key(PublicKey)
	 * @throws	Throws exception if generating PublicKey fail.
	 */
	public static PublicKey parseKey(String publicKey) {

		try {
			
			return RsaEncryptor.parsePublicKey(publicKey);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Generates a Public Key object from its Base64-encoded binary format, and
	 * then test if given signature itself is correct.
	 * @param	base64PublicKey
	 * @param	signedData
	 * @param	signature
	 * @return	true if given signature is verified. 
	 */
	public static boolean verifySignature(String base64PublicKey,
			String signedData, String signature) {

		boolean result = false;

		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
				|| TextUtils.isEmpty(signature)) {
			Log.e("SecurityEncode",
					"Purchase verification failed: missing data.");
			return result;
		}

		try {
			PublicKey key = parseKey(base64PublicKey);

			result = verifySignatureWithKey(key, signedData, signature);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Verifies that the signature from the server matches the computed signature
	 * on the data.Returns true if the data is correctly signed.
	 * @param key public key used for verification
     * @param signedData signed data from server
     * @param encodedSignature Base64-encoded server signature
	 * @return true if the data and signature match
	 */
	public static boolean verifySignatureWithKey(PublicKey key, String signedData,
			String encodedSignature) {

		byte[] signature;

		try {
			signature = Base64.decode(encodedSignature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Log.e("SecurityEncode", "Base64 decoding failed.");
			return false;
		}
		
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key); 
			sig.update(signedData.getBytes("utf-8"));
			if (!sig.verify(signature)) {
				Log.e("SecurityEncode", "Signature verification failed.");
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			Log.e("SecurityEncode", "NoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			Log.e("SecurityEncode", "Invalid key specification.");
		} catch (SignatureException e) {
			Log.e("SecurityEncode", "Signature exception.");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return false;
	}
}
