/*
 * Runs the parent's whole download flow unchanged, and once the parent has built the view and
 * started the download, it also reveals and loads the banner image.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.util.UtilClass;

/**
 * The attendee export's download screen with the option's banner (UtilClass.defaultCSVImagePath).
 */
public class CSVDownladBannerScreenFragment extends CSVDownloadScreenFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		// Set visible here, so the banner shows on this screen whatever visibility the shared
		// layout gives it.
		iv_banner.setVisibility(View.VISIBLE);
		new ImageLoader(activity).DisplayImage(DownloadCVSFileFromURL.resolve(UtilClass.defaultCSVImagePath), iv_banner);
		return view;
	}
}
