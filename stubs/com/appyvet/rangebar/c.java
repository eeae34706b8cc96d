/* Stand-in for RangeBar's pin label formatter under the short name the app calls. */
package com.appyvet.rangebar;

public interface c {
    /** The label shown for a pin's value. */
    String a(String value);
}
