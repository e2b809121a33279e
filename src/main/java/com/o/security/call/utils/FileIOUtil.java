/*
 * Chooses a cache directory and copies files byte for byte. copyFile reports failure only through
 * its return value. On failure it calls checkSdCardWriteException, which logs whether external
 * storage was unmounted or full.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache directories and file copies.
 */
public class FileIOUtil {

	/**
	 * The app's external cache directory when storage is mounted, else its internal cache directory,
	 * followed by subDir and a separator. For example "/photo" gives ".../cache/photo/". The
	 * directory is not created here.
	 */
	public static String getDefaultDiskCachePath(Context context, String subDir) {
		File dir = null;
		// External storage is used only when it is mounted. getExternalCacheDir can still return
		// null, and then the internal cache is used instead.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// subDir is appended with no separator in front, so it must bring its own leading one.
		return dir.getAbsolutePath() + subDir + File.separator;
	}

	/**
	 * Copies the file at srcPath to dstPath, replacing it.
	 *
	 * @param buffer the copy buffer; null uses a new one of 8 KiB
	 * @param context not needed for a file copy
	 * @return false when the copy failed
	 */
	public static boolean copyFile(String srcPath, String dstPath, byte[] buffer, Context context) {
		if (buffer == null) {
			buffer = new byte[8192];
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dstPath);
			int n;
			// read returns -1 at end of file. Only the n bytes actually read are written, because
			// the last chunk seldom fills the buffer.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			Log.e("SECURITY_CALL", e.toString(), e);
			checkSdCardWriteException(e);
			return false;
		} finally {
			// The close attempt runs whether or not the copy worked. Close errors are swallowed
			// and never change the value already returned.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Logs whether a failed write came from unmounted or full storage.
	 */
	public static void checkSdCardWriteException(Exception e) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Log.i("SECURITY_CALL", "storage not mounted (" + state + "): " + e);
		} else if (String.valueOf(e.getMessage()).contains("ENOSPC")) {
			Log.i("SECURITY_CALL", "storage full: " + e);
		}
	}
}
