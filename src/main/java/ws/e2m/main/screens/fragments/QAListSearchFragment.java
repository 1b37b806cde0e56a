/*
 * Reads the event's Q&A sessions from the local database once, when the view is built, and keeps
 * the open ones in openQA. Every keystroke runs search(), which filters that list by title or
 * place and sets a new adapter. Tapping a result goes to openQA(). That either opens the question
 * screen directly or first runs CheckSessionQATask and goes on only when the server answers with
 * status "1".
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.QAListAdapter;
import ws.e2m.main.asynctask.CheckSessionQATask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.QA;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Searches the sessions whose Q&A is open (always, or now within its time window) by title or
 * place, over all dates. A result opens the session's Q&A; one that is not always open asks the
 * server first.
 */
public class QAListSearchFragment extends Fragment {

	private MainHome_Activity activity;
	/**
	 * The only list the search filters, so typing never reads the database again.
	 */
	private final ArrayList<QA> openQA = new ArrayList<QA>();
	private RecyclerView rv_search;
	private View ll_no_result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.fragment_qa_search, container, false);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(R.string.qa_search);
		for (QA qa : activity.databaseHandler.getAllQASessionByDate(activity.util.currentevents.eventID, "", false)) {
			// Example: ActiveSessionQA " True " passes after trimming and case folding. Any other
			// value is kept only when both date comparisons pass.
			if (qa.ActiveSessionQA.trim().equalsIgnoreCase("true")
					|| (activity.util.compareDateWithCurrentDate(qa.QAActivatedOn) >= 0
					&& activity.util.compareDateWithCurrentDate(qa.QADeactivatedOn) <= 0)) {
				openQA.add(qa);
			}
		}
		rv_search = (RecyclerView) view.findViewById(R.id.rv_search);
		rv_search.setLayoutManager(new LinearLayoutManager(activity));
		ll_no_result = view.findViewById(R.id.ll_no_result);
		EditText edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
		edtxt_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				search(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// An empty query matches every entry, because contains("") is always true, so the screen
		// opens with all open sessions listed.
		search("");
		return view;
	}

	private void search(String text) {
		// Example: " Hall " becomes "hall", which matches "Main HALL".
		String query = text.toLowerCase().trim();
		ArrayList<QA> found = new ArrayList<QA>();
		for (QA qa : openQA) {
			// String.valueOf keeps a null title or location from throwing; such a field is
			// compared as the text "null".
			if (String.valueOf(qa.mSession.title).toLowerCase().contains(query)
					|| String.valueOf(qa.mSession.location).toLowerCase().contains(query)) {
				found.add(qa);
			}
		}
		rv_search.setAdapter(new QAListAdapter(activity, this, found, new QAListAdapter.ClickListener() {
			@Override
			public void onAdapterItemClick(View view, QA seletedQA) {
				openQA(seletedQA);
			}
		}, true));
		// The no-result view shows exactly when the filter found nothing.
		ll_no_result.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void openQA(final QA qa) {
		// Sessions marked always open skip the server check.
		if (qa.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
			askQuestion(qa);
			return;
		}
		new CheckSessionQATask(activity, new CompleteTask() {
			@Override
			public void completeTask(Object output) {
				ParseCheckSessionQAResponse parser = (ParseCheckSessionQAResponse) output;
				// The check can finish after the user has left, so nothing is done once the
				// fragment is detached.
				if (!isAdded()) {
					return;
				}
				// Status "1" lets the user ask a question; any other status shows the server's
				// message instead.
				if (parser.StatusCode.equalsIgnoreCase("1")) {
					askQuestion(qa);
				} else {
					Toast.makeText(activity, parser.MessageText, Toast.LENGTH_LONG).show();
				}
			}
		}).execute(qa.qaId, activity.util.user.userID);
	}

	private void askQuestion(QA qa) {
		Bundle bundle = new Bundle();
		// Only the session's ID is passed on, under SESSIONID.
		bundle.putString("SESSIONID", qa.qaId);
		activity.util.startFragment(this, new AskaQuestionCategoryFragment(), "AskAQuestion_Fragment", bundle);
	}
}
