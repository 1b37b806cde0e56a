/*
 * Lets the user write a new question or answer for the current event, or edit an existing one, and
 * post it. The arguments bundle picks the mode (IsGiveAnswer, IsEdit) and the QuestionID and
 * AnswerID. onCreateView reads them and pre-fills the text from the local database. Tapping Submit
 * checks for non-blank text and a network connection, then calls askQuestion. askQuestion runs
 * SocialQAPostTask; on a non-null result it runs SocialQADataByEventIDTask to refresh the stored
 * Q&A, then goes back. The host activity supplies the header views, the database, the current
 * event and the user.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.SocialQADataByEventIDTask;
import ws.e2m.main.asynctask.SocialQAPostTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Every cast assumes the host is a MainHome_Activity; any other host fails with a
 * ClassCastException in onCreateView.
 */
public class Social_AskQuestion_Fragment extends Fragment implements OnClickListener, ChangeBrand {
    /**
     * Set in onAttach, so it is ready before onCreateView uses it for the font scale and the
     * database lookups.
     */
    Activity m_activity;
    public AppPreferences pref;
    private EditText edit_txt;
    private TextView tv_addNew;
    private TextView tvSubmit;
    private TextView tv_question;
    private InputMethodManager imm;
    private ImageView homebtn;

    LinearLayout ll_question;
    /**
     * Both flags stay false and both IDs stay null unless the arguments supply them, which gives
     * the default mode: ask a new question.
     */
    boolean isGiveAnswer = false;
    boolean isEdit = false;
    String questionID, answerID;

    @Override
    public void onAttach(Activity m_activity1) {
        super.onAttach(m_activity1);
        this.m_activity = m_activity1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        View view = inflater.inflate(R.layout.social_ask_question_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        // The home button and title belong to the activity's layout, not this fragment's view, so
        // they are found through getActivity().
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        TextView txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(R.string.askquestion_title);

        RelativeLayout rl_main_ask_question = (RelativeLayout) view.findViewById(R.id.rl_main_ask_question);
        ((MainHome_Activity) getActivity()).setBackground(rl_main_ask_question);

        ll_question = (LinearLayout) view.findViewById(R.id.ll_question);
        tv_question = (TextView) view.findViewById(R.id.tv_question);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // QuestionID is kept only when it is non-null and non-empty, so an empty string leaves
            // questionID null and it is posted as "0".
            if (bundle.containsKey("QuestionID")) {
                if (bundle.getString("QuestionID") != null) {
                    if (bundle.getString("QuestionID").length() > 0) {
                        questionID = bundle.getString("QuestionID");
                    }
                }
            }

            // AnswerID is taken as given, so an empty string stays "" and is both looked up and
            // posted as "".
            if (bundle.containsKey("AnswerID")) {
                answerID = bundle.getString("AnswerID");
            }

            if (bundle.containsKey("IsGiveAnswer")) {
                isGiveAnswer = bundle.getBoolean("IsGiveAnswer");
            }

            if (bundle.containsKey("IsEdit")) {
                isEdit = bundle.getBoolean("IsEdit");
            }
        }

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        edit_txt = (EditText) view.findViewById(R.id.edit_txt);

        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        // There are four modes. In answer mode the question text is shown read-only above the box
        // and the box holds the answer. In question mode the question row is hidden and the box
        // holds the question. IsEdit only changes the button label and the pre-fill.
        if (isGiveAnswer) {
            ll_question.setVisibility(View.VISIBLE);
            if (isEdit) {
                tvSubmit.setText("Done");
            } else {
                tvSubmit.setText("Submit");
            }
            // Lookups are keyed by the current event ID plus the item ID; when no row is found,
            // the text is left blank.
            if (questionID != null) {
                // fetch question from database and show it to question textview
                SocialQA_Question question = ((MainHome_Activity) m_activity).databaseHandler.getSocialQA_QuestionByID(((MainHome_Activity) m_activity).util.currentevents.eventID, questionID);
                if (question != null) {
                    tv_question.setText(question.questionText);
                }
            }
            if (answerID != null) {
                // fetch answer from database and show it to answer edittext
                SocialQA_Answer answer = ((MainHome_Activity) m_activity).databaseHandler.getSocialQA_AnswerByID(((MainHome_Activity) m_activity).util.currentevents.eventID, answerID);
                if (answer != null) {
                    edit_txt.setText(answer.answerText);
                }
            }
        } else {
            // Question screen
            ll_question.setVisibility(View.GONE);
            if (isEdit) {
                tvSubmit.setText("Done");
                if (questionID != null) {
                    // fetch question from database and show it to question edittext
                    SocialQA_Question question = ((MainHome_Activity) m_activity).databaseHandler.getSocialQA_QuestionByID(((MainHome_Activity) m_activity).util.currentevents.eventID, questionID);
                    if (question != null) {
                        edit_txt.setText(question.questionText);
                    }
                }
            } else {
                tvSubmit.setText("Submit");
            }
        }

        // Must run after tvSubmit is assigned, because branding colours its text.
        branding(view);
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            case R.id.tvSubmit:
                // getCurrentFocus() can be null when no view has focus, so the keyboard is hidden
                // only when something holds focus.
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // "please enter" toast instead of posting.
                if (edit_txt.getText().toString().trim().length() != 0) {
                    if (UtilClass.isNetworkAvailable(getActivity()))
                        askQuestion(edit_txt.getText().toString().trim());
                    else
                        Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), R.string.pls_enter_qstn, Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

    private void askQuestion(String inputText) {
        final MainHome_Activity activity = (MainHome_Activity) m_activity;
        // The post takes its arguments in this order: event ID, user ID, questionID or "0",
        // answerID or "0", "1" in answer mode or "0" otherwise, then the trimmed text. For
        // example, a new question "Where?" sends (event, user, "0", "0", "0", "Where?"), and
        // editing answer A7 under question Q3 sends (event, user, "Q3", "A7", "1", text).
        new SocialQAPostTask(activity, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                // A null result ends here: there is no refresh and no back navigation, so the
                // screen and the typed text stay as they were.
                if (result == null) {
                    return;
                }
                // The lists read the stored questions and answers: fetch what changed, then go
                // back to them.
                new SocialQADataByEventIDTask(activity, activity.databaseHandler, false, new CompleteTask() {
                    @Override
                    public void completeTask(Object parsed) {
                        // Both tasks finish asynchronously, so the back navigation runs only if
                        // this fragment is still added to its activity.
                        if (isAdded()) {
                            activity.onBackPressed();
                        }
                    }
                }).execute(activity.util.currentevents.eventID, activity.util.user.userID);
            }
        }).execute(activity.util.currentevents.eventID, activity.util.user.userID, questionID == null ? "0" : questionID,
                answerID == null ? "0" : answerID, isGiveAnswer ? "1" : "0", inputText);
    }


    @Override
    public void branding(View v) {
        // The header is looked up in the activity, not in v. It gets the event branding's top-bar
        // colour, and the Submit label gets the font colour.
        RelativeLayout rl_title_container = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        tvSubmit.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Through reflection, this sets Fragment's private mChildFragmentManager field to null
        // after detach. If the field is missing or access is refused, the error is rethrown as a
        // RuntimeException, which crashes the detach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
