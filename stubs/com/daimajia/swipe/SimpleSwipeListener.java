/*
 * Stand-in for com.daimajia.swipe.SimpleSwipeListener (AndroidSwipeLayout, not served by Maven
 * Central): a SwipeListener that ignores every event, for overriding the ones wanted.
 */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
