package com.meltatix.cmxsdk.utils;

public class Formulas {

    public static float avgOfTwoNumbers(float first, float second) {
        return (first + second) / 2;
    }

    public static float distanceOfTwoPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Angle in degrees, in (-180, 180], of the vector from (x, y) back to (x1, y1). Image y grows
     * downwards, so a step from (x1, y1) down the image gives -90 and a step to the left gives 0.
     */
    public static double angleBetweenTwoPoints(float x, float y, float x1, float y1) {
        return Math.toDegrees(Math.atan2(y1 - y, x1 - x));
    }
}
