/*
 * Shows a list of Speaker rows, each with a display name, an HTML-stripped designation and a round
 * coloured placeholder, plus a remote photo when an event setting allows it. Every bind reads
 * branding, the name-format setting and the show-image setting through the shared
 * MainHome_Activity, which also supplies the database handler, image loader and display options. A
 * tap on a row's info block goes to the click listener with either the Speaker itself or, for rows
 * whose instanceId is "-1", a Session looked up from that speaker's sessions value. resetData
 * refills the same list object the adapter was built with.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MyAgendaSpeakerRecyclerViewAdapter extends RecyclerView.Adapter<MyAgendaSpeakerRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference, so resetData's clear and add calls also change the list the caller passed
     * in.
     */
    private ArrayList<Speaker> objects;
    public Fragment fragment;
    /**
     * Must be ready before the first bind, since every bind reads its util, databaseHandler,
     * imageloader and options.
     */
    public MainHome_Activity mainHome_activity;
    /**
     * Receives a Speaker or a Session from ViewHolder.onClick, depending on the row's instanceId.
     */
    RecycleViewAdapterItemClickListener clickListener;

    public MyAgendaSpeakerRecyclerViewAdapter(Fragment fragment, MainHome_Activity mainHomeActivity, Context context, ArrayList<Speaker> objects, RecycleViewAdapterItemClickListener clickListener) {
        super();
        this.mainHome_activity = mainHomeActivity;
        this.objects = objects;
        this.fragment = fragment;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.row_myagenda_speaker, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, int position) {
        if (viewholder instanceof ViewHolder) {

            final Speaker speaker = (Speaker) objects.get(position);
            // With exactly one speaker the info block stretches to MATCH_PARENT width; with, say,
            // three speakers each block only wraps its content.
            if (objects != null && !objects.isEmpty() && objects.size() == 1 && viewholder.ll_speakeinfo != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewholder.ll_speakeinfo.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewholder.ll_speakeinfo.setLayoutParams(layoutParams);
            }
            if (speaker != null) {
                // A new background is built on each bind and filled with the event's branding icon
                // colour.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(270);
                gradientDrawable.setColor(mainHome_activity.util.currentevents.Branding.getIconback());
                // The shown name comes from util.getSpeakerName, which is given the database
                // handler and the current eventID.
                String name = mainHome_activity.util.getSpeakerName(speaker, mainHome_activity.databaseHandler, mainHome_activity.util.currentevents.eventID);
                viewholder.tv_speaker_name.setText(name);

                String designation = UtilClass.removeHTML(speaker.designation);
                // A designation that is blank after HTML removal is hidden with GONE, so it takes
                // no space in the row.
                if (!UtilClass.isNullOrBlank(designation)) {
                    viewholder.tv_speaker_desig.setVisibility(View.VISIBLE);
                    viewholder.tv_speaker_desig.setText(designation);
                } else {
                    viewholder.tv_speaker_desig.setVisibility(View.GONE);
                }
                // A static UtilClass flag decides whether both text views take the branding font
                // colour.
                if (UtilClass.isApplyActionIconTheme) {
                    viewholder.tv_speaker_name.setTextColor(mainHome_activity.util.currentevents.Branding.getFont());
                    viewholder.tv_speaker_desig.setTextColor(mainHome_activity.util.currentevents.Branding.getFont());
                }
                viewholder.txt_noimg.setBackground(gradientDrawable);
                // Read from the database on every bind, not cached, so a changed setting shows on
                // the next rebind.
                String speaker_display_format = mainHome_activity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", mainHome_activity.util.currentevents.eventID);
                // This runs after the designation block, so for "-1" rows INVISIBLE overrides the
                // visibility set above and the empty space is kept.
                if (speaker.instanceId.equalsIgnoreCase("-1")) {
                    viewholder.txt_noimg.setText(speaker.fName);
                    viewholder.tv_speaker_desig.setVisibility(View.INVISIBLE);
                }else{
                    // A value of "1" passes the last name first to manipulateStringNoImage; any
                    // other value passes the first name first.
                    if(speaker_display_format.equalsIgnoreCase("1")){
                        viewholder.txt_noimg.setText(UtilClass.manipulateStringNoImage(speaker.speakerLastName, speaker.speakerFirstName));
                    }else{
                        viewholder.txt_noimg.setText(UtilClass.manipulateStringNoImage(speaker.speakerFirstName, speaker.speakerLastName));
                    }
                }

                String showSpeakerImage = mainHome_activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Speakers_Logo", mainHome_activity.util.currentevents.eventID);
                // Only "TRUE", in any case, shows images; otherwise both the image and the
                // placeholder are hidden further down.
                if (!UtilClass.isNullOrBlank(showSpeakerImage) && showSpeakerImage.equalsIgnoreCase("TRUE")) {
                    if (!UtilClass.isNullOrBlank(speaker.speakerImage)) {
                        String speakerurl = speaker.speakerImage;
                        // Relative image paths are resolved against the CMS host
                        if (!speaker.speakerImage.startsWith("http") && !speaker.speakerImage.startsWith("https")) {
                            speakerurl = "https://cms.example" + "/" + speaker.speakerImage;
                        }
                        // The callbacks swap views: on start the spinner shows and the image
                        // hides, on failure the placeholder shows, and on completion the image
                        // replaces the placeholder.
                        mainHome_activity.imageloader.displayImage(speakerurl, viewholder.iv_speakerimage, mainHome_activity.options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                viewholder.spinner.setVisibility(View.VISIBLE);
                                viewholder.ll_loading.setVisibility(View.VISIBLE);
                                viewholder.iv_speakerimage.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                viewholder.spinner.setVisibility(View.GONE);
                                viewholder.ll_loading.setVisibility(View.GONE);
                                viewholder.iv_speakerimage.setVisibility(View.GONE);
                                viewholder.txt_noimg.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                viewholder.spinner.setVisibility(View.GONE);
                                viewholder.ll_loading.setVisibility(View.GONE);
                                viewholder.iv_speakerimage.setVisibility(View.VISIBLE);
                                viewholder.txt_noimg.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Turns bytes into a percent, e.g. current 512 of total 2048 gives
                                // round(25.0) = 25.
                                viewholder.spinner.setProgress(Math.round(100.0f * current / total));
                            }
                        });
                        System.out.println("URL:" + speaker.speakerImage);
                    } else {
                        // With no image path the placeholder stays visible in place of the photo.
                        viewholder.iv_speakerimage.setVisibility(View.GONE);
                        viewholder.txt_noimg.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewholder.iv_speakerimage.setVisibility(View.GONE);
                    viewholder.txt_noimg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return objects != null ? objects.size() : 0;
    }

    /**
     * Clears the held list and reports the removal range, copies the new items in at the same
     * indexes and reports the insertion range, then asks for a full rebind; e.g. 3 old and 2 new
     * items give a removal of 0..3 and an insertion of 0..2.
     */
    public void resetData(ArrayList<Speaker> newData) {
        if (objects != null) {
            int size = objects.size();
            if (size > 0) {
                objects.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
        if (newData != null) {
            int size1 = newData.size();
            if (size1 > 0) {
                for (int i = 0; i < size1; i++) {
                    objects.add(i, newData.get(i));
                }
                notifyItemRangeInserted(0, size1);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Inner, non-static class, so it reads the adapter's objects, mainHome_activity and
     * clickListener directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_speaker_name, tv_speaker_desig;
        public ImageView iv_speakerimage;
        public LinearLayout ll_loading, ll_speakeinfo;
        public TextView txt_noimg;
        public ProgressBar spinner;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_speaker_name = (TextView) itemView.findViewById(R.id.tv_speaker_name);
            tv_speaker_desig = (TextView) itemView.findViewById(R.id.tv_speaker_desig);
            iv_speakerimage = (ImageView) itemView.findViewById(R.id.iv_speakerimage);
            txt_noimg = (TextView) itemView.findViewById(R.id.txt_noimg);
            ll_loading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            spinner = (ProgressBar) itemView.findViewById(R.id.loading);
            ll_speakeinfo = (LinearLayout) itemView.findViewById(R.id.ll_speakeinfo);
            // Only the info block reacts to taps; the image and placeholder do not.
            ll_speakeinfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            System.out.println("position:=" + getAdapterPosition());
            // getAdapterPosition gives NO_POSITION (-1) while the row's place is unknown, and the
            // size check stops reads past the end after a resetData; both cases drop the tap.
            if(getAdapterPosition() >= 0 && objects.size()>getAdapterPosition()) {
                if (objects.get(getAdapterPosition()).instanceId.equalsIgnoreCase("-1")) {
                    // The speaker's sessions value is used as the session id for the lookup, and
                    // that Session goes to the listener in place of the speaker.
                    Session session = mainHome_activity.databaseHandler.getSessionByID(mainHome_activity.util.currentevents.eventID, objects.get(getAdapterPosition()).sessions);
                    clickListener.onItemClick(view, getAdapterPosition(), session);
                }else {
                    Speaker speaker = objects.get(getAdapterPosition());
                    clickListener.onItemClick(view, getAdapterPosition(), speaker);
                }
            }
        }
    }
}
