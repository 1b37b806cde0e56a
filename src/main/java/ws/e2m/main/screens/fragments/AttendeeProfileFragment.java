package ws.e2m.main.screens.fragments;

public class AttendeeProfileFragment extends androidx.fragment.app.Fragment {
}
