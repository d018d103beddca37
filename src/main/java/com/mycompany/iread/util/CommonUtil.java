/*
 * Joins a list of strings into one comma-separated string, and a null list gives null rather than
 * an empty string.
 */
package com.mycompany.iread.util;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CommonUtil {

    public static String listToString(List<String> list) {
        return list == null ? null : StringUtils.join(list, ",");
    }
}
