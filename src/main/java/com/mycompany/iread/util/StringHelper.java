/*
 * True only when the string is non-null and still has characters after trimming, so null, empty
 * and all-blank input give false.
 */
package com.mycompany.iread.util;

public class StringHelper {

    public static boolean isNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }
}
