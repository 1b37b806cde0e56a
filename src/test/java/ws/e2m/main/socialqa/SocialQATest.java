/*
 * Drives the event's Social Q&A screens through the home activity, with each step waiting in
 * idleUntil for the fragment or list row it needs before touching it. Text typed into the ask
 * screen goes to the test's fake API, and the tests read the stored records back with api.find and
 * api.list. Some tests change that data first to steer what the server answers. openSocialQA is
 * the shared entry point, and it returns only once the user's own answer has loaded.
 */
package ws.e2m.main.socialqa;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;


import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.Attendee_Social_QA_Fragment;
import ws.e2m.main.screens.fragments.My_Social_QA_Fragment;
import ws.e2m.main.screens.fragments.Social_AskQuestion_Fragment;
import ws.e2m.main.screens.fragments.Social_QA_Fragment;
import ws.e2m.main.screens.fragments.Social_Question_Answers_Fragment;

public class SocialQATest extends ScreensTestCase {

	@Test
	public void askAQuestionAndAnswerIt() throws Exception {
		View qa = openSocialQA();
		click(qa, R.id.img_ask_question);
		View ask = screen(Social_AskQuestion_Fragment.class);
		((EditText) ask.findViewById(R.id.edit_txt)).setText("Where is the cloakroom?");
		click(ask, R.id.tvSubmit);
		// Submitting returns to the Q&A list. Tab 1 holds rv_social_qa, and the new question must
		// appear there before it can be tapped.
		qa = screen(Social_QA_Fragment.class);
		((TabLayout) qa.findViewById(R.id.tab)).getTabAt(1).select();
		clickRow(qa, R.id.rv_social_qa, "Where is the cloakroom?");

		View answers = screen(Social_Question_Answers_Fragment.class);
		click(answers, R.id.img_give_answer);
		// The answer is typed into the same ask fragment, which now shows the question it answers
		// in tv_question.
		ask = screen(Social_AskQuestion_Fragment.class);
		assertEquals("Where is the cloakroom?", text(ask, R.id.tv_question));
		((EditText) ask.findViewById(R.id.edit_txt)).setText("Left of the entrance.");
		click(ask, R.id.tvSubmit);
		answers = screen(Social_Question_Answers_Fragment.class);
		// The answers fragment is looked up again on every check rather than through answers, so
		// the view searched is always the one currently in front.
		idleUntil(() -> row(screen(Social_Question_Answers_Fragment.class), R.id.rv_social_answers, "Left of the entrance.") != null);
		assertEquals("1 Answers", text(screen(Social_Question_Answers_Fragment.class), R.id.tv_cnt_answer));
		// The answer is checked on the fake server too, not only on screen.
		JSONObject stored = api.find("socialQAAnswers", "AnswerText", "Left of the entrance.");
		assertEquals("201", stored.getString("PostedBy"));
	}

	@Test
	public void myAnswersAndAnAttendeesAnswers() throws Exception {
		View qa = openSocialQA();
		// The first tab lists the user's own answers: the question they answered is there, and Ben
		// Ortiz's answer is not.
		assertNotNull(row(qa, R.id.rv_my_qa, "Which talk are you looking forward to most?"));
		assertNull(row(qa, R.id.rv_my_qa, "The robotics demo on day two."));
		((TabLayout) qa.findViewById(R.id.tab)).getTabAt(2).select();
		// Tab 2 lists attendees, and tapping one opens that attendee's My_Social_QA_Fragment.
		clickRow(qa, R.id.rv_attendes_list, "Ann Lee");
		click(screen(My_Social_QA_Fragment.class), R.id.img_ask_question);
		// Two back presses lead back to Social_QA_Fragment, which screen() then waits for.
		home.onBackPressed();
		home.onBackPressed();
		View list = screen(Social_QA_Fragment.class);
		((TabLayout) list.findViewById(R.id.tab)).getTabAt(2).select();
		clickRow(list, R.id.rv_attendes_list, "Ben Ortiz");
		View ben = screen(My_Social_QA_Fragment.class);
		idleUntil(() -> row(ben, R.id.rv_my_qa, "The robotics demo on day two.") != null);
		assertEquals("Ben Ortiz", text(ben, R.id.tv_attende_name));
		assertNull(row(ben, R.id.rv_my_qa, "The opening keynote."));
		// On another attendee's page the ask button is hidden.
		assertEquals(View.GONE, ben.findViewById(R.id.img_ask_question).getVisibility());
	}

