package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.util.UtilClass;

/**
 * The photo editor's pager: one page per slot, showing the photo (the add slot's page is empty).
 */
public class CustomisePagerAdapter extends PagerAdapter {

	protected final Activity activity;
	protected final ArrayList<ProfileImage> items = new ArrayList<ProfileImage>();
	// The caller's slots, copied into items each time the pager is told they changed.
	private List<ProfileImage> slots = new ArrayList<ProfileImage>();

	public CustomisePagerAdapter(Activity activity) {
		this.activity = activity;
	}

	/** Shows these slots in place of the ones shown, and their later changes when notified. */
	public void addAll(List<ProfileImage> images) {
		slots = images;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		items.clear();
		items.addAll(slots);
		super.notifyDataSetChanged();
	}

	protected List<ProfileImage> images() {
		return items;
	}

	@Override
	public int getCount() {
		return images().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = createPage(container);
		ProfileImage item = images().get(position);
		if (item.bitmap != null) {
			page.setImageBitmap(item.bitmap);
		} else if (!UtilClass.isNullOrBlank(item.ImageUrl)) {
			new ImageLoader(activity).DisplayImage(UtilClass.getInstance().getfullImagePath(item.ImageUrl), page);
		}
		return page.getParent() == null ? addPage(container, page) : page.getParent();
	}

	protected ImageView createPage(ViewGroup container) {
		ImageView page = new ImageView(activity);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return page;
	}

	private Object addPage(ViewGroup container, View page) {
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
