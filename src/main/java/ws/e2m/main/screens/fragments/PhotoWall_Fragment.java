/*
 * Shows the photos stored in the database in a grid at once and repopulates after RefreshTask when
 * the device is online. The camera button is the activity's shared btn_right3: it is set up in
 * onCreateView, shown in onStart and hidden in onStop. A picked image is decoded, resized and
 * placed in the static ImageTransform.thePic before Fragment_ImageFilter opens.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The event's photo wall: its photos, newest first; a tap opens the photo's comments and likes.
 * The header's right button takes a picture from the device into the filter and frame screens,
 * which upload it.
 */
public class PhotoWall_Fragment extends Fragment {

	/**
	 * The request code lets onActivityResult ignore results meant for other requests.
	 */
	static final int REQUEST_PHOTO = 502;
	MainHome_Activity activity;
	GridView gv_photos;
	View ll_no_result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.photo_wall, container, false);
		activity.setBackground(view);
		gv_photos = (GridView) view.findViewById(R.id.gv_photos);
		ll_no_result = view.findViewById(R.id.ll_no_result);
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "11");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
				UtilClass.isNullOrBlank(caption) ? getString(R.string.photo_wall) : caption);
		ImageView btn_upload = (ImageView) activity.findViewById(R.id.btn_right3);
		btn_upload.setImageResource(R.drawable.btn_right_photo_camera);
		btn_upload.setContentDescription(getString(R.string.upload_photo));
		btn_upload.setVisibility(View.VISIBLE);
		btn_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
			}
		});
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				// The grid's adapter holds PhotoG items, so the tapped item's photoInstanceID is
				// passed on as "photoInstncID".
				b.putString("photoInstncID", ((PhotoG) parent.getItemAtPosition(position)).photoInstanceID);
				activity.util.startFragment(activity, new CommentDialog_Fragment(), "CommentDialog_Fragment", b);
			}
		});
		populate();
		// The local photos are already shown; the sync only adds a repopulate when it finishes,
		// and only if the fragment is still attached.
		if (UtilClass.isNetworkAvailable(activity)) {
			new RefreshTask(activity, new ProcessTask() {
				public void completeTask() {
					if (isAdded()) {
						populate();
					}
				}
			}, false, "2").execute();
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.findViewById(R.id.btn_right3).setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.findViewById(R.id.btn_right3).setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancel, or a result without a URI are ignored.
		if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			try {
				// The decoded bitmap is resized and stored in the static ImageTransform.thePic
				// before the filter screen opens.
				ImageTransform.thePic = activity.util.getResizedBitmap(BitmapFactory.decodeStream(in));
			} finally {
				// The stream is closed even when decoding throws.
				in.close();
			}
			activity.util.startFragment(activity, new Fragment_ImageFilter(1), "Fragment_ImageFilter");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void populate() {
		ArrayList<PhotoG> photos = activity.databaseHandler.getAllPhotoG(activity.util.currentevents.eventID, null, null, null);
		ll_no_result.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		// A new adapter is set on every populate, replacing the grid's contents.
		gv_photos.setAdapter(new ArrayAdapter<PhotoG>(activity, R.layout.photo_wall_item, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused; the root of photo_wall_item must be an ImageView for
				// this cast to work.
				ImageView image = (ImageView) (convertView != null ? convertView
						: LayoutInflater.from(activity).inflate(R.layout.photo_wall_item, parent, false));
				// Glide loads each photo's filepath and shows a placeholder until it arrives.
				Glide.with(activity).load(getItem(position).filepath).placeholder(R.drawable.image_placeholder).into(image);
				return image;
			}
		});
	}
}
