/*
 * Shows the event's disclaimer, stored as HTML in the app content table, inside a WebView. A
 * progress view appears while a followed link loads. The header home button toggles the activity's
 * side menu. The content is loaded once in onCreateView, and onDetach clears the framework's child
 * fragment manager field through reflection.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class DisclaimerFragment extends Fragment implements View.OnClickListener, ChangeBrand {
	/**
	 * Set in onAttach only when the context is an Activity; onCreateView and onClick cast it to
	 * MainHome_Activity.
	 */
	Activity m_activity;
	private TextView txt_proceed;
	private ImageView homebtn;
	private MainHome_Activity activity;
	private TextView topHeading;
	private WebView webview;
	private View progressView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) this.m_activity).adjustFontScale(((MainHome_Activity) this.m_activity).getResources().getConfiguration());
		View v = inflater.inflate(R.layout.disclaimer, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(this.m_activity, v);
		activity = (MainHome_Activity) getActivity();
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		progressView = v.findViewById(R.id.loading);
		txt_proceed = (TextView) v.findViewById(R.id.txt_proceed);
		// This screen never shows the proceed button.
		txt_proceed.setVisibility(View.GONE);
		MyWebViewClient webViewClient = new MyWebViewClient();
		webview = (WebView) v.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		// Every page loaded in this WebView, including followed links, is requested with this
		// fixed user-agent string.
		webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.setWebViewClient(webViewClient);
		// Looks up the disclaimer by its two keys; when no row is found, the WebView loads an
		// empty page.
		AppContent disclaimer = activity.databaseHandler.getAppContent("Terms & Conditions", "Disclaimer");
		// A null base URL means the HTML is shown without an origin, and relative links in it have
		// nothing to resolve against.
		webview.loadDataWithBaseURL(null, disclaimer == null ? "" : disclaimer.Description, "text/html", "utf-8", null);
		return v;
	}

	@Override
	public void branding(View view) {
		// Looks for the header inside the view it is given and colors it with the event's top-bar
		// branding.
		RelativeLayout rell_headder = (RelativeLayout) view.findViewById(R.id.include_header);
		rell_headder.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				((MainHome_Activity) m_activity).toggle();
				break;
			default:
				break;
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			progressView.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets Fragment's private mChildFragmentManager to null after detach. If the field
			// does not exist, or access is refused, the reflection error is rethrown as a
			// RuntimeException, which stops the detach.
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
