package com.lanretec.wiprocmx.utils;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class DrawZone {


    /**
     * To get the zone paint
     * @param color color
     * @param strokeWidth strokewidth
     * @return Paint object
     */
    public static Paint zonePaint(final int color, final int strokeWidth) {
        // FILL style paints the inside of the zone, and anti-aliasing smooths its slanted edges.
        Paint zonePaint = new Paint();
        zonePaint.setDither(true);
        zonePaint.setColor(color);
        zonePaint.setStyle(Paint.Style.FILL);
        zonePaint.setStrokeJoin(Paint.Join.MITER);
        zonePaint.setStrokeCap(Paint.Cap.BUTT);
        zonePaint.setStrokeWidth(strokeWidth);
        zonePaint.setAntiAlias(true);

        return zonePaint;
    }

    /**
     * Get the zone path
     * @param zoneList zone list
     * @return zone path
     */
    public static Path drawZone(final List<float[]> zoneList) {
        // zoneList must hold at least one point, with x at index 0 and y at index 1 of each array;
        // an empty list throws.
        Path zonePath = new Path();
        zonePath.moveTo(zoneList.get(0)[0], zoneList.get(0)[1]);
        for (int i = 1; i < zoneList.size(); i++) {
            float[] zone = zoneList.get(i);
            //Draw the lines
            zonePath.lineTo(zone[0], zone[1]);
        }
        // Returns to the first point so the outline is closed and the fill covers the whole
        // polygon.
        zonePath.lineTo(zoneList.get(0)[0], zoneList.get(0)[1]);
        return zonePath;
    }
}
