/*
 * Builds a time-based request key. getUTC produces a timestamp string, EncryptText encrypts it
 * with triple DES in CBC mode under a 24-byte key derived from an MD5 digest, and getKey puts
 * "key=" in front of the URL-safe Base64 result. Exceptions are caught inside each method, so
 * callers receive an empty or fallback string instead of an exception.
 */
package com.calroro.worldlivetv;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Security {
	
	private static byte [] sharedvector= {10,9,9,1,0,7,8,6} ;

	public static String EncryptText(String RawText) {

		String EncText = "";

		byte[] keyArray = new byte[24];
		byte[] temporaryKey;
		String SecretKey = "YOUR_SECRET_KEY";

		try {

			byte[] toEncryptArray = RawText.getBytes("UTF-8");

			// MD5 digest of the key
			temporaryKey = MessageDigest.getInstance("MD5").digest(
					SecretKey.getBytes("UTF-8"));

			// MD5 gives 16 bytes, so bytes 0 to 15 are copied and the loop fills bytes 16 to 23
			// with bytes 0 to 7, which makes the 24-byte key length that DESede requires.
			System.arraycopy(temporaryKey, 0, keyArray, 0, temporaryKey.length);
			if (temporaryKey.length < 24) {
				int index = 0;
				// pad the key up to 24 bytes with its first bytes
				for (int i = temporaryKey.length; i < 24; i++) {
					keyArray[i] = temporaryKey[index++];
				}
			}

			// Cipher Text
			Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			SecretKeySpec k = new SecretKeySpec(keyArray, "DESede");
			c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(sharedvector));

			byte[] encrypted = c.doFinal(toEncryptArray);
			// URL_SAFE uses '-' and '_' in place of '+' and '/'; because NO_WRAP is not set, the
			// output also contains line breaks.
			EncText = Base64.encodeToString(encrypted, Base64.URL_SAFE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is an empty string if any step in the try block threw.
		return EncText;
	}
	
	public static String getKey(String searchTxt)
	  {
	    String strvalue = getUTC();

	    String Key = "key=INVALID";
	    try
	    {
	      String strEncryptvalue = EncryptText(strvalue);
	      Key = "key=" + strEncryptvalue;
	    }
	    catch (Exception e)
	    {
	    }
	    return Key;
	  }

	public static String getUTC() {
		String strvalue = "";

		try {
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
			simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date localDate = new Date();

			SimpleDateFormat timeformat = new SimpleDateFormat(
					"yyyy-MMM-dd HH:mm:ss");
			// The GMT wall-clock text is parsed back in the default zone, so toString prints the
			// GMT digits with the local zone name. For example, 14:05:00 GMT on a UTC+2 device
			// comes out as 14:05:00 labelled with the local zone.
			Date date = timeformat.parse(simpledateformat.format(localDate));

			strvalue = date.toString();
		} catch (Exception ex) {

		}

		return strvalue;
	}
}
