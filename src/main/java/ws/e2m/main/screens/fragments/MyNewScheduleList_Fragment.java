/*
 * Shows the sessions an attendee is attending. The attendee ID comes from the "ATTENDEEID"
 * argument. When the network is up, getOnlineAttende runs an AsyncTask that first syncs attendee
 * records into the local database. It sends the stored last-update time, deletes the attendees the
 * server reports as removed, inserts the returned ones and saves the new update time. After that
 * the list is built on the UI thread by populateNewListView. Offline, populateNewListView runs
 * straight away on whatever is stored. Tapping a row opens SessionInfo_Fragment with the session's
 * instance ID and track name. populateListView separately groups the user's schedule sessions by
 * start date.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CatalogAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MyNewScheduleList_Fragment extends Fragment implements View.OnClickListener,
        ChangeBrand {

    DataBaseHandler dbHandler;
    /**
     * Pattern used only by the populateListView comparator to turn start-date keys into comparable
     * dates.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    AmazingListView listView;
    private ImageView  homebtn;
    private LayoutInflater li;
    private View v;
    private TextView tv_taplink, tv_webview, txt_topHeading;
    private LinearLayout  ll_no_result;

    String exceptionMsg;
    private String attedeeId, sessionId;
    private ArrayList<Session> dataObject;
    /**
     * Cleared in onCreateView before choosing how to load the list.
     */
    boolean isDetailClick = false;

    /**
     * Captured in onAttach and used for the font-scale call and for the home button's toggle().
     */
    Activity m_activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale((m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.myschedulelist_screen_new, container, false);

        homebtn = (ImageView) view.findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        dbHandler = DataBaseHandler.getInstance(getActivity());
        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(getResources().getString(R.string.my_schedule_title));
        txt_topHeading.setVisibility(View.VISIBLE);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);

        Bundle b = getArguments();
        // The ID is taken only when present and non-empty. Otherwise attedeeId keeps its previous
        // value, null on first creation, and the attendee lookup then runs with that value.
        if (b != null && b.containsKey("ATTENDEEID")) {
            if (b.getString("ATTENDEEID") != null && b.getString("ATTENDEEID").length() > 0)
                attedeeId = b.getString("ATTENDEEID");
        }

        listView = (AmazingListView) view.findViewById(R.id.listView);
        li = LayoutInflater.from(getActivity());
        v = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // The tapped item is read back from the list's adapter and cast to Session.
                // callDetailsPage ignores a null item.
                if (position > -1) {
                    Session objSession = (Session) listView.getAdapter().getItem(position);
                    callDetailsPage(objSession);
                }
            }
        });

        branding(view);

        // The flag is reset here. In both branches an available network leads to a server sync
        // before loading, and otherwise the list is built straight from the local database.
        if (isDetailClick) {
            isDetailClick = false;
            if (UtilClass.isNetworkAvailable(getActivity())) {
                getOnlineAttende();

            } else {
                populateNewListView(attedeeId);
            }
        } else {
            if (UtilClass.isNetworkAvailable(getActivity())) {
                getOnlineAttende();

            } else {
                populateNewListView(attedeeId);
            }
        }

        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "My ScheduleList");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    void callDetailsPage(Session sesObject) {

        if (sesObject != null) {
            System.out.println("----------SESSION ID:-----" + sesObject.instanceId);
            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID", sesObject.instanceId);
            // The track title is resolved from the session's parentID through getSessionTrackName.
            bundle.putString("SESSIONTRACKNAME", getSessionTrackName(sesObject.parentID));
            ((MainHome_Activity) getActivity()).util.startFragment(this,
                    new SessionInfo_Fragment(),
                    "SessionInfo_Fragment", bundle);
        }
    }

    /**
     * Opens the activity's database handler, reads the track for this ID and the current event,
     * and closes the handler before returning the title.
     */
    private String getSessionTrackName(String sessionTrackId) {
        ((MainHome_Activity) getActivity()).databaseHandler.open();
        String trackName = ((MainHome_Activity) getActivity()).databaseHandler.getSessionTrack(
                sessionTrackId, ((MainHome_Activity) getActivity()).util.currentevents.eventID).title;
        ((MainHome_Activity) getActivity()).databaseHandler.close();

        return trackName;
    }


    private void getOnlineAttende() {
        new AsyncTask<Object, Object, Object>() {
            private ProgressDialog progdialog;
            // A new random 16-character key is made for each task run and passed to the custom
            // header builder.
            String encKey = EncryptionDecryption.RandomString(16);
            AppPreferences pref = new AppPreferences(getActivity());

            @Override
            public void onPreExecute() {
                // The dialog cannot be cancelled by touch or back, so it stays until onPostExecute
                // cancels it.
                progdialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                progdialog.show();
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false);
                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    HttpManager httpManager = new HttpManager();
                    String eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;
                    dbHandler.open();
                    // The stored last-update time for ATTENDEES under this event is sent as attr2.
                    // After a successful parse, the parsed lastModifiedDate is saved under the
                    // same key, so each run sends the value stored by the one before.
                    String lastupddate = dbHandler.getLastUpdateTime("ATTENDEES", eventID, "0");
                    dbHandler.close();
                    try {
                        JSONObject dataobj = new JSONObject();
                        // The event ID is encrypted for both parentID and id, and "0" is encrypted
                        // for strVar.
                        dataobj.put("parentID", EncryptionDecryption.encryptString(eventID, ""));
                        dataobj.put("id", EncryptionDecryption.encryptString(eventID, ""));
                        dataobj.put("strVar", EncryptionDecryption.encryptString("0", ""));
                        dataobj.put("attr2", lastupddate);

                        dataobj.put("requestID", "default");

                        httpManager.setRequestEntity(dataobj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String senderEmail = "";
                    // The sender e-mail stays empty when no user is logged in.
                    if (UtilClass.getInstance().user != null) {
                        senderEmail = UtilClass.getInstance().user.email;
                    }
                    httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(getActivity(), encKey, pref, senderEmail, eventID, "YOUR_API_KEY"));
                    try{
                        String response = httpManager.sendHttpRequest("/E2MService.svc/Attendees", 1);
                        if (!UtilClass.isNullOrBlank(response)) {
                            ParseAttendee attendeeObj = new ParseAttendee();
                            // A non-empty RefreshToken response header replaces the access token
                            // stored in preferences.
                            String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                            if (refreshToken != null && !refreshToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                            }
                            attendeeObj.doParse(response, "5", eventID, eventID, "Default");
                            dbHandler.open();
                            // The deleted field is a comma-separated ID list. The event ID and
                            // each listed ID go through sqlEscapeString before being joined into
                            // the DELETE statement.
                            if (!UtilClass.isNullOrBlank(attendeeObj.deleted)) {// delete all records with deleted IDs
                                String sql = "DELETE FROM Attendee WHERE EventID="
                                        + DatabaseUtils.sqlEscapeString(String.valueOf(attendeeObj.eventID))
                                        + " AND AttendeeID IN ("
                                        + toSqlValueList(attendeeObj.deleted) + ")";
                                dbHandler.ExecuteRequest(sql);
                            }
                            // Each parsed attendee is inserted one by one while the handler is
                            // open. The handler is closed only at the end of this block, so an
                            // exception thrown midway leaves it open.
                            if (attendeeObj.attendeList != null) {
                                for (ws.e2m.main.models.Attendee attendee : attendeeObj.attendeList) {
                                    dbHandler.insertAttendee(attendee);
                                }
                            }
                            if (!UtilClass.isNullOrBlank(attendeeObj.lastModifiedDate)) {
                                dbHandler.insertLastUpdateTime("ATTENDEES",
                                        attendeeObj.lastModifiedDate, attendeeObj.eventID, null);
                            }
                            dbHandler.close();
                        }
                    }catch (CS_Exception e){
                        // The server error message is kept in exceptionMsg, and the list is still
                        // populated afterwards from local data.
                        exceptionMsg = e.getMessage();
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    // Any other failure is only printed. doInBackground still returns null, so
                    // onPostExecute always runs.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                progdialog.cancel();
               // The list is built only while the fragment is still attached, since
               // populateNewListView goes through getActivity().
               if (getActivity() != null)
                   populateNewListView(attedeeId);
            }
        }.execute(null, null, null);
    }

    /**
     * Splits on commas, trims each part, strips one pair of matching single or double quotes, and
     * re-quotes each value with sqlEscapeString. For example, `'12', "34" ,56` becomes
     * '12','34','56'. An empty input yields one empty quoted value, ''.
     */
    private static String toSqlValueList(String ids) {
        StringBuilder list = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            // The length check keeps a lone quote character such as ' from being stripped to
            // nothing; it is escaped as it stands.
            if (value.length() >= 2
                    && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (list.length() > 0) {
                list.append(",");
            }
            list.append(DatabaseUtils.sqlEscapeString(value));
        }
        return list.toString();
    }

    void populateNewListView(String attedeeId) {
        // dataObject is reset first so that an attendee with no sessions shows an empty list
        // rather than a previous one.
        dataObject = new ArrayList<Session>();
        dbHandler.open();
        ws.e2m.main.models.Attendee attendee = dbHandler.getAttendeeByID(
                ((MainHome_Activity) getActivity()).util.currentevents.eventID, attedeeId);
        if (attendee != null) {
            // The attendee's attending field is passed as-is to getAllCheckedInSession, which
            // selects the sessions. A blank value leaves the list empty.
            sessionId = attendee.attending;
            if (attendee != null && sessionId != null && sessionId.trim().length() > 0) {
                dataObject = dbHandler.getAllCheckedInSession(
                        ((MainHome_Activity) getActivity()).util.currentevents.eventID, sessionId, "");
            }
        }
        dbHandler.close();
        // When no attendee is found, neither the adapter nor the no-result view is touched, so the
        // screen keeps what it showed before.
        if(attendee != null && dataObject != null){
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_composer_header, listView,
                    false));
            ArrayList<LayoutChild> layoutDataList = new ArrayList<>();
            ArrayList<Session> scheduleList = new ArrayList<>();
            // The adapter gets the loaded sessions together with fresh, empty layout and schedule
            // lists.
            CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), dataObject, 1, layoutDataList, scheduleList, true);

            listView.setAdapter(catalogAdapter);

            // Exactly one of the list and the no-result panel is visible after loading.
            if (!dataObject.isEmpty()) {
                ll_no_result.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                ll_no_result.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    void populateListView() {
        dbHandler.open();
        // The schedule ID is read for the current event and logged-in user. When it is blank,
        // dataObject keeps whatever it held before.
        String myScheduleId = dbHandler
                .getMySchedule(
                        ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                        ((MainHome_Activity) getActivity()).util.user.userID);
        if (myScheduleId != null && myScheduleId.trim().length() > 0) {
            dataObject = dbHandler
                    .getMyScheduleSession(
                            ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                            ((MainHome_Activity) getActivity()).util.user.userID, myScheduleId);

        }
        dbHandler.close();

        if (dataObject != null && !dataObject.isEmpty()) {
            int size = dataObject.size();
            Session sessionObject = null;
            Map<String, ArrayList<Session>> sessionMap = new HashMap<String, ArrayList<Session>>();
            for (int i = 0; i < size; i++) {
                sessionObject = dataObject.get(i);
                // Sessions are grouped in a map keyed by trimmed start date, with each date's list
                // created on first use. Sessions with an empty date are left out.
                String date = sessionObject.startDate.trim();
                if (date != null && date.length() > 0) {
                    ArrayList<Session> sessionList = sessionMap.get(date);
                    if (sessionList == null) {
                        sessionList = new ArrayList<Session>();
                    }
                    sessionList.add(sessionObject);
                    sessionMap.put(date, sessionList);
                }
            }
            // sort dates

            List<String> sortedKeys = new ArrayList<String>(sessionMap.keySet());


            Collections.sort(sortedKeys, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    try {
                        // Keys are ordered by their parsed yyyy-MM-dd value. A key that fails to
                        // parse compares as equal, so it stays wherever the sort leaves it.
                        return sdf.parse(o1).compareTo(sdf.parse(o2));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }



    @Override
    public void branding(View view) {
        // The header gets the top-bar colour, and the title container and title get the font
        // colour. There is no search button on this screen.
        RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Same reflective reset as in onDetach of the speaker list: a missing or inaccessible
            // field makes onDetach throw a RuntimeException.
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
