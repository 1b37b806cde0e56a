/*
 * Builds the About screen: it shows the installed version name and turns taps on contact rows into
 * a web page, an email chooser or a social app, with a web fallback. onAttach stores the host
 * activity. onCreateView then inflates the layout and runs initUI, initValue, clickViews and
 * branding in that order, because each later step uses views or fields the earlier ones filled.
 * The shared header, title and home button belong to the host activity, and every cast assumes it
 * is a MainHome_Activity. onClick reads the packageManager that initValue stores.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * this class is about the information about the application like services,  etc.,
 */
public class About_Fragment extends Fragment implements android.view.View.OnClickListener, ChangeBrand {
    /**
     * Set only in onAttach and stays null if the context is not an Activity; the casts in this
     * class expect a MainHome_Activity.
     */
    Activity m_activity;
    private View view;
    /**
     * intent and list are reused on every social-link tap and hold only the values from the most
     * recent one.
     */
    private Intent intent;
    private List<ResolveInfo> list;
    private LinearLayout ll_website, ll_email, ll_facebook, ll_linkedin, ll_twitter, ll_description;
    private TextView txt_topHeading, tv_app_version;
    private ImageView homebtn;
    private PackageManager packageManager;
    public AppPreferences pref;
    String versionName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity)
                m_activity).getResources()
                .getConfiguration());
        // The layout is inflated before initUI because initUI looks up most of its views inside
        // view.
        view = inflater.inflate(R.layout.about_app, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        initUI();
        initValue();
        clickViews();
        branding(view);

        return view;
    }

    private void initUI() {
        // The heading and home button are found in the activity's shared header, not in the
        // inflated layout, so they exist only if the host layout contains them.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_app_version = (TextView) view.findViewById(R.id.tv_app_version);
        ll_website = (LinearLayout) view.findViewById(R.id.ll_website);
        ll_email = (LinearLayout) view.findViewById(R.id.ll_email);
        ll_description = (LinearLayout) view.findViewById(R.id.ll_description);
        ll_facebook = (LinearLayout) view.findViewById(R.id.ll_facebook);
        ll_twitter = (LinearLayout) view.findViewById(R.id.ll_twitter);
        ll_linkedin = (LinearLayout) view.findViewById(R.id.ll_linkedin);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

    }

    private void initValue() {
        txt_topHeading.setText(getResources().getString(R.string.about));
        try {
            // Flags of 0 ask for basic package info, which is enough to read versionName.
            PackageInfo packageInfo = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the label falls back to "Version 1.0".
            versionName = "1.0";
            e.printStackTrace();
        }
        tv_app_version.setText("Version " + versionName);
        RelativeLayout rlayout = (RelativeLayout) view.findViewById(R.id.rl_main_about);
        ((MainHome_Activity) m_activity).setBackground(rlayout);


        // The home button's visibility follows a static flag in UtilClass that this fragment reads
        // but never sets.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }


        // used to check whether the social apps are installed
        packageManager = getContext().getPackageManager();

        // Reports the screen name "About" through MyApplication.
        MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "About");

    }

    private void clickViews() {
        // ll_description gets no listener, so tapping it does nothing.
        homebtn.setOnClickListener(this);
        ll_website.setOnClickListener(this);
        ll_email.setOnClickListener(this);
        ll_facebook.setOnClickListener(this);
        ll_twitter.setOnClickListener(this);
        ll_linkedin.setOnClickListener(this);
    }


    @Override
    public void branding(View view) {
        RelativeLayout header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        // The header is tinted with the top bar colour from the current event's branding, so it
        // follows the active brand and not this layout.
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
    }


    @Override
    public void onClick(View v) {
        // Views whose ids match no case fall through the switch without any action.
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            case R.id.ll_website:
                String url = "https://www.samplecompany.example";
                if (!url.toUpperCase().startsWith("HTTP://")) {
                }
                // WebFragment receives the page address under "URL" and its title under
                // "txt_title", and "About_Fragment" is passed as this fragment's tag.
                Bundle webbundle = new Bundle();
                webbundle.putString("URL", url);
                webbundle.putString("txt_title", "Website");
                ((MainHome_Activity) m_activity).util.startFragment(this, new WebFragment(), "About_Fragment", webbundle);
                break;
            case R.id.ll_email:
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email. If no
                // activity can take it, the caught ActivityNotFoundException shows a toast instead
                // of crashing.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@samplecompany.example"});
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(m_activity, R.string.no_email_client,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_facebook:
                String facebookUri = "fb://page/000000000000000";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUri));
                // MATCH_DEFAULT_ONLY lists the installed activities that can open the app scheme.
                // If the list is empty, for example because the app is not installed, the intent
                // is replaced with the https page, which a browser opens.
                list = this.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.isEmpty()) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleCompany/"));
                }
                startActivity(intent);
                break;
            case R.id.ll_twitter:
                String twitterUri = "twitter://samplecompany";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUri));
                // Same check as above: use the app scheme when a handler exists, otherwise use the
                // web profile address.
                list = this.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.isEmpty()) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/samplecompany?ref_src=twsrc%5Egoogle%7Ctwcamp%5Eserp%7Ctwgr%5Eauthor"));
                }
                startActivity(intent);
                break;
            case R.id.ll_linkedin:
                String linkedinUri = "linkedin://samplecompany";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedinUri));
                // Same app-or-web choice, using the company page address as the fallback.
                list = this.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.isEmpty()) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/samplecompany"));
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set Fragment's private mChildFragmentManager field to null after
            // detaching. If that field or access is missing in the Fragment class in use, the
            // exception is rethrown as a RuntimeException, so onDetach fails.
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
