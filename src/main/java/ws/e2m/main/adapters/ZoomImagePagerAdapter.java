package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ws.e2m.main.R;

/**
 * The full-screen pager of the user's photos: each page's photo can be zoomed.
 */
public class ZoomImagePagerAdapter extends CustomisePagerAdapter {

	public ZoomImagePagerAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected ImageView createPage(ViewGroup container) {
		View page = LayoutInflater.from(activity).inflate(R.layout.item_zoom_image, container, false);
		container.addView(page);
		return (ImageView) page.findViewById(R.id.iv_zoom_image);
	}
}