	@Test
	public void editMyAnswer() throws Exception {
		View qa = openSocialQA();
		// Tapping the row of the user's own answer reveals its edit control.
		clickRow(qa, R.id.rv_my_qa, "Which talk are you looking forward to most?");
		View edit = row(qa, R.id.rv_my_qa, "Which talk are you looking forward to most?").findViewById(R.id.ll_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		View ask = screen(Social_AskQuestion_Fragment.class);
		// The ask fragment opens in edit mode, prefilled with the current answer and with its
		// button reading Done.
		assertEquals("The opening keynote.", text(ask, R.id.edit_txt));
		assertEquals("Done", text(ask, R.id.tvSubmit));
		((EditText) ask.findViewById(R.id.edit_txt)).setText("The closing panel.");
		click(ask, R.id.tvSubmit);
		idleUntil(() -> view(Social_QA_Fragment.class) != null
				&& row(view(Social_QA_Fragment.class), R.id.rv_my_qa, "The closing panel.") != null);
		assertEquals("The closing panel.", api.find("socialQAAnswers", "ID", "1").getString("AnswerText"));
	}

	@Test
	public void whoMayAskAndAnswerFollowsTheSettings() throws Exception {
		// Switching to user 203 before opening makes the app load that user's settings, which here
		// forbid both asking and answering.
		home.util.user.userID = "203";
		home.onOptionsItemSelectedForDynamicMenu(116, false);
		View qa = screen(Social_QA_Fragment.class);
		// Waits until the settings for event 101 and user 203 are stored locally and all three
		// tabs exist, so the checks below see the settings already applied.
		idleUntil(() -> home.databaseHandler.getSocialQASettingsByUserID("101", "203") != null
				&& ((TabLayout) qa.findViewById(R.id.tab)).getTabCount() == 3);
		assertEquals(View.GONE, qa.findViewById(R.id.img_ask_question).getVisibility());
		((TabLayout) qa.findViewById(R.id.tab)).getTabAt(1).select();
		clickRow(qa, R.id.rv_social_qa, "Any tips for the networking evening?");
		View answers = screen(Social_Question_Answers_Fragment.class);
		assertEquals(View.GONE, answers.findViewById(R.id.img_give_answer).getVisibility());
	}

	@Test
	public void aBlankOrRefusedQuestionIsNotPosted() throws Exception {
		click(openSocialQA(), R.id.img_ask_question);
		View ask = screen(Social_AskQuestion_Fragment.class);
		((EditText) ask.findViewById(R.id.edit_txt)).setText("   ");
		click(ask, R.id.tvSubmit);
		// A question of only spaces is refused on the device, with a toast.
		assertEquals("Please enter your question", ShadowToast.getTextOfLatestToast());

		// The fake server's settings are flipped to forbid asking, so the second, non-blank
		// question is refused by the server instead.
		api.list("socialQASettings").getJSONObject(0).put("IsAllowedAskQuestion", "false");
		((EditText) ask.findViewById(R.id.edit_txt)).setText("May I ask?");
		click(ask, R.id.tvSubmit);
		idleUntil(() -> "Asking questions is not allowed".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(view(Social_AskQuestion_Fragment.class));
		// The server still holds two questions, so neither attempt added one.
		assertEquals(2, api.list("socialQAQuestions").length());
	}

	@Test
	public void anEventWithoutSocialQAShowsTheServersWord() throws Exception {
		// An empty settings list makes the server's message appear as a toast, and no question
		// gets stored locally.
		api.data().put("socialQASettings", new org.json.JSONArray());
		home.onOptionsItemSelectedForDynamicMenu(116, false);
		idleUntil(() -> "Social Q&A is not set up for this event".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(home.databaseHandler.getSocialQA_QuestionByID("101", "1"));
	}

	/**
	 * Opens Social Q&A from menu entry 116 and returns its view once the answer row has loaded, so
	 * callers start with data on screen.
	 */
	View openSocialQA() throws Exception {
		home.onOptionsItemSelectedForDynamicMenu(116, false);
		idleUntil(() -> view(Social_QA_Fragment.class) != null
				&& row(view(Social_QA_Fragment.class), R.id.rv_my_qa, "The opening keynote.") != null);
		return view(Social_QA_Fragment.class);
	}

	@Test
	public void theQAAttendeesEntryListsTheAttendeesAndOpensOne() throws Exception {
		// Entry 117 opens a separate attendee list. Tapping an attendee there leads to their
		// profile and sets currentAttendee.
		home.onOptionsItemSelectedForDynamicMenu(117, false);
		View attendees = screen(Attendee_Social_QA_Fragment.class);
		assertNotNull(row(attendees, R.id.rv_attendes_list, "Chen Wu"));
		clickRow(attendees, R.id.rv_attendes_list, "Ben Ortiz");
		screen(AttendeeProfileFragment.class);
		assertEquals("202", home.currentAttendee.attendeeID);
	}
}
