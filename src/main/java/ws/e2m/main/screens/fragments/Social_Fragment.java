package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Every cast assumes the host is a MainHome_Activity.
 */
public class Social_Fragment extends Fragment implements OnClickListener, ChangeBrand {
    private LinearLayout ll_linkedin;
    private LinearLayout ll_twitter;
    private TextView tv_taplink, tv_webview;
    /**
     * The same object as m_activity, cast once in onCreateView; onClick and its callbacks read the
     * event, preferences and database through it.
     */
    MainHome_Activity activity;
    private ImageView homebtn;
    Activity m_activity; // for maintaining activity instance across the fragment

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        m_activity = a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.social_fragment, container, false);

        activity = (MainHome_Activity) m_activity;
        // Unlike the ask-question screen, the home button here comes from this fragment's own
        // view.
        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        // On tablets the fragment's own header is hidden.
        if (activity.util.isTablet) {
            RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
            include_header.setVisibility(View.GONE);
        }

        ll_twitter = (LinearLayout) view.findViewById(R.id.ll_twitter);
        ll_twitter.setOnClickListener(this);
        // A URL that is null or only whitespace hides its row; for example, "  " trims to length
        // 0, so the row is hidden and cannot be tapped.
        if (activity.util.currentevents.twitter != null && activity.util.currentevents.twitter.trim().length() > 0) {
            ll_twitter.setVisibility(View.VISIBLE);
        } else {
            ll_twitter.setVisibility(View.GONE);
        }
        ll_linkedin = (LinearLayout) view.findViewById(R.id.ll_linkedin);
        ll_linkedin.setOnClickListener(this);
        if (activity.util.currentevents.linkedIn != null && activity.util.currentevents.linkedIn.trim().length() > 0) {
            ll_linkedin.setVisibility(View.VISIBLE);
        } else {
            ll_linkedin.setVisibility(View.GONE);
        }


        if (((MainHome_Activity) m_activity).util.isTablet) {
            RelativeLayout rl_main_social = (RelativeLayout) view.findViewById(R.id.include_header);
            rl_main_social.setVisibility(View.GONE);

        }
        tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) view.findViewById(R.id.tv_webview);
        branding(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.ll_twitter:
                // When this preference is false, the link opens only after the user presses
                // Proceed in the terms popup.
                if (!activity.pref.getBooleanPref(AppPreferences.Storage.CS_SOCIAL_TWITTER.name())) {
                    // The database is opened and closed around this single read.
                    activity.databaseHandler.open();
                    AppContent content = activity.databaseHandler.getAppContent("Terms & Conditions", "External Links");
                    activity.databaseHandler.close();
                    // If no terms content is stored, nothing happens and the tap is ignored.
                    if (content != null) {
                        // Category and Name are blanked on the fetched object before it is passed
                        // to the popup.
                        content.Category = "";
                        content.Name = "";
                        activity.showPopUpDialog(content, R.string.proceed_btn, new CompleteTask() {

                            @Override
                            public void completeTask(Object Obj) {
                                // This runs only from the popup's proceed callback, so the browser
                                // opens after the user accepts.
                                String urlString = activity.util.currentevents.twitter.trim().toString();
                                if (urlString != null) {
                                    if (!urlString.toUpperCase().startsWith("HTTP://") && !urlString.toUpperCase().startsWith("HTTPS://")) {
                                        urlString = "http://" + urlString;
                                    }
                                }
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                // startActivity throws ActivityNotFoundException if no installed
                                // app can handle the URL.
                                startActivity(myIntent);
                            }
                        });
                    }
                } else {
                    // When the preference is already true, the popup is skipped and the same URL
                    // handling runs directly.
                    String urlString = activity.util.currentevents.twitter.trim().toString();
                    if (urlString != null) {
                        if (!urlString.toUpperCase().startsWith("HTTP://") && !urlString.toUpperCase().startsWith("HTTPS://")) {
                            urlString = "http://" + urlString;
                        }
                    }
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(myIntent);
                }

                break;
            case R.id.ll_linkedin:
                // LinkedIn follows the same flow as Twitter but reads its own preference key and
                // URL.
                if (!activity.pref.getBooleanPref(AppPreferences.Storage.CS_SOCIAL_IN.name())) {
                    activity.databaseHandler.open();
                    AppContent content = activity.databaseHandler.getAppContent("Terms & Conditions", "External Links");
                    activity.databaseHandler.close();
                    if (content != null) {
                        content.Category = "";
                        content.Name = "";
                        activity.showPopUpDialog(content, R.string.proceed_btn, new CompleteTask() {

                            @Override
                            public void completeTask(Object Obj) {
                                String urlString = activity.util.currentevents.linkedIn.trim().toString();
                                if (urlString != null) {
                                    if (!urlString.toUpperCase().startsWith("HTTP://") && !urlString.toUpperCase().startsWith("HTTPS://")) {
                                        urlString = "http://" + urlString;
                                    }
                                }
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                startActivity(myIntent);
                            }
                        });
                    }
                } else {
                    String urlString = activity.util.currentevents.linkedIn.trim().toString();
                    if (urlString != null) {
                        if (!urlString.toUpperCase().startsWith("HTTP://") && !urlString.toUpperCase().startsWith("HTTPS://")) {
                            urlString = "http://" + urlString;
                        }
                    }
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(myIntent);
                }

                break;
        }
    }

    @Override
    public void branding(View v) {

        // The header gets the branding's top-bar colour. The title container, title and both row
        // labels get the branding font colour as their background.
        RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.include_header);
        rl_title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_social_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
        rl_social_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        TextView tv_sociallinks = (TextView) v.findViewById(R.id.tv_title);
        tv_sociallinks.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());


        TextView tv_linkedin = (TextView) v.findViewById(R.id.tv_linkedin);
        tv_linkedin.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        TextView tv_twitter = (TextView) v.findViewById(R.id.tv_twitter);
        tv_twitter.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Through reflection, this sets Fragment's private mChildFragmentManager field to null
        // after detach. A missing field or refused access is rethrown as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
