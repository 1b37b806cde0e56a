package ws.e2m.main.models;

import android.view.View;

/**
 * A screen that colours its views with the current event's branding. MainHome_Activity calls
 * branding with the screen's view once the view is created.
 */
public interface ChangeBrand {

	void branding(View view);
}
