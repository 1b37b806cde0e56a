/*
 * Lets the user pick one of the current event's remaining days and a time of day, then opens the
 * alert title screen with that date and time plus the recipient and postback values this screen
 * was given. onCreateView reads the arguments, seeds the time, builds the date list and shows it
 * in a grid RecyclerView. The chosen values live in the fragment fields selectDate, selectHour and
 * selectMinute, which the time picker listener and the adapter's click callback keep current. The
 * submit button checks them before navigating. onResume and onStop switch the host activity's
 * shared back button, banner and footer between this screen's look and the default look.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AlertScheduleDateTimeChooserFragment extends Fragment implements
        ChangeBrand,
        View.OnClickListener {

    MainHome_Activity activity;
    TextView tv_heading;
    ImageView iv_back;
    Button btn_submit;
    TimePicker timePicker;
    ArrayList<String> dateList;
    String recipientID, postBack, postBackMsg;
    /**
     * Stays null until a date row is tapped, and submit refuses to continue while it is null. It
     * lives on the fragment rather than the view, so when the view is rebuilt, onCreateView uses
     * it to re-highlight the same row.
     */
    String selectDate = null;
    /**
     * -1 means no time has been taken yet. The first onCreateView replaces it with the current
     * clock time, so a later rebuild of the view puts the picker back on the last value.
     */
    int selectHour = -1;
    int selectMinute;

    private RowLayoutFilter row_layout_day;

    RecyclerView rvDateList;
    /**
     * Number of grid columns. Phones always use the default of 2, and tablets use 4 in landscape
     * and 2 in portrait.
     */
    int gridCollume = 2, orientation;
    RelativeLayout include_banner;
    LinearLayout include_footer;

    DateTimeObjectRecycleViewAdapter adapter;


    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((MainHome_Activity) getActivity()).adjustFontScale(((MainHome_Activity) getActivity()).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.alert_schedule_datetime, container, false);

        activity = (MainHome_Activity) getActivity();
        // The heading, back button, banner and footer are looked up on the activity, not on the
        // inflated layout, because they belong to the activity's own chrome, shared with other
        // screens.
        tv_heading = getActivity().findViewById(R.id.txt_topHeading);
        tv_heading.setText("Set Schedule Alert");

        iv_back = getActivity().findViewById(R.id.btn_home);
        iv_back.setOnClickListener(this);
        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("RECIPIENTID")) {
                recipientID = bundle.getString("RECIPIENTID");
            }

            if (bundle.containsKey("POSTBACK")) {
                postBack = bundle.getString("POSTBACK");
            }


            if (bundle.containsKey("POSTBACKMSG")) {
                postBackMsg = bundle.getString("POSTBACKMSG");
            }
        }


        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(false); // used to display AM/PM mode
        // On a rebuilt view the stored time is pushed back into the picker. API 23 and later use
        // setHour/setMinute, and older versions use the deprecated
        // setCurrentHour/setCurrentMinute. On first creation the picker keeps its own default, and
        // only the fields are seeded from the clock.
        if (selectHour > -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(selectHour);
                timePicker.setMinute(selectMinute);

            } else {
                timePicker.setCurrentHour(selectHour);
                timePicker.setCurrentMinute(selectMinute);
            }
        } else {
            Calendar currentCal = Calendar.getInstance();
            selectHour = currentCal.get(Calendar.HOUR_OF_DAY);
            selectMinute = currentCal.get(Calendar.MINUTE);
        }

        // The picker reports the hour as 0 to 23 even though it shows AM/PM, so selectHour is
        // always in 24-hour form. That matches the HH pattern used when submitting.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int selectedHour, int selectedMin) {
                selectHour = selectedHour;
                selectMinute = selectedMin;
                System.out.println("--------Time is :: " + selectHour + " : " + selectMinute);
            }
        });


        rvDateList = view.findViewById(R.id.rvDateList);
        rvDateList.setHasFixedSize(true);

        // Column count on a tablet depends on orientation at creation time, and
        // onConfigurationChanged redoes this on rotation.
        if (activity.util.isTablet) {
            orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridCollume = 4;
            } else {
                gridCollume = 2;
            }
        }

        GridLayoutManager mGrid = new GridLayoutManager(activity, gridCollume);
        rvDateList.setLayoutManager(mGrid);


        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);


        String currentDate = null;
        try {
            long ms = UtilClass.convertDateIntoMiliSec(activity.util.currentevents.startDate, UtilClass.inputDateFormat);
            long currentMilliSecond = UtilClass.currentDateInMiliSec();
            // The list starts from whichever is later, today or the event start. An event that has
            // already begun starts at today's date, and one still ahead starts at its own start
            // date. If the first test fails, the second always holds, so currentDate is always set
            // unless a parse throws.
            if (currentMilliSecond >= ms) {
                currentDate = UtilClass.currentDateAsString(UtilClass.inputDateFormat);
            } else if (ms >= currentMilliSecond) {
                currentDate = activity.util.currentevents.startDate;
            }

            // Each entry is formatted as weekday name, two-digit day, short month name and year,
            // separated by spaces. The row binding splits this into those four tokens, and submit
            // appends the time to the same string. Any exception here leaves dateList null, so no
            // adapter is attached and the grid stays empty.
            dateList = UtilClass.getAllMeetingDatesBetweenTwoDates(currentDate, activity.util.currentevents.endDate, UtilClass.inputDateFormat, "EEEE dd MMM yyyy");
        } catch (Exception e) {
        }


        if (dateList != null && !dateList.isEmpty()) {
            List<DateTimeObject> objectList = new ArrayList<>(dateList.size());
            for (String a : dateList) {
                DateTimeObject object = new DateTimeObject();
                object.dateTime = a;
                // Marks the previously chosen date again when the view is rebuilt. The list is
                // regenerated from scratch each time, so the match is done by string.
                if (selectDate != null && selectDate.equalsIgnoreCase(object.dateTime)) {
                    object.isSelect = true;
                } else {
                    object.isSelect = false;
                }
                objectList.add(object);
            }


            // The cast works because objectList was created as an ArrayList. The adapter holds
            // this same list, so flag changes made in the click callback are what it draws on the
            // next bind.
            adapter = new DateTimeObjectRecycleViewAdapter(activity.util, (ArrayList<DateTimeObject>) objectList
                    , new RecycleViewAdapterItemClickListener() {
                @Override
                public void onItemClick(View view, int position, @NonNull Object itemDetail) {
                    if (itemDetail instanceof DateTimeObject) {
                        selectDate = ((DateTimeObject) itemDetail).dateTime;
                        // Clearing every flag before setting the tapped one keeps at most one row
                        // selected. notifyDataSetChanged then rebinds all visible rows, so the old
                        // highlight is redrawn as unselected.
                        for (int k = 0; k < objectList.size(); k++) {
                            objectList.get(k).isSelect = false;
                        }
                        objectList.get(position).isSelect = true;

                        adapter.notifyDataSetChanged();
                    }
                }
            });


            rvDateList.setAdapter(adapter);
        }

        branding(view);
        return view;
    }


    private void populateDates(ArrayList<DateTimeObject> dates) {
        row_layout_day.removeAllViews();
        if (dates != null && !dates.isEmpty()) {
            for (int i = 0; i < dates.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.row_meeting_day_chooser, null);
                TextView tv_week = convertView.findViewById(R.id.tv_week);
                TextView tv_date = convertView.findViewById(R.id.tv_date);
                TextView tv_available = convertView.findViewById(R.id.tv_available);
                tv_available.setVisibility(View.GONE);
                String dd = dates.get(i).dateTime;
                String[] ds = dd.split("\\s+");
                tv_week.setText(ds[0] + ", " + ds[2]);
                tv_date.setText(ds[1]);
                convertView.setTag(i);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext(), R.color.gray48));
                gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    convertView.setBackground(gradientDrawable);
                }
                if (dates.get(i).isSelect) {
                    GradientDrawable gradientDrawable1 = new GradientDrawable();
                    gradientDrawable1.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
                    gradientDrawable1.setColor(activity.util.currentevents.Branding.getTopBar());
                    tv_week.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_date.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_available.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        convertView.setBackground(gradientDrawable1);
                    }
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        selectDate = dates.get(tag).dateTime;

                        for (int k = 0; k < dates.size(); k++) {
                            dates.get(k).isSelect = false;
                        }

                        dates.get(tag).isSelect = true;

                        populateDates(dates);
                    }
                });
                row_layout_day.addView(convertView);
            }
        }
    }


    /**
     * The grid only picks up a new column count through a new GridLayoutManager, so one is rebuilt
     * here. On phones nothing changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activity.util.isTablet) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridCollume = 4;
            } else {
                gridCollume = 2;
            }

            GridLayoutManager mGrid = new GridLayoutManager(activity, gridCollume);
            rvDateList.setLayoutManager(mGrid);
        }
    }


    /**
     * Shows this screen's look: a back arrow, and no banner or footer. onStop undoes it when the
     * screen stops being visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // Restores the default look of the shared views: the home icon, the footer, and the banner
        // only when UtilClass.isShowBanner allows it.
        super.onStop();
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
    }


    @Override
    public void branding(View view) {
        GradientDrawable setting_iv = new GradientDrawable();
        setting_iv.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
        setting_iv.setColor(activity.util.currentevents.Branding.getTopBar());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_submit.setBackground(setting_iv);
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.onBackPressed();
                break;

            case R.id.btn_submit:
                String date = null;

                if (selectDate == null) {
                    Toast.makeText(activity, "Please select a date", Toast.LENGTH_LONG).show();
                    return;
                }

                // Zero-pads hour and minute to two digits so the text fits the HH:mm pattern. For
                // example, hour 9 and minute 5 become "09" and "05", while 14 stays "14".
                String hourText = selectHour + "";
                if (selectHour < 10) {
                    hourText =  0+""+selectHour ;
                }

                String minuteText = selectMinute + "";

                if (selectMinute < 10) {
                    minuteText =  0+""+selectMinute ;
                }

                // Builds the full date-time text, the list entry followed by a space and HH:mm. It
                // is parsed with a pattern made of the list's date pattern plus " HH:mm".
                date = selectDate+" "+hourText+":"+minuteText;

                System.out.println("--------"+date);

                long currentMinute = System.currentTimeMillis();
                long selectMinuteemp = UtilClass.convertDateIntoMiliSec(date, "EEEE dd MMM yyyy HH:mm");

                // Rejects any moment before now. A time exactly equal to the current millisecond
                // passes, and a future minute on today's date is accepted.
                if(selectMinuteemp < currentMinute){
                    Toast.makeText(activity, "Please select valid time", Toast.LENGTH_LONG).show();
                    return;
                }



                // DATE carries the list entry as shown, and TIME carries HH:mm separately. The
                // recipient and postback values are passed on unchanged and are null if they were
                // absent from this screen's arguments.
                Bundle bundle = new Bundle();
                bundle.putString("DATE", selectDate);
                bundle.putString("TIME", hourText+":"+minuteText);
                bundle.putString("RECIPIENTID", recipientID);
                bundle.putString("POSTBACK", postBack);
                bundle.putString("POSTBACKMSG", postBackMsg);
                AlertManualTitleDescFragment fragment = new AlertManualTitleDescFragment();
                fragment.setArguments(bundle);
                // Tablets open the next screen through the tablet details path, and phones replace
                // the current fragment. Both use the same tag.
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, fragment, "AlertManualTitleDescFragment", true, true);
                } else {
                    activity.util.startFragment(activity, fragment, "AlertManualTitleDescFragment");
                }
                break;
        }
    }

    /**
     * One grid row: the formatted date text and whether it is the current choice. The constructor
     * starts each row unselected with empty text.
     */
    class DateTimeObject {
        String dateTime;
        boolean isSelect;

        public DateTimeObject() {
            dateTime = "";
            isSelect = false;
        }
    }


    /**
     * Draws the date list and forwards taps to the listener given by the fragment. It holds the
     * fragment's list rather than a copy, so selection flags set outside it show up after a notify
     * call.
     */
    class DateTimeObjectRecycleViewAdapter extends RecyclerView.Adapter {

        //The items to display in your RecyclerView

        ArrayList<DateTimeObject> dateTimeObjectList;
        RecycleViewAdapterItemClickListener clickListener;
        UtilClass utilClass;

        public DateTimeObjectRecycleViewAdapter(UtilClass context, ArrayList<DateTimeObject> dateTimeObjectList, RecycleViewAdapterItemClickListener listener1) {
            this.dateTimeObjectList = dateTimeObjectList;
            this.utilClass = context;
            this.clickListener = listener1;


        }

        // Create new views (invoked by the layout manager)
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            holder = new DateTimeObjectViewHolder((inflater.inflate(R.layout.alert_schedule_date_time_row, viewGroup, false)));

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DateTimeObjectViewHolder) {
                configureDateTimeObjectViewHolder((DateTimeObjectViewHolder) holder, position);
            }
        }

        /**
         * This is the size of your dataset.
         * RecyclerView needs this to know when to stop generating views.
         */
        @Override
        public int getItemCount() {
            // A null list is treated as empty rather than failing.
            return dateTimeObjectList != null ? dateTimeObjectList.size() : 0;
        }


        public void resetData(ArrayList<DateTimeObject> objectsKeywordList) {
            if (this.dateTimeObjectList != null) {
                int size = this.dateTimeObjectList.size();
                if (size > 0) {
                    this.dateTimeObjectList.clear();
                    this.notifyItemRangeRemoved(0, size);
                }
            }

            if (objectsKeywordList != null) {
                int size = objectsKeywordList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        this.dateTimeObjectList.add(i, objectsKeywordList.get(i));
                    }
                    this.notifyItemRangeInserted(0, size);
                }
            }
            this.notifyDataSetChanged();
        }

        /**
         * The text is split on runs of whitespace. Token 0 is the weekday, token 1 the day number
         * and token 2 the month, so the top line reads "weekday, month" and the day is shown alone
         * below it.
         */
        private void configureDateTimeObjectViewHolder(@NonNull DateTimeObjectViewHolder holder, int position) {
            // Get the data model based on position
            final Object object = dateTimeObjectList.get(position);
            // Set item views based on your views and data model
            if (object instanceof DateTimeObject) {
                DateTimeObject userObject = (DateTimeObject) object;
                String[] ds = userObject.dateTime.split("\\s+");
                holder.tv_week.setText(ds[0] + ", " + ds[2]);
                holder.tv_date.setText(ds[1]);

                // Both branches set the background and both text colors. Row views are recycled,
                // so a row that was drawn selected would otherwise keep white text on a white
                // background after being reused for an unselected date.
                if (userObject.isSelect) {
                    GradientDrawable gradientDrawable1 = new GradientDrawable();
                    gradientDrawable1.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
                    gradientDrawable1.setColor(activity.util.currentevents.Branding.getTopBar());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.llOuter.setBackground(gradientDrawable1);
                    }
                    holder.tv_week.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    holder.tv_date.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
                    gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext(), R.color.gray48));
                    gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.llOuter.setBackground(gradientDrawable);
                    }
                    holder.tv_week.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    holder.tv_date.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        }


        /**
         * Holds one row's views and registers the whole outer layout as the tap target.
         */
        class DateTimeObjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            TextView tv_week, tv_date;
            LinearLayout llOuter;

            public DateTimeObjectViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_week = itemView.findViewById(R.id.tv_week);
                tv_date = itemView.findViewById(R.id.tv_date);
                llOuter = itemView.findViewById(R.id.llOuter);
                llOuter.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.llOuter:
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // a layout pass is pending. Such taps are dropped so the list is never
                        // indexed with -1.
                        int itemPosition = getAdapterPosition();
                        if (itemPosition == RecyclerView.NO_POSITION) {
                            break;
                        }
                        // Passes the tapped item and its position to the fragment's callback,
                        // which updates selectDate and the selection flags.
                        DateTimeObject countryObject = dateTimeObjectList.get(itemPosition);
                        clickListener.onItemClick(view, itemPosition, countryObject);
                        break;
                }
            }
        }


    }

}
