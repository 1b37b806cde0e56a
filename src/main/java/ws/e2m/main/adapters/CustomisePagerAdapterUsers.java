/*
 * Overrides images() so the inherited pager reads its pages from the static UtilClass.userImages
 * list, looked up on every call.
 */
package ws.e2m.main.adapters;

import android.app.Activity;

import java.util.List;

import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.util.UtilClass;

/**
 * The full-screen pager of another user's photos (UtilClass.userImages).
 */
public class CustomisePagerAdapterUsers extends ZoomImagePagerAdapter {

	public CustomisePagerAdapterUsers(Activity activity) {
		super(activity);
	}

	@Override
	protected List<ProfileImage> images() {
		return UtilClass.userImages;
	}
}
