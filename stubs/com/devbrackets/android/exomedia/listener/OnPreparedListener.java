/*
 * Stand-in for exomedia's com.devbrackets.android.exomedia.listener.OnPreparedListener (the
 * release with EMVideoView is not served by Maven Central): told when a video is ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
