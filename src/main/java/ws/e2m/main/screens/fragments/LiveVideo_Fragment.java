/*
 * Plays one video stream in full screen inside the main activity. onCreateView works out the
 * stream address and the top heading, then gives the address to the video view with this fragment
 * as its prepared listener, so playback starts only once the player reports ready. onResume and
 * onPause act as a pair. onResume hides the activity's header, footer and banner, sets the window
 * full screen and lets orientation follow the device. onPause brings the bars back, clears full
 * screen and locks the screen to portrait.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.devbrackets.android.exomedia.core.audio.ExoMediaPlayer;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LiveVideo;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class LiveVideo_Fragment extends Fragment implements OnPreparedListener {
    /**
     * Set in onAttach. Every later method casts it to MainHome_Activity, so any other host
     * activity would make those casts throw ClassCastException.
     */
    Activity m_activity;
    private Activity mActivity;
    private AppPreferences mPref;
    private String LiveCastVideoURL;
    private TextView txt_topHeading;
    RelativeLayout include_banner;
    RelativeLayout include_header;
    EMVideoView emVideoView;
    MediaController mc;
    SoundPool soundPool;
    LiveVideo liveVideo;
    private ExoMediaPlayer emp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View rootView = inflater.inflate(R.layout.fragment_livevideo,
                container, false);
        // mActivity is the same instance as m_activity; it is only used to build the preferences
        // helper.
        mActivity = m_activity;
        mPref = new AppPreferences(mActivity);
        // Cleared before assignUiElements, which writes a header caption into this field. The
        // argument check below then decides what reaches the player.
        LiveCastVideoURL = "";
        assignUiElements(rootView);
        Bundle args = getArguments();
        // The VIDEOURL argument replaces the current value only when it is present and non-empty.
        // Otherwise the value assignUiElements left behind is what setupVideoView parses.
        if (args != null) {
            if (args.containsKey("VIDEOURL") && args.getString("VIDEOURL") != null && args.getString("VIDEOURL").length() > 0) {
                LiveCastVideoURL = args.getString("VIDEOURL");
            }
        }

        // Must run after assignUiElements, because setupVideoView dereferences emVideoView, which
        // is found there.
        setupVideoView(LiveCastVideoURL);
        return rootView;
    }

    private void assignUiElements(View v) {
        emVideoView = (EMVideoView) v.findViewById(R.id.video_view);

        // Looked up in the activity's layout rather than rootView, because the banner and header
        // belong to the host screen. onResume and onPause toggle include_banner.
        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);

        DataBaseHandler databaseHandler = ((MainHome_Activity) m_activity).databaseHandler;
        // Get Heading Text
        LiveCastVideoURL = databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID,
                String.valueOf(51));
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        // The same caption lookup for the current event is repeated here for the heading. A null
        // or blank result falls back to the LiveCastDetails string resource.
        String topBar = databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID,
                String.valueOf(51));
        if (!UtilClass.isNullOrBlank(topBar)) {
            txt_topHeading.setText(topBar);
        } else txt_topHeading.setText(getResources().getString(R.string.LiveCastDetails));
        txt_topHeading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        // The header and footer are reached through the activity's own fields, but the banner uses
        // the reference cached in assignUiElements.
        include_banner.setVisibility(View.GONE);

        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
        m_activity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.VISIBLE);

        // On leaving, the banner comes back only when the global UtilClass.isShowBanner flag is
        // set; otherwise it stays hidden.
        if (UtilClass.isShowBanner)
            include_banner.setVisibility(View.VISIBLE);
        else include_banner.setVisibility(View.GONE);

        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        // The requested orientation goes back to portrait, so only this screen may rotate.
        m_activity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private void setupVideoView(String videoPath) {
        // The listener is registered before the URI is set, so the ready callback produced by
        // loading the URI reaches this fragment.
        emVideoView.setOnPreparedListener(this);
        emVideoView.setVideoURI(Uri.parse(videoPath));
    }

    /**
     * The no-argument callback forwards to the overload with null. The overload ignores its
     * argument and just starts playback on emVideoView.
     */
    @Override
    public void onPrepared() {
        // The video is ready.
        onPrepared(null);
    }

    public void onPrepared(ExoMediaPlayer exoMediaPlayer) {
        emVideoView.start();
    }
}
