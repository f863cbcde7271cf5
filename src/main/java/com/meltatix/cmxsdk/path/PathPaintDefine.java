/*
 * Builds stroke Paints for drawing routes: every call creates a fresh anti-aliased, dithered,
 * round-joined and round-capped stroke Paint, then adds a dash effect, a blur or both. The static
 * field only holds the Paint being set up, so Paints returned earlier are not changed by later
 * calls.
 */
package com.meltatix.cmxsdk.path;

import android.graphics.BlurMaskFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class PathPaintDefine {

    private static Paint paint;

    private static void init(int color, float width) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static Paint paintDefine(int pathColor, float pathStrokes) {
        init(pathColor, pathStrokes);
        return paint;
    }

    public static Paint paintDefine(int pathColor, float pathStrokes, int pathDashedWidth) {
        init(pathColor, pathStrokes);
        // Dash on and off lengths are both pathDashedWidth, e.g. 10 gives 10 drawn, 10 gap.
        paint.setPathEffect(new DashPathEffect(new float[]{pathDashedWidth, pathDashedWidth}, 0));
        return paint;
    }

    public static Paint blurPaint(int pathColor, float pathStrokes) {
        init(pathColor, pathStrokes);
        // Blur radius is fixed at 15 whatever the stroke width.
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    public static Paint blurPaint(int pathColor, float pathStrokes, float pathDashedWidth) {
        init(pathColor, pathStrokes);
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        paint.setPathEffect(new DashPathEffect(new float[]{pathDashedWidth, pathDashedWidth}, 0));
        return paint;
    }
}
