/*
 * Stand-in for exomedia's com.devbrackets.android.exomedia.core.audio.ExoMediaPlayer (the release
 * the app was written for is not served by Maven Central). The app names it only as a parameter
 * type, so it has no members.
 */
package com.devbrackets.android.exomedia.core.audio;

public class ExoMediaPlayer {

    private ExoMediaPlayer() {
    }
}
