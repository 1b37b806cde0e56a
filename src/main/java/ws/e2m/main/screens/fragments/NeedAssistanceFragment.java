/*
 * Shows a form with a short title and a longer details message, and sends both through
 * MarkAsSafeBroadcastTask in one of two modes chosen by the fragment arguments. In admin mode it
 * acts as a broadcast screen: it hides the attendee picker and shows a count from the local
 * database, either of attendees marked safe or of those who have not acted, depending on the
 * safe-user flag. Otherwise it sends an assistance request for the attendee in
 * selectedAttendeeIDs, which starts as "0" for the signed-in user and is changed by
 * setAttendeeAssistance. onCreateView sizes the details box to fill the screen height left after
 * the host's header, footer and banner, and turns the host's right header button into Submit.
 * onResume and onPause toggle that button and the window's fullscreen flags.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MarkAsSafeBroadcastTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.parser.ParseMarkedAsSafeBroadcast;
import ws.e2m.main.screens.MainHome_Activity;

public class NeedAssistanceFragment extends Fragment implements ChangeBrand {

    /**
     * The host, cast from m_activity in onCreateView; its databaseHandler, util and include_*
     * views are used throughout the fragment.
     */
    MainHome_Activity activity;
    TextView tv_need_assistance;
    LinearLayout ll_attendee_assistance;
    EditText edit_shortTxt;
    EditText edit_detailsTxt;
    TextView tv_addNew;
    TextView txt_topHeading;
    TextView tv_attendeename;
    private InputMethodManager imm;
    /**
     * Stored in onAttach because onCreateView needs the host before activity has been assigned.
     */
    Activity m_activity;
    boolean isAdmin = false;
    /**
     * "0" means the signed-in user; any other value is an attendee ID looked up in the database.
     * It is sent to the picker as ATTENDEEIDS and used as the attendee in the request.
     */
    String selectedAttendeeIDs = "0";
    /**
     * From IS_SAFE_USER; in admin mode it picks which count and message template are shown, and it
     * is sent as the fifth task parameter, "true" or "false".
     */
    boolean isForSafeUser = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public void branding(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        View view = inflater.inflate(R.layout.need_assistance_fragment, container, false);
        this.activity = ((MainHome_Activity) m_activity);
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The heading and the right header button belong to the host's layout, not this fragment's
        // view, so text set on them here stays after this screen leaves.
        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);

        LinearLayout ll_need_assistance = (LinearLayout) view.findViewById(R.id.ll_need_assistance);
        activity.setBackground(ll_need_assistance);

        // If there are no arguments or the keys are missing, both flags stay false, which gives
        // the non-admin assistance mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ISADMIN")) {
                isAdmin = bundle.getBoolean("ISADMIN", false);
            }
            if (bundle.containsKey("IS_SAFE_USER")) {
                isForSafeUser = bundle.getBoolean("IS_SAFE_USER", false);
            }
        }

        // Default heading; admin mode replaces it with "Broadcast message", and non-admin mode
        // with assistButtonCaption when that caption is not empty.
        txt_topHeading.setText("I need assistance");

        tv_need_assistance = (TextView) view.findViewById(R.id.tv_need_assistance);
        ll_attendee_assistance = (LinearLayout) view.findViewById(R.id.ll_attendee_assistance);
        // measure(0, 0) passes an UNSPECIFIED spec, so the row gets a measured height before
        // layout; heightAssistance below reads it. In admin mode the row is hidden afterwards, but
        // its height still counts in heightTotal.
        ll_attendee_assistance.measure(0, 0);

        ll_attendee_assistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                AttendeeMarkSafeFragment attendeeMarkSafeFragment = new AttendeeMarkSafeFragment();
                // IS_APPUSER is always true from this screen, and the current choice goes along so
                // the picker can start from it.
                bundle.putBoolean("IS_APPUSER", true);
                if (selectedAttendeeIDs != null && selectedAttendeeIDs.length() > 0) {
                    bundle.putString("ATTENDEEIDS", selectedAttendeeIDs);
                }
                attendeeMarkSafeFragment.setArguments(bundle);
                // On tablets the picker opens in the details pane; on phones startFragment is
                // given this fragment as the one it comes from.
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, attendeeMarkSafeFragment, "AttendeeMarkSafeFragment", true, true);
                } else {
                    activity.util.startFragment(NeedAssistanceFragment.this, attendeeMarkSafeFragment, "AttendeeMarkSafeFragment");
                }
            }
        });


        if (isAdmin) {
            ll_attendee_assistance.setVisibility(View.GONE);
            txt_topHeading.setText("Broadcast message");

            // Each database read in this class sits between open and close, and the handler is
            // closed straight after.
            activity.databaseHandler.open();
            // A flag of 1 counts attendees marked safe and 0 counts those yet to act, for the
            // current event.
            int isSafeUser = 0;
            if (isForSafeUser) {
                isSafeUser = 1;
            }

            long cntMarkedUser = activity.databaseHandler.fetchAttendeesCountByMarkSafe(activity.util.currentevents.eventID, isSafeUser, null);

            MarkSafeSettings markSafeSettings = activity.databaseHandler.getMarkSafeSettingsByID(activity.util.currentevents.eventID);
            activity.databaseHandler.close();

            if (isForSafeUser) {
                // Server templates replace the defaults when they are not null, and every "$$$"
                // becomes the count. For example, a count of 12 with the default gives "12
                // Attendees have marked them as safe". A template without "$$$" is shown as it is.
                String strText = "$$$ Attendees have marked them as safe";
                if (markSafeSettings != null && markSafeSettings.actionTakenCntMsg != null) {
                    strText = markSafeSettings.actionTakenCntMsg;
                }
                if (strText.indexOf("$$$") > -1) {
                    String str = "" + cntMarkedUser;
                    strText = strText.replace("$$$", str);
                }
                tv_need_assistance.setText(strText);
            } else {
                String strText = "$$$ Attendees who didn't take action";
                if (markSafeSettings != null && markSafeSettings.yetToTakenCntMsg != null) {
                    strText = markSafeSettings.yetToTakenCntMsg;
                }

                if (strText.indexOf("$$$") > -1) {
                    String str = "" + cntMarkedUser;
                    strText = strText.replace("$$$", str);
                }
                tv_need_assistance.setText(strText);
            }

        }

        // These are the host views' last measured heights; a view not yet measured reports 0.
        int heightHeader = activity.include_header.getMeasuredHeight();
        int heightFooter = activity.include_footer.getMeasuredHeight();
        int heightBanner = activity.include_banner.getMeasuredHeight();
        int heightAssistance = ll_attendee_assistance.getMeasuredHeight();

        System.out.println("----HEIGHT-----" + heightAssistance + " HEADER " + heightHeader + " " + heightFooter + " " + heightBanner);

        tv_attendeename = (TextView) view.findViewById(R.id.tv_attendeename);
        LinearLayout ll_editbox_container = (LinearLayout) view.findViewById(R.id.ll_editbox_container);
        LinearLayout.LayoutParams paramsContainer = (LinearLayout.LayoutParams) ll_editbox_container.getLayoutParams();

        System.out.println("----HEIGHT EDITCONTAINER ----- " + paramsContainer.topMargin + " " + paramsContainer.bottomMargin);

        edit_shortTxt = (EditText) view.findViewById(R.id.edit_shortTxt);
        edit_shortTxt.measure(0, 0);
        LinearLayout.LayoutParams paramsShortEdit = (LinearLayout.LayoutParams) edit_shortTxt.getLayoutParams();

        // The measured height already includes the padding.
        int heightEdit = edit_shortTxt.getMeasuredHeight();

        System.out.println("----HEIGHT EDIT -----" + heightEdit + " " + paramsShortEdit.topMargin + " " + paramsShortEdit.bottomMargin);

        // Everything stacked vertically except the details box: host chrome, the picker row, the
        // container margins, and the short field with its margins.
        int heightTotal = heightHeader + heightFooter + heightBanner + heightAssistance + paramsContainer.topMargin + paramsContainer.bottomMargin + heightEdit + paramsShortEdit.topMargin + paramsShortEdit.bottomMargin;

        //Need to get remaining height
        /* Screen height   */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Worked example: a 1920 px screen, a heightTotal of 900, and 30 dp at density 3.0 (90 px)
        // leave 1920 - 900 - 90 = 930 px for the details box.
        int remainingHeight = height - heightTotal - convertDPtoPixel(30);

        System.out.println("---------" + height + " " + heightTotal + " " + remainingHeight);

        //Set remaining height to detailsMessage because this will be big field
        edit_detailsTxt = (EditText) view.findViewById(R.id.edit_detailsTxt);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edit_detailsTxt.getLayoutParams();
        // The height is set in pixels and replaces whatever height the layout file gave the box.
        params.height = remainingHeight;
        edit_detailsTxt.setLayoutParams(params);
        edit_detailsTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While a finger is down on the tall multi-line box, the enclosing scroll
                        // container cannot take over the gesture, so the text inside the box
                        // scrolls instead of the page.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle editText's touch events.
                return false;
            }
        });

        // The host's shared right header button is relabelled Submit, and this listener replaces
        // any listener set on it before.
        tv_addNew = (TextView) activity.findViewById(R.id.tv_rightButton);
        tv_addNew.setText("Submit");
        tv_addNew.setVisibility(View.VISIBLE);

        tv_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the validation toasts.
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null)
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

                String shortTxt = edit_shortTxt.getText().toString();
                // Whitespace-only input counts as empty. The title is checked before the details,
                // so only one toast appears and focus moves to the first empty field; the
                // untrimmed text is what gets sent.
                if (shortTxt.trim().length() == 0) {
                    edit_shortTxt.setFocusableInTouchMode(true);
                    edit_shortTxt.requestFocus();
                    Toast.makeText(activity, "Please enter short title", Toast.LENGTH_LONG).show();
                    return;
                }

                String detailsMsg = edit_detailsTxt.getText().toString();

                if (detailsMsg.trim().length() == 0) {
                    edit_detailsTxt.setFocusableInTouchMode(true);
                    edit_detailsTxt.requestFocus();
                    Toast.makeText(activity, "Please enter details message", Toast.LENGTH_LONG).show();
                    return;
                }

                // Admin requests send isForSafeUser as the fifth parameter, while non-admin
                // requests send the attendee ID there. Both pass the signed-in userID second.
                if (isAdmin) {
                    MarkAsSafeBroadcastTask markAsSafeBroadcastTask = new MarkAsSafeBroadcastTask(activity, "", isAdmin, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            if (result instanceof ParseMarkedAsSafeBroadcast) {
                                ParseMarkedAsSafeBroadcast parseMarkedAsSafeBroadcast = (ParseMarkedAsSafeBroadcast) result;
                                // Only a status of "1" leads to the host's menu item 59, opened
                                // with false; any other result or type is ignored without a
                                // message.
                                if (parseMarkedAsSafeBroadcast.statusCode.equalsIgnoreCase("1")) {
                                    activity.onOptionsItemSelectedForDynamicMenu(59, false);
                                }
                            }
                        }
                    });
                    markAsSafeBroadcastTask.execute(new String[]{activity.util.currentevents.eventID, activity.util.user.userID, shortTxt, detailsMsg, String.valueOf(isForSafeUser)});
                } else {
                    if (selectedAttendeeIDs != null && selectedAttendeeIDs.length() > 0) {
                        String attendeeID = selectedAttendeeIDs;
                        // "0" is swapped for the signed-in user's ID, so the request always
                        // carries a concrete attendee ID.
                        if (selectedAttendeeIDs.equalsIgnoreCase("0")) {
                            attendeeID = activity.util.user.userID;
                        }
                        MarkAsSafeBroadcastTask markAsSafeBroadcastTask = new MarkAsSafeBroadcastTask(activity, "", isAdmin, new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {
                                if (result instanceof ParseMarkedAsSafeBroadcast) {
                                    ParseMarkedAsSafeBroadcast parseMarkedAsSafeBroadcast = (ParseMarkedAsSafeBroadcast) result;
                                    if (parseMarkedAsSafeBroadcast.statusCode.equalsIgnoreCase("1")) {
                                        activity.onOptionsItemSelectedForDynamicMenu(59, false);
                                    }
                                }
                            }
                        });
                        markAsSafeBroadcastTask.execute(new String[]{activity.util.currentevents.eventID, activity.util.user.userID, shortTxt, detailsMsg, attendeeID});
                    } else {
                        // Reached only when the selection is null or empty.
                        Toast.makeText(activity, "Please select one attendee", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        if (!isAdmin) {
            activity.databaseHandler.open();
            MarkSafeSettings markSafeSettings = activity.databaseHandler.getMarkSafeSettingsByID(activity.util.currentevents.eventID);
            activity.databaseHandler.close();

            // The caption from the settings replaces the heading only when it is not empty.
            if (markSafeSettings != null && markSafeSettings.assistButtonCaption.length() > 0) {
                txt_topHeading.setText(markSafeSettings.assistButtonCaption);
            }

            // The selection is a field on the fragment instance, so a view rebuilt after returning
            // from the picker shows the attendee chosen before.
            if (selectedAttendeeIDs != null) {
                if (selectedAttendeeIDs.equalsIgnoreCase("0")) {
                    tv_attendeename.setText("Myself");
                } else {
                    activity.databaseHandler.open();
                    Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, selectedAttendeeIDs);
                    activity.databaseHandler.close();
                    if (attendee != null) {
                        tv_attendeename.setText(attendee.attendeeName);
                    }
                }
            }

        }

        branding(view);

        return view;
    }

    /**
     * "0" selects the signed-in user. Any other ID is looked up, and if no attendee is found the
     * label and the selection both stay unchanged. It uses tv_attendeename, so it must run after
     * onCreateView.
     */
    public void setAttendeeAssistance(String strIDs) {
        if (strIDs.equalsIgnoreCase("0")) {
            tv_attendeename.setText("Myself");
            selectedAttendeeIDs = "0";
        } else {
            activity.databaseHandler.open();
            Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, strIDs);
            activity.databaseHandler.close();
            if (attendee != null) {
                tv_attendeename.setText(attendee.attendeeName);
                selectedAttendeeIDs = strIDs;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is visible the window is forced out of fullscreen. onPause undoes this
        // in reverse and hides Submit, so the two calls must stay paired.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_addNew.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        tv_addNew.setVisibility(View.GONE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private mChildFragmentManager through reflection after detach. If
            // the Fragment class in use has no field with that name, the exception is rethrown as
            // a RuntimeException and detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private int convertDPtoPixel(int size) {
        // Converts dp to pixels with the display density, and the cast truncates: 30 dp at density
        // 2.0 gives 60 px, and at 1.5 it gives 45 px.
        int sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        return sizeInPixels;
    }

}
