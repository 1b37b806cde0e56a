package ws.e2m.main.attendees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeListFragment;
import ws.e2m.main.screens.fragments.GroupedAttendeeRecycleFragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;

public class AttendeesTest extends AppTestCase {

	MainHome_Activity home;

	Fragment open(int menu) {
		home.onOptionsItemSelectedForDynamicMenu(menu, false);
		idle();
		return current();
	}

	Fragment current() {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	RecyclerView list() {
		return (RecyclerView) current().getView().findViewById(R.id.recycler_view);
	}

	/** The names the list's rows show, bound from its adapter. */
	static List<String> names(RecyclerView rv) {
		List<String> names = new ArrayList<String>();
		RecyclerView.Adapter adapter = rv.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void listPagesThroughTheEventsAttendees() throws Exception {
		for (int i = 0; i < 150; i++) {
			api.data().getJSONObject("sync").getJSONArray("ATTENDEE").put(new JSONObject().put("EventID", "101")
					.put("ID", String.valueOf(1000 + i)).put("FirstName", "Zed" + (100 + i)).put("LastName", "Extra"));
		}
		home = openHome();
		assertEquals(AttendeeFragment.class, open(12).getClass());
		final RecyclerView rv = list();
		assertEquals(100, rv.getAdapter().getItemCount());
		rv.scrollToPosition(99);
		idleUntil(() -> rv.getAdapter().getItemCount() == 156);
	}

	@Test
	public void searchFindsOneAndAsksTheServerWhenNotStored() throws Exception {
		home = openHome();
		open(12);
		SearchView search = (SearchView) current().getView().findViewById(R.id.vw_search);
		search.setQuery("Chen", false);
		idle();
		assertEquals(Arrays.asList("Chen Wu"), names(list()));
		home.databaseHandler.deleteSyncRows("Attendee", "attendeeID", "101", new String[]{"206"});
		search.setQuery("Farah", false);
		idleUntil(() -> names(list()).equals(Arrays.asList("Farah Khan")));
	}

	@Test
	public void aGroupShowsItsMembers() throws Exception {
		home = openHome();
		RecyclerView groups = (RecyclerView) open(21).getView().findViewById(R.id.rvGroup);
		idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < groups.getChildCount(); i++) {
			rows.add(((TextView) groups.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString());
		}
		assertEquals(Arrays.asList("Investors (2)", "Speakers (2)", "Startups (2)"), rows);
		groups.getChildAt(1).findViewById(R.id.tv_group_name).performClick();
		idleUntil(() -> current() instanceof GroupedAttendeeRecycleFragment && names(list()).size() == 2);
		assertEquals(Arrays.asList("Ben Ortiz", "Chen Wu"), names(list()));
		assertEquals("Speakers", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
	}

	@Test
	public void matchmakingRanksBySharedInterests() throws Exception {
		home = openHome();
		open(12);
		((TabLayout) current().getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
		idle();
		assertEquals(Arrays.asList("Dana Fox", "Ben Ortiz", "Chen Wu"), names(list()));
		assertEquals("66.67%", ((TextView) list().getChildAt(1).findViewById(R.id.tv_percentage)).getText().toString());
	}

	@Test
	public void aFilterNarrowsTheList() throws Exception {
		home = openHome();
		home.databaseHandler.ExecuteRequest("UPDATE Settings SET Value='TRUE' WHERE Name='grpmap_enabled'");
		assertEquals(AttendeeListFragment.class, open(12).getClass());
		assertEquals(Arrays.asList("Ann Lee", "Ben Ortiz", "Chen Wu", "Dana Fox", "Eli Grant", "Farah Khan"), names(list()));
		current().getView().findViewById(R.id.iv_filter).performClick();
		idle();
		View filter = current().getView();
		filter.findViewById(R.id.tv_group).performClick();
		ListView groups = (ListView) filter.findViewById(R.id.lv_group);
		groups.performItemClick(null, 2, 0);
		filter.findViewById(R.id.ll_done).performClick();
		idle();
		assertEquals(Arrays.asList("Ben Ortiz", "Chen Wu"), names(list()));
		assertEquals("1", home.util.filterGroupSave);
	}

	@Test
	public void aProfileOpensWithTheDetailsTheAttendeeShows() throws Exception {
		home = openHome();
		open(12);
		list().getChildAt(2).performClick();
		idle();
		View profile = current().getView();
		assertEquals("Chen Wu", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("chen@example.com", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
		assertEquals(View.GONE, profile.findViewById(R.id.tv_phone).getVisibility());
		home.onBackPressed();
		idle();
		list().getChildAt(0).performClick();
		idle();
		assertEquals(MyProfileFragment.class, current().getClass());
	}

	@Test
	public void withoutTheViewPrivilegeNoProfileOpens() throws Exception {
		home = openHome();
		home.databaseHandler.ExecuteRequest("DELETE FROM UserPrivilege");
		open(12);
		list().getChildAt(1).performClick();
		idle();
		assertEquals(AttendeeFragment.class, current().getClass());
	}

	@Test
	public void myTagsAreSaved() throws Exception {
		home = openHome();
		View profile = open(23).getView();
		assertEquals("AI, Fintech, Health", ((TextView) profile.findViewById(R.id.tv_tags)).getText().toString());
		profile.findViewById(R.id.tv_edit_tags).performClick();
		idle();
		ListView tags = (ListView) current().getView().findViewById(R.id.amazlv_taglist);
		tags.getAdapter().getView(6, null, tags).performClick();
		tags.getAdapter().getView(7, null, tags).performClick();
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> current() instanceof MyProfileFragment);
		assertEquals("AI, Fintech, Retail", ((TextView) current().getView().findViewById(R.id.tv_tags)).getText().toString());
		assertEquals("33.33", percentage("205"));
		assertEquals("66.67", percentage("204"));
	}

	String percentage(String attendeeID) {
		for (MatchingAttendees match : home.databaseHandler.getAllMatchingAttendee("101", "201")) {
			if (match.attendeeID.equals(attendeeID)) {
				return match.percentage;
			}
		}
		return null;
	}
}
