package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.SessionListFragment;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w400dp-h3000dp")
public class AgendaTest extends AppTestCase {

    MainHome_Activity home;

    /** Opens the screen of a menu entry and returns the fragment shown. */
    Fragment open(int menuIndex) throws Exception {
        if (home == null) {
            home = openHome();
        }
        home.onOptionsItemSelectedForDynamicMenu(menuIndex, false);
        idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The texts shown (visible) under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void agendaListsTheSyncedSessionsByDayInTimeOrder() throws Exception {
        Fragment agenda = open(5);
        assertTrue(agenda instanceof SessionListFragment);
        View list = agenda.getView().findViewById(R.id.rv_sessionlist);
        idleUntil(() -> texts(list).contains("Cloud Security Workshop"));
        List<String> day1 = texts(list);
        assertTrue(day1.indexOf("Opening Keynote") < day1.indexOf("Networking Break"));
        assertTrue(day1.indexOf("Networking Break") < day1.indexOf("Cloud Security Workshop"));
        assertFalse(day1.contains("Product Roadmap"));

        agenda.getView().findViewById(R.id.img_frwd).performClick();
        idleUntil(() -> texts(list).contains("Product Roadmap"));
        assertTrue(texts(list).contains("AI in Events"));
        assertFalse("hidden from attendees", texts(list).contains("Speaker Rehearsal"));
        assertFalse(texts(list).contains("Opening Keynote"));
    }
}
