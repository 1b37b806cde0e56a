package ws.e2m.main.screens.fragments;

public class MyProfileFragment extends androidx.fragment.app.Fragment {
}
