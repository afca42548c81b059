/*
 * Builds a log tag by prefixing a class's simple name with "UU-".
 */
package com.alneren.txhAdmin.utils;

public class LogTagFactory {

    public static String tagName(Class cls) {
        return "UU-" + cls.getSimpleName();
    }
}
