package ws.e2m.main.Image.util;

import android.graphics.Bitmap;

/**
 * The picture being worked on, shared between the screens that pick, edit and send it.
 */
public class ImageTransform {

	public static Bitmap thePic;
}
