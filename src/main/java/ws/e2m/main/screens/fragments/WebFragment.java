/*
 * Loads a URL from the arguments into a WebView with JavaScript enabled and shows a loading view
 * until a page finishes.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;

/**
 * Shows a web page ("URL") in the event home, with "txt_title" as the heading; links open in the
 * same view.
 */
public class WebFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_fragment, container, false);
		final View progressView = view.findViewById(R.id.loading);
		WebView webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps navigation inside this WebView instead of handing links to
		// a browser. onPageFinished hides the loading view, which stays visible when no URL is
		// loaded.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressView.setVisibility(View.GONE);
			}
		});
		Bundle bundle = getArguments();
		if (bundle != null) {
			TextView heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
			// The heading changes only when a title is given; otherwise the previous screen's
			// heading remains.
			if (heading != null && bundle.getString("txt_title") != null) {
				heading.setText(bundle.getString("txt_title"));
			}
			String url = bundle.getString("URL");
			// A null or blank URL loads nothing; surrounding spaces are removed before loading.
			if (url != null && url.trim().length() > 0) {
				webview.loadUrl(url.trim());
			}
		}
		return view;
	}
}
