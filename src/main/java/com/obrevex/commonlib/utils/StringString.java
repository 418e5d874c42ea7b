package com.obrevex.commonlib.utils;

public class StringString {

    /** Replaces every {@code from} in place, searching on after each inserted replacement. */
    public static void replaceStringAllPlace(StringBuilder content, String from, String to) {
        int index = content.indexOf(from);
        while (index >= 0) {
            content.replace(index, index + from.length(), to);
            index = content.indexOf(from, index + to.length());
        }
    }
}
