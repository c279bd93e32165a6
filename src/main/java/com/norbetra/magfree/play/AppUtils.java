/*
 * Static helpers for logging, text and byte file I/O, bitmap decoding from the cache directory,
 * MD5 hex hashing, a device identifier and an installed-package check. loadBitmap chains readBytes
 * into decodeBitmap, and getDeviceId passes its raw id through md5. Errors are printed and turned
 * into null, empty or no-op results rather than thrown to callers.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galleren.AppConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtils {
	
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	/**
	 * Tries the Wi-Fi MAC address from NetUtils first, then the telephony device id when that is
	 * null, empty or the text "null", and returns the MD5 hex of the value found, or "" when
	 * neither source yields one.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		if (deviceId == null || deviceId.equals("") || deviceId.equals("null")) {
			deviceId = NetUtils.getWifiMacAddress(context);
		}
		if (deviceId == null || deviceId.equals("") || deviceId.equals("null")) {
			TelephonyManager telephonyManager 
				= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}
		if (deviceId != null && !deviceId.equals("") && !deviceId.equals("null")) {
			deviceId = AppUtils.md5(deviceId);
		} else {
			deviceId = "";
		}
		return deviceId;
	}
	
	/**
	 * Joins the file's lines with '\n' in the platform default charset, so "a\r\nb" comes back as
	 * "a\nb\n"; returns null when opening or reading throws.
	 */
	public static String readFile(File file) {
		String fileContents = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
			StringBuilder text = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			// Closing the reader also closes fin; the finally block covers paths where an
			// exception skipped this line.
			reader.close();
			fileContents = text.toString();
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception ex) {
					
				}
			}
		}
		return fileContents;
	}
	
	/**
	 * Replaces the whole file with content rather than appending; failures are printed and
	 * swallowed.
	 */
	public static void writeFile(String content, File file) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(content);
			file.setLastModified(System.currentTimeMillis());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ex) {
					
				}
			}
		}
	}
	
	/**
	 * Synchronized on the AppUtils class so concurrent saves through this method do not
	 * interleave; try-with-resources closes the stream on every path.
	 */
	public static synchronized void saveBytes(byte[] bytes, String path) {
    	try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
    		bos.write(bytes);
    		bos.flush();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Returns the whole file as a byte array, null when the file does not exist or any read step
     * throws.
     */
    public static byte[] readBytes(String path) {
    	try {
    		byte[] bytes = null;
    		File file = new File(path);
    		if (file.exists()) {
    			FileInputStream fis = new FileInputStream(file);
    			bytes = new byte[(int)file.length()];
    			fis.read(bytes);
    			fis.close();
    		}
    		return bytes;
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * Decodes at 1/sample resolution in RGB_565 (two bytes per pixel), so sample 2 turns an
     * 800x600 image into 400x300; returns null when decoding throws, including for a null array.
     */
    public static Bitmap decodeBitmap(final byte[] bytes, final int sample) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			opts.inDither = false;                     //Disable Dithering mode
			opts.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
    
    /**
     * Reads filename from AppConfig.cacheDir and decodes it at full size; a missing or empty file
     * gives null.
     */
    public static Bitmap loadBitmap(String filename, int width, int height) {
    	byte[] _bytes = AppUtils.readBytes(new File(AppConfig.cacheDir, filename).getAbsolutePath());
        if (_bytes==null || _bytes.length==0) {
            return null;
        } else  {
        	return decodeBitmap(_bytes, 1);
        }
    }
    
/**
 * Returns 32 lower-case hex characters, two per digest byte with the leading zero kept, so byte
 * 0x0A becomes "0a"; the input is encoded in the platform default charset, and null comes back if
 * MD5 is unavailable.
 */
public static String md5(String s) {
        
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            // Capacity is twice the digest length: 16 bytes give 32 characters.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(hash[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            
            e.printStackTrace();
        }
        return null;
    }

/**
 * Scans every installed application for an exact package-name match and stops at the first hit; an
 * empty list gives false.
 */
public static boolean isAppInstalled(Context context, String packageName){
    PackageManager pm = context.getPackageManager();
    boolean installed = false;
    List<ApplicationInfo> apps = pm.getInstalledApplications(0);
    for (ApplicationInfo info : apps) {
    	if (info.packageName.equals(packageName)) {
    		installed = true;
    		break;
    	} else {
    		installed = false;
    	}
    }
    return installed;
}
}
