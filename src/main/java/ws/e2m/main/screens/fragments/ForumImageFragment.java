package ws.e2m.main.screens.fragments;

public class ForumImageFragment extends androidx.fragment.app.Fragment {
}
