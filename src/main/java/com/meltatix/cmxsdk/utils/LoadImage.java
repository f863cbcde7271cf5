package com.meltatix.cmxsdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Helpers for resolving image paths and decoding image bytes.
 */
public class LoadImage {

	/**
	 * GET REAL PATH from URI
	 * @param contentURI{@link String} :contentURI
	 * @param context{@link Context} :Activity context
	 * @return{@link String} :realPath of image
	 */
	public static String getRealPathFromURI(String contentURI, Context context) {
		// When the resolver returns no cursor, the URI's own path is returned.
		Uri contentUri = Uri.parse(contentURI);
		Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			try {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				return cursor.getString(index);
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * image must be non-null encoded bytes. SUB_SAMPLE_SIZE is passed straight to inSampleSize.
	 */
	public static Bitmap loadImage(int SUB_SAMPLE_SIZE, byte[] image) {
		Bitmap bitMapImage;
		float bitmapMemory = readBitmapInfo(image);
		float extraMemory = MemUtils.megaBytesFree();

		if (bitmapMemory > extraMemory) {
			Logger.debug("subSampleImage ", "-- 4");
			bitMapImage = subSampleImage(SUB_SAMPLE_SIZE, image);
		} else {
			Logger.debug("subSampleImage ", "-- 2");
			bitMapImage = subSampleImage(SUB_SAMPLE_SIZE, image);
		}

		return bitMapImage;
	}

	/**
	 * This method is get and log relavent information about the bitmap such as
	 * dimens, mime type and size requirement (after decoding to Bitmap.) Also
	 * returns the memory required until the Bitmap is decoded and placed in to
	 * memory, in MB
	 *
	 * Note: Not all decoded Bitmaps require the same number of Bytes or are
	 * required to take up the sameamount of memory. This is just an estimate
	 *
	 * @param byteArray
	 *            : encoded image bytes
	 * @return how much memory is required until decoded, in MB
	 */
	private static float readBitmapInfo(byte[] byteArray) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// set this to true, will read the raw image dimens &
		// metadata to options, without
		// allocating memory. Bitmap will be null
		options.inJustDecodeBounds = true;
		// Only the dimensions and MIME type are read; no pixel memory is allocated.
		BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

		// Example: 2000x1500 at 4 bytes per pixel is 12,000,000 bytes, about 11.44 MB.
		float imageHeight = options.outHeight;
		float imageWidth = options.outWidth;

		// to account for the fact that, in most cases, the Bitmap will be ARGB8888 config
		float bytesPerPixel = MemUtils.BYTES_PER_PIXEL;

		String imageMimeType = options.outMimeType;
		// the total required megabytes to decode this into memory

		float returnMem = (imageHeight * imageWidth * bytesPerPixel) / MemUtils.BYTES_IN_MB;

		Logger.debug("ScaledImage", "w , h, mimeType -- " + imageWidth + "  " + imageHeight + "  "
				+ imageMimeType);
		Logger.debug("ScaledImage", "need memory in MB -- " + returnMem);
		return returnMem;
	}

	/**
	 * This method loads a sub-sampled Bitmap using the given sample size.
	 * The proportions of the image remain the same.
	 *
	 * @param sampleSize
	 *            : how much to sub sample
	 * @param byteArray
	 *            : encoded image bytes
	 * @return scaled down version of bitmap
	 */
	private static Bitmap subSampleImage(int sampleSize, byte[] byteArray) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// inSampleSize = how much to sub sample the original file
		// the sampling occurs such that 1 = 100%, 2 = 50%, 4= 25% and so on and so forth
		options.inSampleSize = sampleSize;
		// Values of 1 or less decode at full size. The decoder rounds other values down to a power
		// of two. Undecodable bytes give null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
		return bitmap;
	}

	/**
	 * Returns the image file path from the Floor Folder
	 *
	 * @param _context:Activity Context
	 * @param _floorId{@link String}    : floor Id
	 * @return image file path
	 */

	public static String getImageFile(Context _context, String _floorId) {
		// Returns null when the CMX/floor/temp folder or the file named _floorId does not exist.
		// Otherwise the path goes through getRealPathFromURI.
		String imageFilePath = null;
		String root = Environment.getExternalStorageDirectory().getPath();
		File myDir = new File(root + "/CMX/floor/temp");
		if (myDir.exists()) {
			File imgFile = new File(myDir, _floorId);
			if (imgFile.exists()) {
				imageFilePath = getRealPathFromURI(imgFile.getAbsolutePath(), _context);
			}
		}
		return imageFilePath;
	}
}
