package ws.e2m.main.screens.fragments;

public class SpeakerDetail_Fragment extends androidx.fragment.app.Fragment {
}
