package ws.e2m.main.screens.fragments;

public class SessionInfo_Fragment extends androidx.fragment.app.Fragment {
}
