/*
 * Shows a one-item popup menu for a point of interest, pairing a direction icon with the PoI's
 * name; picking it asks the given FloorView to load the path to that PoI.
 */
package com.meltatix.cmxsdk.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltatix.cmxsdk.R;
import com.meltatix.cmxsdk.floormap.FloorView;

public class PoIDialog {

    public static void showMenu(final FloorView floorView, Context mContext, View v, final String poiName) {
        PopupMenu popup = new PopupMenu(mContext, v);
        Menu menu = popup.getMenu();
        menu.add(0, 1, 1, menuIconWithText(mContext.getResources().getDrawable(R.drawable.ic_poi_direction), poiName));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                floorView.loadPathOnSelectedPoI(poiName);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        popup.show();

    }

    private static CharSequence menuIconWithText(Drawable r, String title) {

        // The icon is bounded to its intrinsic size, and the ImageSpan covers only the first of
        // the four leading spaces; the other three separate the icon from the title.
        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + title); // Add space.

        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }
}
