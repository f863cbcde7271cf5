package com.lanretec.wiprocmx.utils;

import android.util.Patterns;

import com.lanretec.wiprocmx.vertical.common.Constants;

public class Validation {

    /**
     * "valid" for a well-formed address, otherwise the invalid-email message.
     */
    public static String email(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() ? "valid" : Constants.INVALID_EMAIL;
    }
}
