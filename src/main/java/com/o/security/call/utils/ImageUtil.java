/*
 * Loads bitmaps from files at reduced size, then rotates, crops or re-saves them. Both decoders
 * first read only the image bounds, pick a power-of-two sample size and then decode the pixels
 * with it. getRotatedBitmap takes ownership of its input and may recycle it, so callers must keep
 * only the bitmap it returns.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap decoding, rotation and masking.
 */
public class ImageUtil {

	/**
	 * Decodes the file fileName in dir, see {@link #getFileToBitmap(String, int, int)}.
	 */
	public static Bitmap getFileToBitmap(String dir, String fileName, int reqWidth, int reqHeight) {
		return getFileToBitmap(new File(dir, fileName).getPath(), reqWidth, reqHeight);
	}

	/**
	 * Decodes the file at path, halved while it stays at least reqWidth by reqHeight. A size of 0
	 * means no downscale.
	 *
	 * @return null when the file is missing or cannot be decoded
	 */
	public static Bitmap getFileToBitmap(String path, int reqWidth, int reqHeight) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles the sample size while one more halving would still cover the requested size.
			// For 1000x800 with 200x200 wanted, 500x400 and 250x200 pass but 125x100 fails, so the
			// sample size is 4.
			while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * src turned clockwise by degrees. src itself when it is null or degrees is a whole turn;
	 * otherwise src is recycled.
	 */
	public static Bitmap getRotatedBitmap(Bitmap src, int degrees) {
		// Any multiple of 360, including 0 and -360, leaves the bitmap as it is.
		if (src == null || degrees % 360 == 0) {
			return src;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		// createBitmap may hand back src itself, and that bitmap must not be recycled.
		if (rotated != src) {
			src.recycle();
		}
		return rotated;
	}

	/**
	 * The centre square of src cut to a circle, transparent outside it. The mask is drawn, so res
	 * is not needed.
	 */
	public static Bitmap getMaskedBitmap(Resources res, Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque circle is drawn first. SRC_IN then keeps the picture only where the circle
		// is, so the corners stay transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets centre the longer side and crop it to the square. For a 300x200 source
		// the image is drawn at x = -50.
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return out;
	}

	/**
	 * Decodes srcPath no larger than needed for the screen, doubling the sample size while memory
	 * runs out, and writes the result to dstPath (which may be srcPath) in format (JPEG when null).
	 *
	 * @return the decoded bitmap, or null when it could not be decoded
	 */
	public static Bitmap safeDecodeBitmapFile(Context ctx, String srcPath, String dstPath, Bitmap.CompressFormat format) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// The screen size is the target here. A 4000x3000 photo on a 1080x1920 screen stays at
		// sample size 1, because 3000 / 2 = 1500 is below 1920.
		while (options.outWidth / (sampleSize * 2) >= dm.widthPixels && options.outHeight / (sampleSize * 2) >= dm.heightPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		// Each OutOfMemoryError doubles the sample size and tries again, up to 64. If 64 is passed
		// without success, null is returned.
		while (bitmap == null && sampleSize <= 64) {
			options.inSampleSize = sampleSize;
			try {
				bitmap = BitmapFactory.decodeFile(srcPath, options);
				if (bitmap == null) {
					return null;
				}
			} catch (OutOfMemoryError e) {
				sampleSize *= 2;
			}
		}
		if (bitmap != null && dstPath != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(dstPath);
				// A failed write is only logged, and the decoded bitmap is returned all the same.
				bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 90, out);
			} catch (Exception e) {
				Log.e("SECURITY_CALL", e.toString(), e);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}
}
