/*
 * Loads the file path of every external image from the media store, newest DATE_ADDED first. It
 * shows them as a grid of small previews. A tap returns the path at that position as "img_path"
 * with RESULT_OK, and Cancel finishes without a result. The header takes the "color" int extra,
 * which defaults to the opaque 0xFF1F4E79.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import ws.e2m.main.R;

/**
 * Picks a picture from the device's images (latest first); answers its file path as "img_path".
 * The header takes the colour given as "color".
 */
public class ImageGalleryActivity extends Activity {

	/**
	 * Filled once in onCreate. The adapter and the click listener both index it by grid position.
	 */
	final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		findViewById(R.id.rl_gallery_header).setBackgroundColor(getIntent().getIntExtra("color", 0xFF1F4E79));
		// Only the DATA column is projected, so getString(0) below reads the file path.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the "no result" text then shows.
		if (c != null) {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
			c.close();
		}
		findViewById(R.id.tv_no_result).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		GridView gv_images = findViewById(R.id.gv_images);
		gv_images.setAdapter(new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled ImageView is reused, and anything else is replaced with a new one.
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGalleryActivity.this);
				// GridView.LayoutParams takes pixels, so each cell is 240 px tall on any screen
				// density.
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at 1/8 of each side, which is 1/64 of the pixels. A 4000x3000 photo
				// becomes 500x375.
				options.inSampleSize = 8;
				image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
				return image;
			}
		});
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes paths directly because the adapter serves paths in
				// order.
				setResult(RESULT_OK, new Intent().putExtra("img_path", paths.get(position)));
				finish();
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
