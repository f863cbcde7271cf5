package com.meltatix.cmxsdk.utils;

/**
 * Checked exception, so callers must catch or declare it. The constants are message texts for its
 * constructor.
 */
public class MessageThrow extends Exception{

	/**
	 * message used when the bitmap image is too large to be handled.
	 */
	public static final String BITMAP_IS_TOO_LARGE="BITMAP IS TOO LARGE";

	
	/**
	 * message used when the bitmap image is null.
	 */
	public static final String BITMAP_IS_NULL="BITMAP IS NULL";
	
	/**
	 * message used when the image is null.
	 */
	public static final String IMAGE_IS_NULL="IMAGE IS NULL";
	
	public static final String UN_EXPECTED_ERROR="UNEXPECTED ERROR";
	
	public static final String UN_EXPECTED_UNIT="UNIT MUST BE IN FEET";
	
    public MessageThrow(String message) {
       super(message);
   }
}
