/*
 * Decodes the picture at the intent's data URI and crops it to its centre square. Done writes the
 * crop as JPEG to getCacheDir()/rootName/crop_<millis>.jpeg and returns that path as
 * "CROPIMAGE_PATH" with RESULT_OK. Cancel, or a failed write, finishes without setting a result.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Crops the picture given as the intent's data to its centre square; Done saves the crop under
 * the cache folder and answers its path as "CROPIMAGE_PATH".
 */
public class ImageEditActivity extends Activity {

	/**
	 * Holds the cropped bitmap between onCreate and the Done tap.
	 */
	Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_edit);
		picture = load(getIntent().getData());
		if (picture == null) {
			Toast.makeText(this, R.string.gallery_image_not_readable, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The square takes the shorter side and is centred on the longer one. Example: 4000x3000
		// gives side 3000, x offset (4000-3000)/2 = 500 and y offset 0.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		picture = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.iv_image)).setImageBitmap(picture);
		findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File dir = new File(getCacheDir(), UtilClass.rootName);
				dir.mkdirs();
				// The millisecond time in the name keeps successive crops in separate files.
				File crop = new File(dir, "crop_" + System.currentTimeMillis() + ".jpeg");
				try {
					FileOutputStream out = new FileOutputStream(crop);
					picture.compress(Bitmap.CompressFormat.JPEG, UtilClass.IMAGE_QUALITY, out);
					out.close();
					// The result is set only after the file is written. A failure finishes with
					// the default RESULT_CANCELED.
					setResult(RESULT_OK, new Intent().putExtra("CROPIMAGE_PATH", crop.getAbsolutePath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/**
	 * A file URI is decoded straight from its path. Any other scheme is read through the content
	 * resolver. Any exception on that path returns null, and the caller turns null into the toast.
	 */
	private Bitmap load(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath());
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closes the stream after decoding, whether decoding succeeds or not.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
