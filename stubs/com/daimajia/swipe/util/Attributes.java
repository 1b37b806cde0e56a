/*
 * Stand-in for com.daimajia.swipe.util.Attributes (AndroidSwipeLayout, not served by Maven
 * Central): whether a list lets one row (Single) or many (Multiple) stay open.
 */
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }

    private Attributes() {
    }
}
