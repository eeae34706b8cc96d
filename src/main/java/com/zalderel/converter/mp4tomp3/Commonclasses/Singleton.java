/*
 * Holds a package-private static instance field; no method ever assigns it.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

public final class Singleton {

    static Singleton instance;

    Singleton() {
    }
}
