/*
 * Clamps points into the bitmap area and turns coordinate changes into turn instructions, either
 * from an angle or from a switch of dominant axis. The bitmap size sits in static fields, so the
 * latest instance built sets the bounds for every instance.
 */
package com.meltatix.cmxsdk.path;

public class AxisVariation {
    private static float bitmapWidth, bitmapHeight;

    public AxisVariation(float bitmapWidth, float bitmapHeight) {
        AxisVariation.bitmapWidth = bitmapWidth;
        AxisVariation.bitmapHeight = bitmapHeight;
    }

    public float[] validateXandYVariation(float x, float y) {
        // A point is kept only when both coordinates lie strictly inside (0, width) and (0,
        // height); otherwise each offending coordinate is pulled 10 px inside its edge, e.g. width
        // 500, height 400, (-5, 450) becomes (10, 390).
        if (!(x > 0 && x < bitmapWidth && y > 0 && y < bitmapHeight)) {
            if (x <= 0 && y <= 0) {
                x = 10;
                y = 10;
            } else if (x <= 0 && y > 0) {
                x = 10;
                if (y >= bitmapHeight) {
                    y = bitmapHeight - 10;
                }
            } else if (x > 0 && y <= 0) {
                y = 10;
                if (x >= bitmapWidth) {
                    x = bitmapWidth - 10;
                }
            } else if (x >= bitmapWidth && y < bitmapHeight) {
                x = bitmapWidth - 10;
            } else if (x < bitmapWidth && y >= bitmapHeight) {
                y = bitmapHeight - 10;
            } else if (x >= bitmapWidth && y >= bitmapHeight) {
                x = bitmapWidth - 10;
                y = bitmapHeight - 10;
            }
        }

        return new float[]{x, y};
    }

    public int getIncrementValue(float newValue, float oldValue) {
        // Equal values count as rising, so 0 means strictly decreasing.
        return newValue - oldValue < 0 ? 0 : 1;
    }

    public String getDirectionByAngle(double angle) {
        if ((angle > 90 && angle < 180) || (angle < 0 && angle > -90)) {
            return "Take Slight Right";
        } else if ((angle > 0 && angle < 90) || (angle < -90 && angle > -180)) {
            return "Take Slight Left";
        }
        // Exactly 0, ±90 or 180, and angles at or beyond ±180, fall through to straight.
        return "Go Straight";
    }

    public String getDirectionByAxisAndIncrement(String previousMajorAxis, String majorAxis, int previousIncrement, int incrementValue) {
        if (previousMajorAxis.equals("X-AXIS") && majorAxis.equals("Y-AXIS")) {
            return previousIncrement == incrementValue ? "Take Right" : "Take Left";
        } else {
            return previousIncrement == incrementValue ? "Take Left" : "Take Right";
        }

    }
}
