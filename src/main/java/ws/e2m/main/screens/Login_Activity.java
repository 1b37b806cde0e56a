package ws.e2m.main.screens;

public class Login_Activity extends android.app.Activity {
}
