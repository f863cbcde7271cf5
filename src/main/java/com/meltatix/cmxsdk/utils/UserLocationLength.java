package com.meltatix.cmxsdk.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Calculate length of the user location image
 */
public class UserLocationLength {

    /**
     * get the center of the pulsator layout
     *
     * @param userLocation: Pulasator layout object
     * @return: return x and y of circle center
     */
    public static int[] userLocationScale(final PulsatorLayout userLocation) {
        // Halves the layout params size, not the measured size: a 200 x 120 layout gives {100,
        // 60}, and a null layout gives {0, 0}.
        int userLocationWidth  = 0;
        int userLocationHeight = 0;
        if (userLocation != null) {
            ViewGroup.LayoutParams params = userLocation.getLayoutParams();
            userLocationWidth  = params.width;
            userLocationHeight = params.height;
            // MATCH_PARENT (-1) halves to 0 and WRAP_CONTENT (-2) to -1, so only explicit pixel
            // sizes give a usable center.
            userLocationWidth  /= 2;
            userLocationHeight /= 2;
        }
        return new int[]{userLocationWidth, userLocationHeight};
    }


    /**
     * get the center of the image view layout
     *
     * @param imageView: Image view object
     * @return: return x and y of circle center
     */
    public static int[] imageViewScale(final ImageView imageView) {
        // Same halving for an image view, with {0, 0} when it is null.
        int iconWidth  = 0;
        int iconHeight = 0;
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            iconWidth  = params.width;
            iconHeight = params.height;
            iconWidth  /= 2;
            iconHeight /= 2;
        }
        return new int[]{iconWidth, iconHeight};
    }
}
