package ws.e2m.main.agenda;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Opens agenda and meeting screens from the event home and reads what they show. A tall screen,
 * so that every row of the lists is laid out.
 */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class AgendaTestCase extends AppTestCase {

    MainHome_Activity home;

    /** Opens the screen of a menu entry and returns the fragment shown. */
    Fragment open(int menuIndex) throws Exception {
        if (home == null) {
            home = openHome();
        }
        Fragment before = top();
        home.onOptionsItemSelectedForDynamicMenu(menuIndex, false);
        idleUntil(() -> top() != null && top() != before);
        return top();
    }

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Waits for a screen of this type on top and returns it. */
    <T> T waitFor(Class<T> type) throws Exception {
        idleUntil(() -> type.isInstance(top()));
        return type.cast(top());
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

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text: the nearest view around it that takes taps, or the list row holding it. */
    void tap(View root, String text) throws Exception {
        idleUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    JSONArray userRows(String type) {
        return api.data().optJSONObject("userSync").optJSONArray(type);
    }

    static JSONObject row(JSONArray rows, String field, String value) throws Exception {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
