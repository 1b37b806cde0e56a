/*
 * Grid adapter for DynamicGridView over a ProfileImage slot list that it shares with the caller.
 * reorderItems moves a photo within that same list and redraws. getView decides for each slot
 * whether it holds a photo, meaning a bitmap or a non-blank ImageUrl. A photo slot shows the image
 * with its delete and default marks, and any other slot shows the add prompt. A delete tap is
 * handed to the fragment with the cell's position.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.dynamicgrid.DynamicGridView;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.fragments.MyProfileImageViewFragment;
import ws.e2m.main.util.UtilClass;

/**
 * The photo editor's grid: the user's photos (the shown one framed, the default one marked, each
 * with a delete button) and the add slot. Photos can be dragged to a new place; the add slot stays
 * last.
 */
public class CustomiseDynamicAdapter extends BaseAdapter implements DynamicGridView.DynamicGridAdapterInterface {

	private final Activity activity;
	private final MyProfileImageViewFragment fragment;
	private final ArrayList<ProfileImage> items;

	public CustomiseDynamicAdapter(Activity activity, MyProfileImageViewFragment fragment, List<ProfileImage> items, int columns) {
		this.activity = activity;
		this.fragment = fragment;
		// The list is cast, not copied, so it must be an ArrayList, and reorders here change the
		// caller's list too.
		this.items = (ArrayList<ProfileImage>) items;
	}

	public ArrayList<ProfileImage> getItems() {
		return items;
	}

	public void reorderItems(int originalPosition, int newPosition) {
		// Nothing moves if either end is an add slot. For example, with photos at 0 and 1 and the
		// add slot at 2, dragging 0 to 2 leaves the order unchanged.
		if (!items.get(originalPosition).isAdd && !items.get(newPosition).isAdd) {
			ProfileImage item = items.remove(originalPosition);
			items.add(newPosition, item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.item_profile_image, parent, false);
		ProfileImage item = items.get(position);
		ImageView iv_photo = (ImageView) cell.findViewById(R.id.iv_photo);
		boolean isPhoto = item.bitmap != null || !UtilClass.isNullOrBlank(item.ImageUrl);
		// Cleared first, so a recycled cell does not show another slot's image while the loader
		// fetches.
		iv_photo.setImageDrawable(null);
		if (item.bitmap != null) {
			iv_photo.setImageBitmap(item.bitmap);
		} else if (isPhoto) {
			new ImageLoader(activity).DisplayImage(UtilClass.getInstance().getfullImagePath(item.ImageUrl), iv_photo);
		}
		cell.findViewById(R.id.tv_add).setVisibility(isPhoto ? View.GONE : View.VISIBLE);
		cell.findViewById(R.id.tv_default).setVisibility("1".equals(item.IsDefault) && isPhoto ? View.VISIBLE : View.GONE);
		// A profileImageIndex other than -1 gets the header background; -1 gets the grey one.
		cell.setBackgroundResource(item.profileImageIndex != -1 ? R.color.header_bg : R.color.greylight);
		View iv_delete = cell.findViewById(R.id.iv_delete);
		iv_delete.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fragment.notifyData(true, position);
			}
		});
		return cell;
	}
}
