/*
 * Maps a tap on the screen to a pixel position on the floor image. The floor is first scaled to
 * fit 1920x1080, then scaled to fit the screen height less 120. The unused height above the fitted
 * image is removed before both scales are undone. compressedFactor, screenfactor and fblack are
 * static and public, and each call rewrites them.
 */
package com.meltatix.cmxsdk.utils;

import com.meltatix.cmxsdk.floormap.FloorMapService;
import com.meltatix.cmxsdk.floormap.FloorView;

public class ImagePropotinate {

	/*image propotinate*/
	public static float compressedFactor, screenfactor;
	private static float displayX, displayY, screenX, screenY;

	// Black Space
	public static float fblack;
	// Mobile/hand held Height
	private static float mobileX, mobileY;
	// uncompressed X and Y
	private static float clickPointX, clickPointY;

	public static Float[] mobileFactor(float tapPointX, float tapPointY) {
		Logger.debug("**ImagePropotinate", "tapPointX: " + tapPointX);
		Logger.debug("**ImagePropotinate", "tapPointY: " + tapPointY);
		// factor of reducing for 1920x1080
		float xFact = Float.valueOf(FloorMapService.floorWidth) / 1920.0F;
		float yFact = Float.valueOf(FloorMapService.floorHeight) / 1080.0F;
		Logger.debug("**ImagePropotinate", "xFact: " + xFact);
		Logger.debug("**ImagePropotinate", "yFact: " + yFact);

		// The larger ratio wins so both sides fit; a 3840x1080 floor gives 2 and a fitted size of
		// 1920x540.
		if (xFact > yFact) {
			compressedFactor = xFact;
		} else {
			compressedFactor = yFact;
		}
		Logger.debug("**ImagePropotinate", "compressedFactor: " + compressedFactor);

		mobileX = Float.valueOf(FloorMapService.floorWidth) / compressedFactor;
		mobileY = Float.valueOf(FloorMapService.floorHeight) / compressedFactor;
		Logger.debug("**ImagePropotinate", "mobileX: " + mobileX);
		Logger.debug("**ImagePropotinate", "mobileY: " + mobileY);

		/*factor of reducing by comparing the screen size*/
		screenX = FloorView.resolutionwidth;
		screenY = FloorView.resolutionHeight - 120;
		float sxFactor = mobileX / screenX;
		float syFactor = mobileY / screenY;

		Logger.debug("**ImagePropotinate", "screenX: " + screenX);
		Logger.debug("**ImagePropotinate", "screenY: " + screenY);

		if (sxFactor > syFactor) {
			screenfactor = sxFactor;
		} else {
			screenfactor = syFactor;
		}

		Logger.debug("**ImagePropotinate", "screenfactor: " + screenfactor);

		displayX = mobileX / screenfactor;
		displayY = mobileY / screenfactor;

		Logger.debug("**ImagePropotinate", "displayX: " + displayX);
		Logger.debug("**ImagePropotinate", "displayY: " + displayY);

		// The fitted image is centred vertically; on a 1080x1920 screen, screenfactor is 1920/1080
		// and displayY is 303.75, so fblack is (1800-303.75)/2 = 748.125.
		fblack = (screenY - displayY) / 2;
		Logger.debug("**ImagePropotinate", "fblack: " + fblack);
		//f space is calculated above the image

		clickPointX = tapPointX *screenfactor*compressedFactor;
		// With those numbers, tap (540, 900) maps to (540*1.778*2, (900-748.125)*1.778*2) = (1920,
		// 540), the floor centre; x has no offset removed.
		clickPointY = ((tapPointY - fblack)*screenfactor)*compressedFactor;

		// The range check only logs; taps outside the band still return coordinates, which are
		// negative when the tap is above the image.
		if (tapPointY >= fblack &&
				tapPointY <= fblack + displayY) {
			Logger.debug("**ImagePropotinate", "***Valid click***");
		} else {
			Logger.debug("**ImagePropotinate", "***Not a valid click***");
		}

		Logger.debug("**ImagePropotinate", "***final coordinateX***" + clickPointX);
		Logger.debug("**ImagePropotinate", "***final coordinateY***" + clickPointY);

		Float[] coordinatePoints = new Float[]{clickPointX, clickPointY};
		return coordinatePoints;

	}

}
