package com.norbetra.secure;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.artifex.mupdf.MuPDFCore;
import com.norbetra.magfree.play.AppUtils;
import com.norbetra.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Issue content is DES/CBC/NoPadding encrypted with a key and IV derived from the numeric issue id
// (the scheme of com.galleren.BitmapLoader.decryptBytes); id 0 means plain content.
public class SecurityUtils {

	public SecurityUtils(Context context) {
	}

	// the reader's pages may not be captured in screenshots
	public void initializeReader(Activity activity) {
		// FLAG_SECURE keeps the window out of screenshots and out of the recent-apps thumbnail.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * Returns null when the file can't be read or can't be decrypted.
	 */
	public byte[] DecodeFile(String path, int id) {
		byte[] data = Logger.readFile(path);
		if (data == null)
			return null;
		return decodeByteArray(data, id);
	}

	// opens a PDF issue, decrypted in memory as its pages are
	public MuPDFCore getMuPDFCore(String path, int key) throws Exception {
		byte[] data = DecodeFile(path, key);
		if (data == null)
			throw new Exception("can't decode " + path);
		return new MuPDFCore(data);
	}

	public byte[] decodeByteArray(byte[] data, int id) {
		if (id == 0)
			return data;
		try {
			// NoPadding requires the data length to be a multiple of 8. Otherwise doFinal throws,
			// and this method returns null.
			return des(Cipher.DECRYPT_MODE, "DES/CBC/NoPadding", keyOf(id), ivOf(id), data);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE; key and IV are the key's first 8 bytes
	public byte[] encodeByteArray(byte[] data, String key, int mode) {
		try {
			return des(mode, "DES/CBC/PKCS5Padding", key, key, data);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static String getMD5String(String s) {
		return AppUtils.md5(s);
	}

	private static String keyOf(int id) {
		// For id 3 this gives "0.3333333333333333", so the key is "33333333". Id 2 gives "0.0",
		// too short, so the fixed key is used.
		String secF = "" + (id - 2.0) / id;
		return secF.length() > 12 ? secF.substring(4, 12) : "20108374";
	}

	private static String ivOf(int id) {
		// For id 2 this gives "1.4142135623730951", so the IV is "42135623". A perfect square ends
		// in ".0" and gets the all-zero IV.
		String ivn = "" + Math.sqrt(id);
		if (ivn.indexOf(".") < 0)
			return "00000000";
		String iv = ivn.substring(ivn.indexOf("."));
		if (iv.equals(".0"))
			return "00000000";
		return iv.substring(3, 11);
	}

	private static byte[] des(int mode, String transformation, String key, String iv, byte[] data) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the key and throws if there are fewer.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
		Cipher cipher = Cipher.getInstance(transformation);
		// Only the first 8 bytes of iv are used.
		cipher.init(mode, secretKey, new IvParameterSpec(iv.getBytes(), 0, 8));
		return cipher.doFinal(data);
	}
}
