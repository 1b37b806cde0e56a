package ws.e2m.main.uielements;

import android.app.Dialog;
import android.content.Context;

import ws.e2m.main.R;

/**
 * A dialog that blocks the screen with the loading layout while work runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.CustomDialogTheme);
		setContentView(R.layout.customdialog);
		setCancelable(false);
	}
}
