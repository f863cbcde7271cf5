package com.lanretec.wiprocmx.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboard {

    /**
     * method to hide the keyboard when is used
     *
     * @param v: current View
     */
    public static void hide(final Context context, final View v) {
        // v may be any view attached to the window; its token picks the input session to close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
