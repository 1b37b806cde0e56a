package ws.e2m.main.asynctask;

import android.app.Activity;

/**
 * Signs a user in with user name and password (params), as UserLoginTask does.
 */
public class AuthenticationTask extends UserLoginTask {

	public AuthenticationTask(Activity activity, CompleteTask completeTask) {
		super(activity, null, completeTask);
	}
}
