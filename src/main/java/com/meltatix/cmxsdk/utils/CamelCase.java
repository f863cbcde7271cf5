package com.meltatix.cmxsdk.utils;

public class CamelCase {

    /**
     * Capitalises the first letter of each word and lowers the rest: "audio SYSTEM" gives
     * "Audio System".
     */
    public static String toCamelCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
