/*
 * Shows a checklist of open events read from the local database, first refreshed from the server
 * by OpenEventTask when the network is up and a user is logged in. Checking a row flips that
 * event's select flag and updates selectedEvents, a comma-separated ID string that the select
 * button sends through SubmitOpenEventTask. After a submit, EventTask reloads the user's events
 * and control moves to EventListActivity; cancel and back also go there. A search bar filters the
 * loaded eventList by name or short address on every keystroke, rebuilding the adapter each time.
 * Colors come from hex string fields and from two media records read from the database.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.OpenEventTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SubmitOpenEventTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.OpenEvent;
import ws.e2m.main.util.UtilClass;

/**
 * Implements View.OnClickListener for the select, cancel and search controls, and the
 * swipe-refresh listener that reloads the list.
 */
public class OpenEventListActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last list read by populateEventList; filterEvent searches this in-memory list, not a fresh
     * database query, so results reflect the most recent load.
     */
    private ArrayList<OpenEvent> eventList;
    private ListView lv_open_event_list;
    private RelativeLayout rl_no_result;
    private TextView tv_no_result;
    private RelativeLayout rl_open_event_list;
    private TextView tv_select_event;
    /**
     * Comma-separated IDs of checked events, for example "4,9"; built only by the adapter's
     * getSelectedEvents, cleared on create and on refresh, and sent by submitSelectedEvents.
     */
    private String selectedEvents = "";
    private TextView txt_topHeading;
    private RelativeLayout rl_open_event_list_header;
    private ImageView iv_cancel;
    private RelativeLayout rl_cancel;
    private EditText id_edttxt_search;
    private RelativeLayout include_search;
    private LinearLayout ll_btn_search;
    InputMethodManager imm;
    /**
     * All color fields are hex strings parsed with Color.parseColor, which throws
     * IllegalArgumentException on a malformed value, so they must stay in "#RRGGBB" style.
     */
    private String topBarColor = "#FFFFFF";
    private DataBaseHandler dbHandler;
    public String iconbackColor = "#000000";
    public String eventbodyfontColor = "#000000";
    public String eventboxbackColor = "#FFFFFF";
    public String eventtitlefontColor = "#000000";
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<String> leventlist = new ArrayList<>();
    private EventMediaInfo mEventMediaInfo;
    private ArrayList<OpenEvent> filter_eventlist = new ArrayList<>();

    /**
     * True while the search bar is shown; ll_btn_search flips it to toggle the bar and keyboard.
     */
    boolean isSearched = false;

    public UtilClass util = UtilClass.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHandler = DataBaseHandler.getInstance(this);

        // Phones are locked to portrait; tablets keep free rotation.
        if (!util.isTablet) {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getApplicationContext();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        MyApplication.setScreenNameGa(this, "All Open Events");
        setContentView(R.layout.open_eventlist_activity);

        rl_open_event_list = (RelativeLayout) findViewById(R.id.rl_open_event_list);
        lv_open_event_list = (ListView) findViewById(R.id.lv_open_event_list);
        rl_no_result = (RelativeLayout) findViewById(R.id.rl_no_result);
        txt_topHeading = (TextView) findViewById(R.id.txt_topHeading);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        tv_select_event = (TextView) findViewById(R.id.tv_select_event);
        tv_select_event.setOnClickListener(this);
        rl_open_event_list_header = (RelativeLayout) findViewById(R.id.rl_open_event_list_header);

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);

        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        selectedEvents = "";

        id_edttxt_search = (EditText) findViewById(R.id.edtxt_search);
        // mutate() gives this EditText its own copy of the background drawable so the color filter
        // does not spread to other views sharing the same drawable state.
        id_edttxt_search.getBackground().mutate().setColorFilter(Color.parseColor(topBarColor), PorterDuff.Mode.SRC_ATOP);
        Drawable draw = getResources().getDrawable(R.drawable.search_login);
        draw.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
        id_edttxt_search.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);

        ll_btn_search = (LinearLayout) findViewById(R.id.ll_btn_search);
        ll_btn_search.setOnClickListener(this);
        include_search = (RelativeLayout) findViewById(R.id.include_search);
        include_search.setBackgroundColor(Color.parseColor(topBarColor));

        id_edttxt_search.setTextColor(Color.parseColor(eventbodyfontColor));
        id_edttxt_search.setHintTextColor(Color.parseColor(eventbodyfontColor));

        // The search action only hides the keyboard and consumes the event; filtering has already
        // happened live through the TextWatcher below.
        id_edttxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (OpenEventListActivity.this.getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(OpenEventListActivity.this.getCurrentFocus().getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // Every edit passes the whole current text to filterEvent, so the list tracks the field
        // keystroke by keystroke.
        id_edttxt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                filterEvent(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


        // Branding is applied before loading, and the first load passes true so OpenEventTask
        // shows its progress indicator.
        setAllEventBranding();

        initOpenEventList(true);
    }

    /**
     * Reads two media records from the database. The first gives an image: its URI's last path
     * segment is split into name and extension and joined onto a local directory from util, e.g.
     * ".../media/bg.png" gives name "bg", type "png" and path dir + "/bg.png". The file name must
     * contain a dot for the substring call to succeed. The second record, if found, holds a color
     * string in URI, and its background color replaces the image set just before.
     */
    public void setAllEventBranding() {

        mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("11", UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL);

        if (mEventMediaInfo != null) {
            String filenm = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('/') + 1, mEventMediaInfo.URI.length());
            String orifile = filenm.substring(0, filenm.lastIndexOf('.'));
            String orifiletype = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf(".") + 1);
            orifiletype = orifiletype.trim();
            String path = util.setMckSplashDirpath("", mEventMediaInfo.folderName, "0", this) + "/" + orifile + "." + orifiletype;
            // Drawable.createFromPath returns null when the file cannot be decoded, and
            // setBackground(null) then clears the background.
            Drawable d = Drawable.createFromPath(path);
            rl_open_event_list.setBackground(d);
        }

        mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("12", "", "");
        if (mEventMediaInfo != null) {
            rl_open_event_list.setBackgroundColor(Color.parseColor(mEventMediaInfo.URI));
        }
    }

    /**
     * Online with a logged-in user, the server refresh runs first and the list is drawn from the
     * database when the task completes; otherwise the list is drawn straight from whatever the
     * database already holds.
     */
    private void initOpenEventList(final boolean showProgress) {
        if (UtilClass.isNetworkAvailable(this) && util.user != null)
            new OpenEventTask(this, dbHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    populateEventList();
                }
            }, showProgress).execute(util.user.userID);
        else
            populateEventList();
    }

    /**
     * Hides both the list and the empty view before reading, so only one is visible afterward. It
     * also stops the swipe spinner, which is how a pull-to-refresh finishes.
     */
    private void populateEventList() {
        rl_no_result.setVisibility(View.GONE);
        lv_open_event_list.setVisibility(View.GONE);
        eventList = dbHandler.getAllOpenEvents();
        if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);

        if (eventList != null && !eventList.isEmpty()) {
            // A new adapter is made on each load, and row checkboxes take their state from each
            // event's select field as read.
            OpenEventAdapter adapter = new OpenEventAdapter(this, R.layout.row_askaquestion_category, eventList);
            lv_open_event_list.setAdapter(adapter);
            lv_open_event_list.setVisibility(View.VISIBLE);
        } else {
            // tv_no_result keeps whatever text it last had; only filterEvent sets it.
            rl_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a successful submit: reloads the user's events with fixed extra arguments, then
     * opens EventListActivity and finishes this screen. When offline or with no user, nothing
     * happens and the screen stays open.
     */
    private void fetchEvents() {
        if (UtilClass.isNetworkAvailable(this) && util.user != null) {
            new EventTask(this, dbHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    Intent intent = new Intent(OpenEventListActivity.this, EventListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, false, "Refreshing...").execute(util.user.userID, "", "", "", "0", "");
        }
    }

    /**
     * Offline or with no user the call does nothing; an empty selection only shows a toast and
     * sends nothing.
     */
    private void submitSelectedEvents() {
        if (UtilClass.isNetworkAvailable(this)) {
            if (!UtilClass.isNullOrBlank(selectedEvents)) {
                if (util.user != null) {
                    new SubmitOpenEventTask(this, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            fetchEvents();
                        }
                    }, true).execute(util.user.userID, selectedEvents);
                }
            } else {
                Toast.makeText(this, "Please select at least one event.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_event:
                System.out.println("submitSelectedEvents:" + selectedEvents);
                submitSelectedEvents();
                break;

            // Both cancel views leave the same way as the back key.
            case R.id.iv_cancel:
            case R.id.rl_cancel:
                Intent int_CanVal = new Intent(OpenEventListActivity.this, EventListActivity.class);
                startActivity(int_CanVal);
                this.finish();
                break;

            case R.id.ll_btn_search:
                // First tap shows the bar, focuses the field and forces the keyboard open; the
                // next tap hides both.
                if (!isSearched) {
                    include_search.setVisibility(View.VISIBLE);
                    id_edttxt_search.setFocusableInTouchMode(true);
                    id_edttxt_search.requestFocus();
                    id_edttxt_search.setFocusable(true);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    isSearched = true;
                } else {
                    // Hiding the bar leaves its text in place, so the list stays filtered until
                    // the text is cleared.
                    include_search.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(), 0);
                    isSearched = false;
                }

                break;


            case R.id.btn_cancel:
                // Clearing the text fires the TextWatcher, so filterEvent("") restores the full
                // list.
                id_edttxt_search.setText("");
                imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Drops the selection string and reloads with no progress dialog, because the swipe spinner
     * already shows progress and populateEventList stops it.
     */
    @Override
    public void onRefresh() {
        selectedEvents = "";
        initOpenEventList(false);
    }

    /**
     * Back goes to EventListActivity and finishes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        Intent int_BbkBtnVal = new Intent(OpenEventListActivity.this, EventListActivity.class);
        startActivity(int_BbkBtnVal);
        this.finish();
    }

    /**
     * Matching is case-insensitive substring search on the trimmed name and short address.
     * Example: "Lon" becomes "lon" and matches "London Expo" or an address "Londonderry". The
     * query is trimmed only for the empty check, so a blank or whitespace-only query shows every
     * event, while "lon " with a trailing space matches only text containing "lon ".
     */
    private void filterEvent(String Name) {

        filter_eventlist = new ArrayList<OpenEvent>();
        String eventName = "";
        String address = "";
        if (eventList != null && !eventList.isEmpty()) {
            if (Name.trim().length() == 0) {
                filter_eventlist.addAll(eventList);
            } else {
                Name = Name.toLowerCase();
                for (int i = 0; i < eventList.size(); i++) {
                    OpenEvent ev = eventList.get(i);
                    eventName = ev.eventName.trim().toLowerCase();
                    address = ev.shortAddress.trim().toLowerCase();

                    if (eventName.contains(Name) || address.contains(Name)) {
                        filter_eventlist.add(ev);
                    }
                }
            }
        }
        lv_open_event_list.setVisibility(View.GONE);
        rl_no_result.setVisibility(View.GONE);
        // An empty match, or an empty eventList, shows the no-record message instead of the list.
        if (filter_eventlist != null && !filter_eventlist.isEmpty()) {
            OpenEventAdapter adapter = new OpenEventAdapter(this, R.layout.row_askaquestion_category, filter_eventlist);
            lv_open_event_list.setAdapter(adapter);
            lv_open_event_list.setVisibility(View.VISIBLE);
        } else {
            tv_no_result.setText(getResources().getString(R.string.no_record_found));
            rl_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds its own reference to the list it was given, so the checkbox handler updates the same
     * OpenEvent objects that the rows display.
     */
    class OpenEventAdapter extends ArrayAdapter<OpenEvent> {

        ImageLoader imageLoader;
        DisplayImageOptions options;
        private ArrayList<OpenEvent> objects;
        private Activity context;

        OpenEventAdapter(OpenEventListActivity context, int textViewResourceId, ArrayList<OpenEvent> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.context = context;

            // Caches logos in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4 for
            // ARGB_8888, halving bitmap memory.
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        /**
         * Reuses rows through ViewHolder: styling is applied once when a row is inflated, while
         * data and visibility are set again on every bind, because a recycled row still carries
         * the last event's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_open_event_list, null, false);

                holder.tv_event_name = (TextView) convertView.findViewById(R.id.tv_event_name);
                holder.tv_event_duration = (TextView) convertView.findViewById(R.id.tv_event_duration);
                holder.tv_event_venue = (TextView) convertView.findViewById(R.id.tv_event_venue);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.ll_event_box = (LinearLayout) convertView.findViewById(R.id.ll_event_box);
                holder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
                holder.iv_time = (ImageView) convertView.findViewById(R.id.iv_time);
                holder.rl_evt_logo = (LinearLayout) convertView.findViewById(R.id.rl_evt_logo);
                // The logo container stays hidden until its image finishes loading.
                holder.rl_evt_logo.setVisibility(View.GONE);
                holder.eventLogo = (ImageView) convertView.findViewById(R.id.id_image1);
                holder.loading = (ProgressBar) convertView.findViewById(R.id.loading);

                GradientDrawable gradientDrawable = new GradientDrawable();
                float r = 10;
                gradientDrawable.setCornerRadius(r);
                gradientDrawable.setColor(Color.parseColor(eventboxbackColor));
                holder.ll_event_box.setBackground(gradientDrawable);

                holder.tv_event_name.setVisibility(View.GONE);
                holder.tv_event_duration.setVisibility(View.GONE);
                holder.tv_event_venue.setVisibility(View.GONE);

                holder.iv_time.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
                holder.iv_location.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
                holder.tv_event_name.setTextColor(Color.parseColor(eventtitlefontColor));
                holder.tv_event_duration.setTextColor(Color.parseColor(eventbodyfontColor));
                holder.tv_event_venue.setTextColor(Color.parseColor(eventbodyfontColor));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OpenEvent obj = null;
            if (objects != null && !objects.isEmpty()) {
                obj = objects.get(position);

                if (!UtilClass.isNullOrBlank(obj.eventName)) {
                    holder.tv_event_name.setVisibility(View.VISIBLE);
                    holder.tv_event_name.setText(obj.eventName);
                } else {
                    holder.tv_event_name.setVisibility(View.GONE);
                }

                // Visibility depends on the formatted date strings, but the text is built from
                // startDate and endDate converted into the event's own dateFormat, giving "start -
                // end".
                if (!UtilClass.isNullOrBlank(obj.startDateFormatted) && !UtilClass.isNullOrBlank(obj.endDateFormatted)) {
                    holder.tv_event_duration.setVisibility(View.VISIBLE);
                    holder.tv_event_duration.setText(UtilClass.TimeStampConverter(UtilClass.inputDateFormat, obj.startDate.toString().trim(), obj.dateFormat)
                            + " - " + UtilClass.TimeStampConverter(UtilClass.inputDateFormat, obj.endDate.toString().trim(), obj.dateFormat));
                } else {
                    holder.tv_event_duration.setVisibility(View.GONE);
                }

                if (!UtilClass.isNullOrBlank(obj.shortAddress)) {
                    holder.tv_event_venue.setVisibility(View.VISIBLE);
                    holder.tv_event_venue.setText(obj.shortAddress);
                } else {
                    holder.tv_event_venue.setVisibility(View.GONE);
                }

                // setChecked does not fire the OnClickListener set below, so restoring a recycled
                // row's state never changes selectedEvents.
                holder.cb_select.setChecked(obj.select);
            }

            // Reset on every bind so a recycled row does not show the previous event's logo before
            // the new one loads.
            holder.rl_evt_logo.setVisibility(View.GONE);
            if (!UtilClass.isNullOrBlank(obj.eventLogo)) {
                String uri = "";
                // Values starting with "http" are used as given; other values are treated as
                // relative paths and prefixed with a fixed base address.
                if (obj.eventLogo.startsWith("http")) {
                    uri = obj.eventLogo;
                } else {
                    uri = "https://cms.example/" + obj.eventLogo;
                }
                // A final copy is needed for the anonymous listeners below to reach this row's
                // views.
                final ViewHolder viewholder = holder;
                imageLoader.displayImage(uri, holder.eventLogo, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        viewholder.loading.setVisibility(View.VISIBLE);
                        viewholder.eventLogo.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        // On failure the image view is shown again, but its container stays
                        // hidden, so no logo appears.
                        viewholder.loading.setVisibility(View.GONE);
                        viewholder.eventLogo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        viewholder.loading.setVisibility(View.GONE);
                        viewholder.eventLogo.setVisibility(View.VISIBLE);
                        viewholder.rl_evt_logo.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts bytes to a percentage, e.g. 512 of 2048 gives 25.
                        viewholder.loading.setProgress(Math.round(100.0f * current / total));
                    }
                });
            }

            // A fresh listener is attached on each bind so it captures this bind's position, not
            // the one the recycled row had before.
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    OpenEvent item = objects.get(position);
                    // The flag is stored on the item so the check survives scrolling and row
                    // reuse.
                    item.select = cb.isChecked();
                    getSelectedEvents(item.eventID, cb.isChecked());
                }
            });

            return convertView;
        }

        // Keeps selectedEvents as a comma-separated list of the checked event IDs
        private void getSelectedEvents(String eventID, boolean checked) {
            // Checking appends, e.g. "4" plus 9 gives "4,9". Unchecking splits on commas and
            // rebuilds without every entry equal to the ID, ignoring case: "4,9" minus 9 gives
            // "4". With no comma the string holds at most one ID, so it is cleared. Checking the
            // same ID twice appends it twice, and one uncheck removes both.
            if (checked) {
                if (!UtilClass.isNullOrBlank(selectedEvents))
                    selectedEvents = selectedEvents + "," + eventID;
                else
                    selectedEvents = eventID;
            } else {
                if (selectedEvents.contains(",")) {
                    String[] selEvent = selectedEvents.split(",");
                    selectedEvents = "";
                    if (selEvent.length > 0) {
                        for (String mEvent : selEvent) {
                            if (!mEvent.equalsIgnoreCase(eventID)) {
                                if (!UtilClass.isNullOrBlank(selectedEvents))
                                    selectedEvents = selectedEvents + "," + mEvent;
                                else
                                    selectedEvents = mEvent;
                            }
                        }
                    }
                } else {
                    selectedEvents = "";
                }
            }
        }

        @Override
        public void notifyDataSetInvalidated() {
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            TextView tv_event_name, tv_event_duration, tv_event_venue;
            CheckBox cb_select;
            LinearLayout ll_event_box;
            ImageView eventLogo, iv_location, iv_time;
            ProgressBar loading;
            LinearLayout rl_evt_logo;
        }
    }

    /**
     * Delegates to UtilClass, which adjusts the font scale for the given configuration.
     */
    public void adjustFontScale(Configuration configuration) {
        UtilClass.adjustFontScale(this, configuration);
    }

    /**
     * Applies the font-scale adjustment whenever a configuration change is delivered to this
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.adjustFontScale(newConfig);
    }
}
