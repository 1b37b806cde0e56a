/*
 * Tests recognitions reached through the home activity: one given from another attendee's profile
 * with a comment, and the user's own list searched by name and filtered by badge. row binds a
 * fresh view holder outside the RecyclerView's layout, so it reads a row's texts whether or not
 * that row is on screen. recognitions waits on the details fragment's list until its adapter
 * reports exactly the expected count.
 */
package ws.e2m.main.screens.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Recognition: given to another attendee (from their profile) with a badge and a comment, shown to
 * its receiver; the own recognitions searched and filtered by badge.
 */
public class RecognitionTest extends AppTestCase {

	private MainHome_Activity home;

	@Before
	public void open() throws Exception {
		home = openHome();
	}

	/** The texts of a recognition row: recognizer, badge, comment. */
	private static String row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// The holder is created and bound by hand, so the row's texts come straight from the
		// adapter's data for that position without any layout pass.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return text(holder.itemView, R.id.tv_name) + " | " + text(holder.itemView, R.id.tv_badge) + " | "
				+ text(holder.itemView, R.id.tv_comment);
	}

	/** The recognitions of the screen, once they have come. */
	private RecyclerView recognitions(final int count) throws Exception {
		final RecyclerView list = (RecyclerView) shown(home, RecognitionDetailsFragment.class).getView().findViewById(R.id.recycler_view);
		// The adapter may still be null before the data arrives, so that is checked first; the
		// exact match means recognitions(0) waits for an adapter that is set but empty.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
		return list;
	}

	@Test
	public void recognitionIsGivenFromAnAttendeesProfileAndShowsInTheirRecognitions() throws Exception {
		// Dana's profile, from the attendee list, opens her recognitions.
		home.onOptionsItemSelectedForDynamicMenu(12, false);
		// Menu id 12 opens the attendee list.
		View attendees = shown(home, AttendeeFragment.class).getView();
		((SearchView) attendees.findViewById(R.id.vw_search)).setQuery("Dana", false);
		// The query is set without submitting; idling lets the list filter before its first row is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) attendees.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		shown(home, AttendeeProfileFragment.class).getView().findViewById(R.id.tv_recognitions).performClick();
		// The profile's recognitions start out empty.
		recognitions(0);
		View details = home.findViewById(R.id.ll_main_recog_detail);
		assertEquals("Dana Fox", text(details, R.id.tv_attende_name));
		// The Recognize control shows on another attendee's recognitions; on the user's own list
		// it is gone.
		assertEquals(View.VISIBLE, details.findViewById(R.id.tvFeddback).getVisibility());
		details.findViewById(R.id.tvFeddback).performClick();
		View form = shown(home, RecognitionSubmitFragment.class).getView();
		// With no comment, submitting shows a toast and stays on the form, so the same view is
		// clicked again below.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(home.getString(R.string.pls_enter_comment), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_comment)).setText("Great demo at the booth");
		form.findViewById(R.id.btn_submit).performClick();
		// Waits for the toast that follows the submission, which names the receiver and the badge.
		idleUntil(() -> "You recognized Dana Fox as Team Player.".equals(ShadowToast.getTextOfLatestToast()));
		// The new row shows the giver, the badge and the comment.
		assertEquals("Ann Lee | Team Player | Great demo at the booth", row(recognitions(1), 0));
	}

	@Test
	public void ownRecognitionsAreSearchedAndFilteredByBadge() throws Exception {
		// Menu id 60 opens the user's own recognitions.
		home.onOptionsItemSelectedForDynamicMenu(60, false);
		RecyclerView list = recognitions(1);
		assertEquals("Chen Wu | Helpful | Thanks for the directions!", row(list, 0));
		// One's own recognitions offer no Recognize button.
		assertEquals(View.GONE, home.findViewById(R.id.tvFeddback).getVisibility());
		SearchView search = (SearchView) home.findViewById(R.id.vw_search);
		search.setQuery("ben", false);
		assertEquals(0, list.getAdapter().getItemCount());
		// A lower-case query matches the capitalised recognizer name, so the search ignores case.
		search.setQuery("chen", false);
		assertEquals(1, list.getAdapter().getItemCount());
		// Filter by the badge "Team Player", which Ann has not received.
		home.findViewById(R.id.iv_filter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		RecyclerView badges = (RecyclerView) filter.findViewById(R.id.rvBadge);
		// View type 0 is passed directly, and position 0 is the badge that the comment above
		// picks.
		RecyclerView.ViewHolder teamPlayer = badges.getAdapter().createViewHolder(badges, 0);
		badges.getAdapter().bindViewHolder(teamPlayer, 0);
		teamPlayer.itemView.performClick();
		// The badge applies on its click, so closing with cancel keeps it: the list is then empty.
		filter.findViewById(R.id.btn_csdialog_cancel).performClick();
		assertEquals(0, list.getAdapter().getItemCount());
		// The filter icon is switched to the filter_applied drawable once a badge is applied.
		assertEquals(R.drawable.filter_applied,
				shadowOf(((ImageView) home.findViewById(R.id.iv_filter)).getDrawable()).getCreatedFromResId());
	}
}
