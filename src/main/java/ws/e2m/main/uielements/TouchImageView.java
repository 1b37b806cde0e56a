package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture view of the editing screens. They declare one but do not use it, so it is a plain
 * image view.
 */
public class TouchImageView extends android.widget.ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
