package ws.e2m.main.screens.fragments;

public class DisplayMapFragment extends androidx.fragment.app.Fragment {
}
