package ws.e2m.main.Image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The photo wall's picture editing: thePic is the picture handed from one editing screen to the
 * next; the filters recolour a copy and meargeBitmap lays a frame over it.
 */
public class ImageTransform {

	public static final int SELECT_PHOTO = 101;

	public static Bitmap thePic;

	/** A mutable copy of bmp. */
	public static Bitmap createNewBitmap(Context context, Bitmap bmp) {
		return bmp.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** A copy of picture with frame drawn over it, stretched to its size. */
	public static Bitmap meargeBitmap(Context context, Bitmap frame, Bitmap picture) {
		Bitmap result = createNewBitmap(context, picture);
		new Canvas(result).drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint());
		return result;
	}

	/**
	 * A recoloured copy of bmp: 0 as it is, 1 grey, 2 sepia, 3 negative, 4 brighter, 5 more
	 * contrast.
	 */
	public static Bitmap imagefilter(Context context, Bitmap bmp, int filter) {
		ColorMatrix matrix = new ColorMatrix();
		switch (filter) {
			case 1:
				matrix.setSaturation(0);
				break;
			case 2:
				matrix.setSaturation(0);
				ColorMatrix tint = new ColorMatrix();
				tint.setScale(1f, 0.85f, 0.65f, 1f);
				matrix.postConcat(tint);
				break;
			case 3:
				matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
				break;
			case 4:
				matrix.set(new float[]{1, 0, 0, 0, 60, 0, 1, 0, 0, 60, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0});
				break;
			case 5:
				matrix.set(new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
				break;
			default:
				break;
		}
		Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(bmp, 0, 0, paint);
		return result;
	}
}
