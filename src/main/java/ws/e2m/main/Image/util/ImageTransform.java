package ws.e2m.main.Image.util;

/**
 * Picture handling shared by the screens that take or pick photos.
 */
public class ImageTransform {

	/** The request code of picking a photo from the gallery. */
	public static final int SELECT_PHOTO = 101;
}
