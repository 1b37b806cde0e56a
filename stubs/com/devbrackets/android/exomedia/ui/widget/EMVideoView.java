/*
 * Stand-in for exomedia's EMVideoView (com.devbrackets.android.exomedia.ui.widget.EMVideoView);
 * Maven Central serves only later exomedia releases, which no longer have it. Video playback is
 * a renderer that is not rebuilt: this view takes the video's Uri, reports it prepared on the main
 * Looper, and plays nothing.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class EMVideoView extends FrameLayout {

    private OnPreparedListener onPreparedListener;
    private Uri videoUri;

    public EMVideoView(Context context) {
        super(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        if (uri == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    /** There is no renderer to start. */
    public void start() {
    }
}
