/*
 * Shows one social Q&A question and its answers, read from the activity's local database for the
 * current event and user. onAttach keeps the host activity, and onCreate sets the font scale,
 * builds the image display options and initializes the shared ImageLoader. onCreateView reads the
 * QuestionID argument, wires the header, back, home and give-answer buttons, then fills the list
 * through populateSocialAnswers. That method runs again on every swipe refresh while the fragment
 * is added, reloading the question text, answer count, answers and the user's Q&A settings, which
 * decide whether the give-answer button shows.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialAnswersRecycleviewAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.SocialQASettings;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

public class Social_Question_Answers_Fragment extends Fragment implements ChangeBrand {
    ImageLoader imageLoader;
    DisplayImageOptions options;
    MainHome_Activity activity;
    RecyclerView rv_social_answers;
    ImageButton img_give_answer;
    TextView tv_cnt_answer, tv_question, tv_no_result,tv_header;
    RelativeLayout rl_progressBar;
    /**
     * Reloaded only when questionID is set, so without a question it stays null and the
     * give-answer button stays hidden.
     */
    SocialQASettings socialQASettings = null;
    SocialAnswersRecycleviewAdapter socialAnswersRecycleviewAdapter;
    LinearLayout ll_question;
    /**
     * Comes only from the "QuestionID" argument; when it is absent it stays null,
     * populateSocialAnswers skips every database read, and the list shows empty.
     */
    String questionID;
    GeneralSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onAttach and used by onCreate before any view exists; every cast assumes the host is
     * a MainHome_Activity.
     */
    Activity m_activity;
    private ImageView homebtn,iv_left_arrow;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        // The no_speaker_attende image is shown both for an empty URI and for a failed load, and
        // images are cached in memory and on disk, decoded as RGB_565 with power-of-two sampling,
        // and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, configured here with library defaults from the
        // activity context.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.social_question_answers_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,rootView);
        // The listeners and populateSocialAnswers all go through this field, so none of them may
        // run before this assignment.
        activity = (MainHome_Activity) m_activity;
        activity.setBackground((RelativeLayout) rootView.findViewById(R.id.rl_social_question_answer));
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("QuestionID")) {
                questionID = bundle.getString("QuestionID");
            }
        }
        ll_question = (LinearLayout) rootView.findViewById(R.id.ll_question);
        tv_question = (TextView) rootView.findViewById(R.id.tv_question);
        tv_cnt_answer = (TextView) rootView.findViewById(R.id.tv_cnt_answer);
        tv_no_result = (TextView) rootView.findViewById(R.id.tv_no_result);

        rl_progressBar = (RelativeLayout) rootView.findViewById(R.id.rl_progressBar);
        // The home button belongs to the activity's layout, not this fragment's view, so the
        // visibility set here changes the shared header.
        homebtn = (ImageView) activity.findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.toggle();
            }
        });

        iv_left_arrow = (ImageView) rootView.findViewById(R.id.iv_left_arrow);
        iv_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.onBackPressed();
            }
        });
        iv_left_arrow.setColorFilter(getResources().getColor(R.color.black));

        tv_header = (TextView) activity.findViewById(R.id.txt_topHeading);
        // The database is opened and closed around each group of queries; populateSocialAnswers
        // follows the same pattern.
        activity.databaseHandler.open();
        tv_header.setText(activity.databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(116)));
        activity.databaseHandler.close();

        img_give_answer = (ImageButton) rootView.findViewById(R.id.img_give_answer);
        img_give_answer.setImageResource(R.drawable.new_post);
        img_give_answer.setContentDescription("Give answer");
        img_give_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("IsGiveAnswer", true);
                bundle.putBoolean("IsEdit", false);
                // The ask screen receives the same question ID, which is null when this fragment
                // got no argument.
                bundle.putString("QuestionID", questionID);

                Social_AskQuestion_Fragment social_askQuestion_fragment = new Social_AskQuestion_Fragment();
                social_askQuestion_fragment.setArguments(bundle);
                // Tablets show the answer form through startTabletDetailsFragment, and phones go
                // through startFragment with this fragment as the source.
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, social_askQuestion_fragment, "Social_AskQuestion_Fragment", true, true);
                } else {
                    activity.util.startFragment(Social_Question_Answers_Fragment.this, social_askQuestion_fragment, "Social_AskQuestion_Fragment");
                }
            }
        });


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(270);
        gradientDrawable.setColor(activity.util.currentevents.Branding.getTopBar());
        Drawable drawable = null;
        Resources res = getResources();
        // If the shadow_round_btn XML fails to parse, only an error is logged, drawable stays
        // null, and setBackground(null) removes the button's background.
        try {
            XmlPullParser xpp = res.getXml(R.drawable.shadow_round_btn);
            drawable = Drawable.createFromXml(res, xpp);
        } catch (Exception ex) {
            Log.e("Error", "Exception loading drawable");
        }
        img_give_answer.setBackground(drawable);
        // The icon is tinted with the event's top-bar brand color, so it follows the current
        // branding.
        img_give_answer.setColorFilter(activity.util.currentevents.Branding.getTopBar());

        swipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh can arrive after the fragment is detached; returning early skips
                // database and view work that needs the activity.
                if (!isAdded()) {
                    return;
                }
                populateSocialAnswers();
            }
        });
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // This is read only when the user drags, after rv_social_answers is assigned. It
                // reports "can scroll" while the list is not at its top, so a refresh starts only at
                // the top or on an empty list.
                return rv_social_answers.canScrollVertically(-1);
            }
        });

        rv_social_answers = (RecyclerView) rootView.findViewById(R.id.rv_social_answers);
        rv_social_answers.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts empty and its item-click callback does nothing; it must exist before
        // populateSocialAnswers runs, because the list is filled through refreshData.
        socialAnswersRecycleviewAdapter = new SocialAnswersRecycleviewAdapter(new ArrayList<>(), activity, imageLoader, options, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int postion, Object obj) {

            }
        });
        rv_social_answers.setAdapter(socialAnswersRecycleviewAdapter);
        populateSocialAnswers();
        branding(rootView);
        return rootView;

    }

    /**
     * Reads the settings, the question and its answers in one open/close of the database. The
     * question text changes only if the question is found. The count changes only for a non-empty
     * list (3 answers gives "3 Answers"); with none, the previous text stays. A null list is
     * replaced by an empty one before display.
     */
    void populateSocialAnswers() {
        ArrayList<SocialQA_Answer> listSocialQA_Answers = null;
        if (questionID != null) {
            activity.databaseHandler.open();
            socialQASettings = activity.databaseHandler.getSocialQASettingsByUserID(activity.util.currentevents.eventID, activity.util.user.userID);
            SocialQA_Question socialQA_Question = activity.databaseHandler.getSocialQA_QuestionByID(activity.util.currentevents.eventID, questionID);
            listSocialQA_Answers = activity.databaseHandler.getSocialQA_AnswersByQuestionID(activity.util.currentevents.eventID, questionID);
            activity.databaseHandler.close();

            if (socialQA_Question != null) {
                tv_question.setText(socialQA_Question.questionText);
            }
            if (listSocialQA_Answers != null && !listSocialQA_Answers.isEmpty()) {
                tv_cnt_answer.setText(listSocialQA_Answers.size() + " Answers");
            }
        }
        populateSocialAnswersListView((listSocialQA_Answers == null) ? new ArrayList<>() : listSocialQA_Answers);
        // The button shows only when the setting's text equals "true" in any letter case, so
        // "TRUE" shows it and "1" or "yes" hides it.
        if (socialQASettings != null && socialQASettings.IsAllowedAnswerQuestion.equalsIgnoreCase("true")) {
            img_give_answer.setVisibility(View.VISIBLE);
        } else {
            img_give_answer.setVisibility(View.GONE);
        }
    }

    /**
     * Serves both the first load and swipe refreshes. It swaps the adapter data, shows the
     * no-result text for an empty list, and stops the spinner only if a refresh is running.
     */
    private void populateSocialAnswersListView(ArrayList<SocialQA_Answer> listSocialQA_Answers) {
        if (socialAnswersRecycleviewAdapter != null) {
            socialAnswersRecycleviewAdapter.refreshData(listSocialQA_Answers);
        }
        if (listSocialQA_Answers == null || listSocialQA_Answers.isEmpty()) {
            tv_no_result.setVisibility(View.VISIBLE);
        } else {
            tv_no_result.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the private mChildFragmentManager field of Fragment through reflection; if
            // that field does not exist in the Fragment class in use, the exception is rethrown as
            // a RuntimeException during detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void branding(View rootView) {
        // Paints the activity's include_header, not the fragment's own view, with the event's
        // top-bar color.
        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
    }
}
