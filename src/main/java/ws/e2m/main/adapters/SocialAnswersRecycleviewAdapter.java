/*
 * Binds social Q&A answers into a RecyclerView, showing for each answer the poster's name, an
 * avatar or initials badge, the date, and the answer text. Long answers are shortened and end in a
 * tappable red "Read more". The constructor reads the name display format and the badge colour
 * once from the hosting MainHome_Activity. On every bind, onBindViewHolder looks up the poster
 * through the activity's database handler for the current event. Avatars are loaded only when the
 * event's show-attendee-logo setting is TRUE; they come from the signed-in user's image path when
 * the poster is that user, otherwise from the attendee record. refreshData swaps in a new list and
 * rebinds every row.
 */
package ws.e2m.main.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class SocialAnswersRecycleviewAdapter extends RecyclerView.Adapter {

    MainHome_Activity activity;
    ArrayList<SocialQA_Answer> objectList;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    RecycleViewAdapterItemClickListener clickListener;
    /**
     * One rounded drawable, tinted with the event branding's icon background colour, is shared as
     * the background of every row's initials badge.
     */
    GradientDrawable shape;
    /**
     * Name display format: "1" puts the last name first in the initials and "2" puts the first
     * name first; the constructor replaces this default with the event setting.
     */
    String displayFormat = "2";

    int MAX_LINES = 3;
    /**
     * Answers longer than this many characters are cut to exactly this length before the "Read
     * more" link is appended.
     */
    int maxChar = 120;

    public SocialAnswersRecycleviewAdapter(ArrayList<SocialQA_Answer> objectList
            , MainHome_Activity activity
            , ImageLoader imageLoader, DisplayImageOptions options
            , RecycleViewAdapterItemClickListener clickListener) {
        this.objectList = objectList;
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.options = options;
        this.clickListener = clickListener;

        shape = new GradientDrawable();
        // The radius is clamped to half the drawable's size, so any badge whose shorter side is up
        // to 540 px gets fully rounded ends.
        shape.setCornerRadius(270);
        shape.setColor(activity.util.currentevents.Branding.getIconback());

        // Read only once here, so a later change to the setting shows only after the adapter is
        // recreated; the same value feeds getFullName and the initials order below.
        displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        view = layoutInflater.inflate(R.layout.row_item_socialqa, parent, false);
        return new SocialAnswersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SocialAnswersViewHolder) {

            final SocialAnswersViewHolder socialAnswersViewHolder = (SocialAnswersViewHolder) holder;

            Object obj = objectList.get(position);
            if (obj instanceof SocialQA_Answer) {
                final SocialQA_Answer myQA = (SocialQA_Answer) obj;
                // The poster is looked up by ID within the current event. When no attendee is
                // found, the name is cleared and both the image and the initials are hidden.
                Attendee att = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, myQA.postedBy);
                if (att != null) {
                    // The badge background and hidden state are reset first, and the avatar
                    // branches below decide whether the initials become visible again.
                    socialAnswersViewHolder.txt_noimg.setBackground(shape);
                    socialAnswersViewHolder.txt_noimg.setVisibility(View.GONE);

                    String displayName = att.getFullName(displayFormat);
                    // For any format other than "1" or "2" the initials text is not set here,
                    // although getFullName still receives that format.
                    if (displayFormat.equalsIgnoreCase("1")) {
                        socialAnswersViewHolder.txt_noimg.setText(UtilClass.manipulateStringNoImage(att.lastName, att.firstName));
                    } else if (displayFormat.equalsIgnoreCase("2")) {
                        socialAnswersViewHolder.txt_noimg.setText(UtilClass.manipulateStringNoImage(att.firstName, att.lastName));
                    }

                    socialAnswersViewHolder.tv_name.setText(displayName);

                    // The poster counts as the signed-in user when the user exists, the user ID is
                    // non-blank and it equals the attendee ID ignoring case; the avatar then comes
                    // from the user's own image path rather than from the attendee record.
                    if (activity.util.user != null
                            && activity.util.user.userID.trim().length() > 0
                            && activity.util.user.userID.equalsIgnoreCase(att.attendeeID)
                            ) {
                        // The setting is fetched from the database on every bind, and only the
                        // text TRUE, in any letter case, turns avatars on.
                        String Gen_Setting_Show_Attendee_Logo = activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", activity.util.currentevents.eventID);
                        if (!UtilClass.isNullOrBlank(Gen_Setting_Show_Attendee_Logo)
                                && Gen_Setting_Show_Attendee_Logo.equalsIgnoreCase("TRUE")
                                ) {
                            if (activity.util.user.imagePath != null && activity.util.user.imagePath.trim().length() > 0) {
                                if (imageLoader != null) {
                                    String imageUrl = activity.util.user.imagePath;
                                    // The listeners swap spinner and image: the spinner shows
                                    // while loading, the image shows on success, and on failure
                                    // the initials badge replaces both.
                                    imageLoader.displayImage(imageUrl
                                            , socialAnswersViewHolder.id_image1, options, new SimpleImageLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                    socialAnswersViewHolder.loading.setVisibility(View.VISIBLE);
                                                    socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                                            FailReason failReason) {
                                                    socialAnswersViewHolder.loading.setVisibility(View.GONE);
                                                    socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                                                    socialAnswersViewHolder.txt_noimg.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                              Bitmap loadedImage) {
                                                    socialAnswersViewHolder.loading.setVisibility(View.GONE);
                                                    socialAnswersViewHolder.id_image1.setVisibility(View.VISIBLE);
                                                }
                                            }, new ImageLoadingProgressListener() {
                                                @Override
                                                public void onProgressUpdate(String imageUri, View view, int current,
                                                                             int total) {
                                                    // The progress is a whole percentage; for example,
                                                    // 512 of 2048 bytes gives round(25.0) = 25.
                                                    socialAnswersViewHolder.loading.setProgress(Math.round(100.0f * current / total));
                                                }
                                            }
                                    );
                                }
                            } else {
                                if (imageLoader != null) {
                                    // Cancelling stops a load started for an earlier answer bound
                                    // to this recycled holder from filling the hidden image view
                                    // later.
                                    imageLoader.cancelDisplayTask(socialAnswersViewHolder.id_image1);
                                }
                                socialAnswersViewHolder.loading.setVisibility(View.GONE);
                                socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                                socialAnswersViewHolder.txt_noimg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With avatars turned off, neither the image nor the initials are
                            // shown, so the row identifies the poster by name only.
                            socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                            socialAnswersViewHolder.txt_noimg.setVisibility(View.GONE);
                        }
                    } else {
                        // The same avatar logic applies to any other poster, but it uses the image
                        // stored on the attendee record.
                        String Gen_Setting_Show_Attendee_Logo = activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", activity.util.currentevents.eventID);

                        if (!UtilClass.isNullOrBlank(Gen_Setting_Show_Attendee_Logo)
                                && Gen_Setting_Show_Attendee_Logo.equalsIgnoreCase("TRUE")
                                ) {
                            if (!UtilClass.isNullOrBlank(att.attendeeImage)) {
                                if (imageLoader != null) {
                                    String imageUrl = att.attendeeImage;
                                    imageLoader.displayImage(imageUrl
                                            , socialAnswersViewHolder.id_image1, options, new SimpleImageLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                    socialAnswersViewHolder.loading.setVisibility(View.VISIBLE);
                                                    socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                                            FailReason failReason) {
                                                    socialAnswersViewHolder.loading.setVisibility(View.GONE);
                                                    socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                                                    socialAnswersViewHolder.txt_noimg.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                              Bitmap loadedImage) {
                                                    socialAnswersViewHolder.loading.setVisibility(View.GONE);
                                                    socialAnswersViewHolder.id_image1.setVisibility(View.VISIBLE);
                                                }
                                            }, new ImageLoadingProgressListener() {
                                                @Override
                                                public void onProgressUpdate(String imageUri, View view, int current,
                                                                             int total) {
                                                    socialAnswersViewHolder.loading.setProgress(Math.round(100.0f * current / total));
                                                }
                                            }
                                    );
                                }
                            } else {
                                if (imageLoader != null) {
                                    imageLoader.cancelDisplayTask(socialAnswersViewHolder.id_image1);
                                }
                                socialAnswersViewHolder.loading.setVisibility(View.GONE);
                                socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                                socialAnswersViewHolder.txt_noimg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                            socialAnswersViewHolder.txt_noimg.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Cancelling here keeps an earlier row's avatar from arriving in this recycled
                    // view after it has been hidden.
                    if (imageLoader != null) {
                        imageLoader.cancelDisplayTask(socialAnswersViewHolder.id_image1);
                    }
                    socialAnswersViewHolder.tv_name.setText("");
                    socialAnswersViewHolder.txt_noimg.setText("");
                    socialAnswersViewHolder.loading.setVisibility(View.GONE);
                    socialAnswersViewHolder.id_image1.setVisibility(View.GONE);
                    socialAnswersViewHolder.txt_noimg.setVisibility(View.GONE);
                }

                // The modified date is shown exactly as stored, with no formatting.
                socialAnswersViewHolder.tv_date.setText(myQA.modifiedDate);
                // Long answers are cut off with a red, clickable "Read more" that shows the full text
                if (myQA.answerText.length() > maxChar) {
                    // For example, a 150-character answer becomes its first 120 characters plus "
                    // Read more", 130 characters in all.
                    String readMore = myQA.answerText.substring(0, maxChar) + " Read more";
                    SpannableString ss = new SpannableString(readMore);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            // Tapping replaces the shortened text with the full answer; the spans
                            // go away with the old text, so the link cannot be tapped a second
                            // time.
                            socialAnswersViewHolder.tv_answer.setText(myQA.answerText);
                        }
                    };
                    // The span from 121 to 130 covers "Read more" without the leading space, since
                    // the space sits at index 120 and the string ends at maxChar + 10.
                    ss.setSpan(clickableSpan, maxChar + 1, maxChar + 10, 0);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                    ss.setSpan(fcs, maxChar + 1, maxChar + 10, 0);

                    // Without LinkMovementMethod, the TextView would not pass taps on to the
                    // ClickableSpan.
                    socialAnswersViewHolder.tv_answer.setMovementMethod(LinkMovementMethod.getInstance());
                    socialAnswersViewHolder.tv_answer.setText(ss, TextView.BufferType.SPANNABLE);
                } else {
                    // Answers of up to maxChar characters are shown whole, with no link.
                    socialAnswersViewHolder.tv_answer.setText(myQA.answerText);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        if (objectList != null)
            return objectList.size();
        else
            return 0;
    }

    /**
     * Keeps the caller's list itself as the backing list and rebinds every row, so later changes
     * the caller makes to that list appear on the next bind.
     */
    public void refreshData(ArrayList<SocialQA_Answer> objectList) {
        this.objectList = objectList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them.
     */
    class SocialAnswersViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_date;
        TextView tv_answer;
        TextView txt_noimg;
        ImageView id_image1;
        ProgressBar loading;

        public SocialAnswersViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            txt_noimg = itemView.findViewById(R.id.txt_noimg);
            id_image1 = itemView.findViewById(R.id.id_image1);
            loading = itemView.findViewById(R.id.loading);
        }
    }
}
