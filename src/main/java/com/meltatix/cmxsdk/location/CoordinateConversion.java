/*
 * Converts a floor position measured in feet into pixel coordinates on the map bitmap by scaling
 * each axis by bitmap size over floor size. locationInPx accepts only the Units.FEET unit and
 * passes the strings on to feetToPxCoordinate.
 */
package com.meltatix.cmxsdk.location;

import android.util.Log;

import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.MessageThrow;
import com.meltatix.cmxsdk.utils.Units;

public class CoordinateConversion {
    private String unit;
    private String TAG=CoordinateConversion.class.getSimpleName();
    private float bitmapWidth=0,bitmapHeight=0;
    private float originalWidth=0,originalHeight=0;
    public CoordinateConversion(String unit,float bitmapWidth,float bitmapHeight
            ,float originalWidth,float originalHeight) {
        this.unit = unit;
        this.bitmapWidth=bitmapWidth;
        this.bitmapHeight=bitmapHeight;
        this.originalWidth=originalWidth;
        this.originalHeight=originalHeight;

    }

    public float[] locationInPx(String xCoordinate, String yCoordinate) throws MessageThrow {
        try {
            if(!unit.equals(Units.FEET.toString())){
                throw new MessageThrow(MessageThrow.UN_EXPECTED_UNIT);
            }
            float[] location=feetToPxCoordinate(xCoordinate,yCoordinate);
            Log.e("RAV","location:"+location[0]+" , "+location[1]);
            return location;

        }catch (Exception e){
            Logger.debug(TAG, e);
            throw new MessageThrow(MessageThrow.UN_EXPECTED_UNIT);
        }
    }
    public float[] feetToPxCoordinate(String xCoordinate, String yCoordinate) throws MessageThrow {
        try {
            float x = Float.parseFloat(xCoordinate);
            float  y = Float.parseFloat(yCoordinate);
            Log.e("***final coordinateX***", "x :: " + x + "y :: " + y);

            // A 1000 px wide bitmap of a 200 ft floor with x = 50 gives 1000 * 50 / 200 = 250 px.
            // A zero floor size gives Infinity or NaN rather than an exception.
            x = bitmapWidth*x/originalWidth;
            y = bitmapHeight*y/originalHeight;
            Log.e("RAV","feetToPxCoordinate :"+x+" , "+y);
            return new float[] {x,y};
        }catch (Exception e){
            Logger.debug(TAG,e);
            throw new MessageThrow(MessageThrow.UN_EXPECTED_ERROR);
        }
    }
}
