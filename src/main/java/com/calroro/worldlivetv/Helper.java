/*
 * Holds three fixed byte tables and decrypts them with AES/CBC, using a key built from string
 * resources. ChannelsListActivity passes getSP's joined key and getB_SL's bytes to decrypt, then
 * appends a file name to the resulting text. The remaining getters return single resource strings
 * unchanged.
 */
package com.calroro.worldlivetv;

import android.content.Context;

import com.solodevs.world.live.sports.tv.R;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Helper {

	private final byte B_SL_M[] = { 110, -106, -98, -115, 31, 47, 42,
			12, 8, 120, -58, 106, -77, 48, -126, 67, 43, -39, 56, -100, 87,
			-74, -126, -83, -111, -10, 23, 124, -84, 53, -89, -101, -85, 55,
			-42, -53, -30, 72, 95, -114, -48, -42, 8, 56, 85, -96, -112, 56 };

	private final byte C_LL[] = { -2, 36, 56, -128, -40, -44, -60,
			94, -57, 12, -87, -59, -9, 112, 102, 78, -67, 41, -5, -68, 127, 71,
			4, 117, -11, -33, 8, 50, 119, -70, 102, -4, -108, 6, 105, -43, -26,
			9, 57, 118, 88, 83, -120, 42, 54, -70, -123, 74, -45, 105, 8, 118,
			-100, 125, -47, -99, -70, -58, 53, -99, -3, -74, -33, -21, 80, 7,
			-107, -49, -94, 93, 78, -46, 112, -105, -84, -124, 102, -27, 36,
			-51 };

	private final byte B_SL[] = { -100, 83, -92, -16, -85, 120,
			32, 10, -12, 9, 16, -85, 9, -66, 35, -125, -16, 107, -48, 97, 79,
			111, -100, -78, -13, 88, 19, -22, -72, 54, -116, 17, -117, 28, -17,
			119, -15, -4, -75, -48, -7, -103, -53, -24, 50, 50, 21, -86 };

	/**
	 * Each getter returns the field itself rather than a copy, so a caller that writes into the
	 * array changes it for every later call.
	 */
	public byte[] getB_SL_M() {
		return B_SL_M;
	}

	public byte[] getC_LL() {
		return C_LL;
	}

	public byte[] getB_SL() {
		return B_SL;
	}

	/**
	 * Decrypt a set of encrypted bytes using AES/CBC with a zero IV and
	 * return them as an ASCII string.
	 * 
	 * @param mkey
	 *            key, must be 16 ASCII characters
	 * @param cipherData
	 *            the encrypted data
	 * @return the decrypted text
	 * @throws GeneralSecurityException
	 * @throws IllegalArgumentException
	 *             if the key is not 16 bytes long
	 */
	public String decrypt(String mkey, byte[] cipherData)throws GeneralSecurityException {

		byte[] raw = null;
		try {
			raw = mkey.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// AES-128 needs exactly 16 key bytes. US-ASCII encoding turns each character into one
		// byte, so the key must be exactly 16 characters long.
		if (raw.length != 16) {
			throw new IllegalArgumentException("Invalid key size.");
		}

		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(
				new byte[16]));
		// doFinal strips the PKCS5 padding; a wrong key or altered data usually fails here with a
		// BadPaddingException, which is a GeneralSecurityException.
		byte[] original = cipher.doFinal(cipherData);
		String decryptedTxt = "";
		try {
			decryptedTxt = new String(original, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decryptedTxt;
	}
	
	public String getSP(Context c){
		// The key is six resource strings joined in this fixed order. Changing any of those
		// strings, or the order, changes the key, and decrypt rejects it unless the total is 16
		// ASCII characters.
		return c.getString(R.string.m_g)+c.getString(R.string.m_m)+c.getString(R.string.m_c)+c.getString(R.string.m_d)+c.getString(R.string.m_h)+c.getString(R.string.m_p);
	}
	
	public String getFer(Context c){
		return c.getString(R.string.fer);
	}
	
	public String geSer(Context c){
		return c.getString(R.string.ser);
	}
	
	public String getOrd(Context c){
		return c.getString(R.string.ord);
	}
}
