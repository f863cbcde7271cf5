/*
 * Converts bitmaps to Base64 text and back: the encoder writes lossless PNG bytes, and the decoder
 * returns null when the text is not valid Base64 or the bytes are not a decodable image.
 */
package com.meltatix.cmxsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageConversion {

    private static final String TAG = "ImageConversion";

    public static String BitMapToString(Bitmap _bitMapImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        _bitMapImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // DEFAULT flags wrap the output into lines of 76 characters.
        return Base64.encodeToString(b, Base64.DEFAULT);

    }

    public static Bitmap StringToBitMap(String _encodedString) {
        Bitmap _bitmap = null;
        try {
            byte[] encodeByte = Base64.decode(_encodedString, Base64.DEFAULT);
            _bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception ex) {
            Logger.debug(TAG, ex);
        }
        return _bitmap;
    }
}
