package ws.e2m.main.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import ws.e2m.main.R;

/**
 * Runs doinBackground off the main thread behind a progress dialog, as soon as it is made; then,
 * back on the main thread, closes the dialog and calls onPreExecute with the result of the work.
 */
public abstract class ProgressThreadClass {

	public ProgressThreadClass(final Activity activity) {
		final ProgressDialog dialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(R.layout.customdialog);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					doinBackground();
				} finally {
					handler.post(new Runnable() {
						public void run() {
							if (dialog.isShowing() && !activity.isDestroyed()) {
								dialog.dismiss();
							}
							onPreExecute();
						}
					});
				}
			}
		}).start();
	}

	/** Runs on the main thread once doinBackground has finished. */
	public abstract void onPreExecute();

	public abstract void doinBackground();
}
