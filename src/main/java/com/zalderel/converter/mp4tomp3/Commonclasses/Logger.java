/*
 * Prints text to standard output with a ">>>_" prefix, for filtering logs.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

public final class Logger {
    public static void log(String textToLog) {

        System.out.println(">>>_" + textToLog);
    }
}
