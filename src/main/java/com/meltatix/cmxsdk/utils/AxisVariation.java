/*
 * Supplies floor-map navigation helpers: clamping a point into the bitmap, and turning movement
 * signs, angles and axis changes into turn phrases. Width and height are static, so each new
 * instance resets them for all instances.
 */
package com.meltatix.cmxsdk.utils;

public class AxisVariation {
	private static float bitmapWidth;
	private static float bitmapHeight;

	public AxisVariation(float width, float height) {
		bitmapWidth = width;
		bitmapHeight = height;
	}

	public float[] validateXandYVariation(float initialPositionX, float initialPositionY) {
		// A point on or beyond any edge is pulled 10 units inside it; for a 500x300 bitmap, (-5,
		// 320) takes the second branch and becomes (10, 290).
		if (initialPositionX <= 0 || initialPositionX >= bitmapWidth || initialPositionY <= 0 || initialPositionY >= bitmapHeight) {
			if (initialPositionX <= 0 && initialPositionY <= 0) {
				initialPositionX = 10;
				initialPositionY = 10;
			} else if (initialPositionX <= 0 && initialPositionY > 0) {
				initialPositionX = 10;
				if (initialPositionY >= bitmapHeight) {
					initialPositionY = bitmapHeight - 10;
				}
			} else if (initialPositionX > 0 && initialPositionY <= 0) {
				initialPositionY = 10;
				if (initialPositionX >= bitmapWidth) {
					initialPositionX = bitmapWidth - 10;
				}

			} else if (initialPositionX >= bitmapWidth && initialPositionY < bitmapHeight) {
				initialPositionX = bitmapWidth - 10;

			} else if (initialPositionX < bitmapWidth && initialPositionY >= bitmapHeight) {
				initialPositionY = bitmapHeight - 10;
			} else if (initialPositionX >= bitmapWidth && initialPositionY >= bitmapHeight) {
				initialPositionX = bitmapWidth - 10;
				initialPositionY = bitmapHeight - 10;
			}
		}
		return new float[]{initialPositionX, initialPositionY};
	}

	public int getIncrementValue(float currentStartPoint, float previousXStartPoint) {
		int incrementValue;
		// Returns 0 when the current point is smaller than the previous one and 1 otherwise, so an
		// equal point counts as 1.
		if (currentStartPoint - previousXStartPoint < 0) {
			incrementValue = 0;
		} else {
			incrementValue = 1;
		}
		return incrementValue;
	}

	public String getDirectionByAngle(double angle) {
		String movement1Direction;
		// Angles in (90,180) or (-90,0) give right, and angles in (0,90) or (-180,-90) give left;
		// exactly 0, ±90, ±180 and anything outside these ranges fall to straight.
		if (angle > 90 && angle < 180 || angle < 0 && angle > -90) {
			movement1Direction = "Take Slight Right";
		} else if (angle > 0 && angle < 90 || angle < -90 && angle > -180) {
			movement1Direction = "Take Slight Left";
		} else {
			movement1Direction = "Go Straight";
		}
		return movement1Direction;
	}

	public String getDirectionByAxisAndIncrement(String previousMajorAxis, String majorAxis, int previousIncrementValue, int incrementValue) {
		String movement1Direction;
		// Only a change from X to Y keeps this sign mapping; any other pair, including no change,
		// swaps right and left.
		if (previousMajorAxis.equals("X-AXIS") && majorAxis.equals("Y-AXIS")) {
			if (previousIncrementValue == incrementValue) {
				movement1Direction = "Take Right";
			} else {
				movement1Direction = "Take Left";
			}
		} else {
			if (previousIncrementValue == incrementValue) {
				movement1Direction = "Take Left";
			} else {
				movement1Direction = "Take Right";
			}
		}
		return movement1Direction;
	}

}
