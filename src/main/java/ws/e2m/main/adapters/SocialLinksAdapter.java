/*
 * Fills a list of social links in which each row shows the link title in the event's branded font
 * colour and a circular image loaded through the shared ImageLoader. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, then works out the image address and drives a
 * progress spinner from the loader's callbacks. The host fragment must belong to a
 * MainHome_Activity, whose util object holds the branding.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.SocialLink;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

public class SocialLinksAdapter extends ArrayAdapter<SocialLink> {
	private ArrayList<SocialLink> objects;
	private MainHome_Activity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Reports zero rows for a null list instead of deferring to the superclass count.
	 */
	public int getCount() {
		return (objects != null) ? objects.size() : 0;
	}
 
	public SocialLinksAdapter(Fragment context, int textViewResourceId, ArrayList<SocialLink> objects, ImageLoader imageLoader,			DisplayImageOptions options) {
		super(context.getActivity(), textViewResourceId, objects);
		this.objects = objects;
		// This cast fails with a ClassCastException if the fragment's activity is not a
		// MainHome_Activity.
		this.context = (MainHome_Activity) context.getActivity();
		this.imageLoader = imageLoader;
		this.options = options;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final ViewHolder holder;
		
		// Only a freshly inflated row looks up its views and applies the font colour; a recycled
		// row brings both along through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
 
			rowView = inflater.inflate(R.layout.row_sociallink, null, false);

            holder.txt_title = (TextView) rowView.findViewById(R.id.tv1);
			holder.txt_title.setTextColor(context.util.currentevents.Branding.getFont());

			holder.image = (CircleImageView) rowView.findViewById(R.id.id_image1);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		SocialLink obj = objects.get(position);
		holder.Tag = obj;
		// The tag is written on every call, so a row inflated here carries its holder when it
		// comes back later as convertView.
		rowView.setTag(holder);
		
		holder.txt_title.setText(obj.title);
		
		// The spinner is not kept in the holder, so it is looked up again on each call.
		final ProgressBar spinner = (ProgressBar)rowView.findViewById(R.id.loading);
		// Relative image paths are resolved against the CMS host
		String imageUrl = "";
		if (!UtilClass.isNullOrBlank(obj.imageurl)) {
            // Any path starting with "http", which also covers "https", is used as it is; a blank
            // imageurl leaves imageUrl empty, and it is still passed to displayImage.
            if (!obj.imageurl.startsWith("http") && !obj.imageurl.startsWith("https"))
            {
                imageUrl = "https://cms.example/" + obj.imageurl;
            }
            else
                imageUrl =  obj.imageurl;
        }

		imageLoader.displayImage(imageUrl
				,holder.image, options, new SimpleImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
						holder.image.setVisibility(View.GONE);
					}

					// On failure both the spinner and the image are hidden, so the row shows only
					// its title.
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
						holder.image.setVisibility(View.GONE);
					}

					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						holder.image.setVisibility(View.VISIBLE);
					}
				}, new ImageLoadingProgressListener() {
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// The progress is a whole percentage; for example, 300 of 1200 bytes gives
						// 25.
						spinner.setProgress(Math.round(100.0f * current / total));
					}
				}
				);
		return rowView;
	}

	private class ViewHolder {
		SocialLink Tag = null;
		TextView txt_title;
		CircleImageView image;
	}
}
