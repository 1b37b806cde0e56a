package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame laid over a picture while it is edited. The editing screens declare one but do not
 * use it, so it draws nothing.
 */
public class CropFrameOverlay extends View {

	public CropFrameOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
