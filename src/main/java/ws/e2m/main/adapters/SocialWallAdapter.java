/*
 * Binds each Forum post in a list to a row of the social wall and wires every tap on that row to
 * the next screen. getView inflates or recycles the row_social layout and caches its widgets in a
 * ViewHolder stored as the row's tag. Each widget is reset and then filled: owner name and
 * initials badge, relative date, topic with tappable hashtags, mentions and links, like and
 * comment counts, an avatar, and a preview image sized just before drawing. Every navigation casts
 * the adapter's Activity to MainHome_Activity, uses its shared util, databaseHandler and
 * currentAttendee, and opens a tablet details pane or a phone fragment depending on util.isTablet.
 * A like tap first updates the Forum object, the icon and the local database, then, when online,
 * runs Forum_Comment_LikeTask and overwrites that state with the counts the server returns.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.Forum_Comment_LikeTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Forum;
import ws.e2m.main.parser.ParseForumCommentLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.ForumTagSearch_Fragment;
import ws.e2m.main.screens.fragments.LikeDialog_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.PostForumComment_Fragment;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * List adapter over Forum posts. Both getCount and getView read the objects field rather than the
 * superclass storage, and the like handler changes the Forum items in place, so the list's items
 * hold the current like state for their rows.
 */
public class SocialWallAdapter extends ArrayAdapter<Forum> {
    /**
     * The same list given to the superclass; it may be null, which getCount turns into an empty
     * list.
     */
    private ArrayList<Forum> objects;
    /**
     * Must be a MainHome_Activity: the constructor and every click handler cast it to that type.
     */
    private Activity context;
    /**
     * Universal Image Loader options for post images: a placeholder for empty or failed URIs, disk
     * and memory caching, power-of-two subsampling, RGB_565 pixels (two bytes each instead of
     * four) and a 300 ms fade-in.
     */
    DisplayImageOptions options;
    /**
     * Same settings as options, but with the attendee placeholder for empty or failed URIs.
     */
    DisplayImageOptions optionsusrimage;
    ImageLoader imageLoader;
    /**
     * Output pattern with an abbreviated month name, day, year and 12-hour time with an AM/PM
     * marker.
     */
    SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
    /**
     * Input pattern: four-digit year, month, day, then 24-hour hours and minutes.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Per-row scratch value, recomputed from the row's likeBy on every getView call, so it only
     * describes the row most recently bound.
     */
    boolean isSelfliked = false;
    /**
     * Copy of the likeBy string of the row most recently bound; it is overwritten on each getView
     * call.
     */
    String likedbyUserId;
    ProgressBar loading_userimage;
    UtilClass util;
    Pattern mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_.]+\\b");
    /**
     * Name order for owners: "1" and "2" select the two formats handled in getView; any other
     * value leaves the owner name empty.
     */
    String displayFormat = "";

    /**
     * Throws ClassCastException unless context is a MainHome_Activity, because the shared util is
     * taken from that activity. The same util is read later for branding, event data and
     * navigation.
     */
    public SocialWallAdapter(Activity context, int textViewResourceId, ArrayList<Forum> objects, String format) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.context = context;
        MainHome_Activity mainact = ((MainHome_Activity) this.context);
        this.util = mainact.util;
        this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        this.optionsusrimage = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        // The global Universal Image Loader instance is fetched here and then initialized with a
        // default configuration built from the activity.
        this.imageLoader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mainact));
        this.displayFormat = format;
    }

    /**
     * A null list counts as zero rows, so the list shows nothing instead of failing.
     */
    public int getCount() {
        ArrayList<Forum> arrayList = this.objects;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    /**
     * Builds or reuses a row, resets every widget it touches (a recycled row still shows the
     * previous post) and then fills the row from the post at position. The listeners it installs
     * capture that row's Forum and holder.
     */
    public View getView(int position, View recycledView, ViewGroup parent) {
        ViewHolder viewholder;
        View convertView = recycledView;
        // A new row is inflated only when there is no view to recycle, and its widgets are looked
        // up once. Inflating with a null parent means the layout's root does not get layout
        // parameters from a parent.
        if (convertView == null) {
            ViewHolder newHolder = new ViewHolder();
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.row_social, (ViewGroup) null, false);
            newHolder.ll_comment_like_cont = (LinearLayout) convertView.findViewById(R.id.ll_comment_like_cont);
            newHolder.tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);
            newHolder.tv_topic.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            newHolder.tv_owner = (TextView) convertView.findViewById(R.id.tv_name);
            newHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            newHolder.comment = (TextView) convertView.findViewById(R.id.tv_description);
            newHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            newHolder.iv_des_image = (ImageView) convertView.findViewById(R.id.iv_des_image);
            newHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            newHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            newHolder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            newHolder.ll_dolike = (LinearLayout) convertView.findViewById(R.id.ll_dolike);
            newHolder.ll_docomment = (LinearLayout) convertView.findViewById(R.id.ll_docomment);
            newHolder.iv_dolike = (ImageView) convertView.findViewById(R.id.iv_dolike);
            newHolder.rl_userinfo_cont = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo_cont);
            newHolder.ll_des_image = (LinearLayout) convertView.findViewById(R.id.ll_des_image);
            newHolder.spinner = (ProgressBar) convertView.findViewById(R.id.loading);
            newHolder.ll_des_img = (LinearLayout) convertView.findViewById(R.id.ll_des_img);
            newHolder.textViewOptions = (ImageView) convertView.findViewById(R.id.textViewOptions);
            convertView.setTag(newHolder);
            viewholder = newHolder;
        } else {
            // A recycled row brings back the holder it was given when first inflated.
            viewholder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewholder;
        // A position past the end of the list returns the view without binding anything new.
        if (this.objects != null && this.objects.size() > position) {
            holder.ll_comment_like_cont.setVisibility(View.GONE);
            // Cleared before the like state of this row is computed further down.
            this.isSelfliked = false;
            final Forum frm = this.objects.get(position);
            // Hidden first; shown again only when the post has a topic.
            holder.tv_topic.setVisibility(View.GONE);
            if (!(frm.topic == null || holder.tv_topic == null)) {
                holder.tv_topic.setText(frm.topic);
                holder.tv_topic.setVisibility(View.VISIBLE);
                holder.tv_topic.setTextColor(((MainHome_Activity) this.context).util.currentevents.Branding.getFont());
            }
            Attendee owner = null;
            // Three cases: a blank ownerID leaves owner null; an ownerID of "0" builds an
            // anonymous Attendee from AnonymousName; any other id is looked up in the database for
            // the current event, which may also return null.
            if (UtilClass.isNullOrBlank(frm.ownerID) || !frm.ownerID.equalsIgnoreCase("0")) {
                if (!UtilClass.isNullOrBlank(frm.ownerID)) {
                    owner = ((MainHome_Activity) this.context).databaseHandler.getAttendeeByID(this.util.currentevents.eventID, frm.ownerID);
                }
            } else {
                // Anonymous post: first word is the first name, the rest the last name
                owner = new Attendee();
                if (!UtilClass.isNullOrBlank(frm.AnonymousName)) {
                    // With a single word such as "Guest", lastName stays "". An empty token from a
                    // leading double space is absorbed because a blank lastName is replaced rather
                    // than appended to.
                    String[] nameArray = frm.AnonymousName.split(" ");
                    if (nameArray.length > 0) {
                        String lastName = "";
                        for (int i = 0; i < nameArray.length; i++) {
                            if (i == 0) {
                                owner.firstName = nameArray[i];
                            } else if (!UtilClass.isNullOrBlank(lastName)) {
                                lastName = lastName + " " + nameArray[i];
                            } else {
                                lastName = nameArray[i];
                            }
                        }
                        owner.lastName = lastName;
                    }
                }
            }
            // Background for the initials badge. Its corner radius is far larger than the badge,
            // so the corners are fully rounded, and it is filled with the event's icon-background
            // brand colour.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(270.0f);
            gd.setColor(((MainHome_Activity) this.context).util.currentevents.Branding.getIconback());
            // Looked up on every bind instead of being cached in the holder. It stays hidden
            // unless the avatar logic below shows it.
            TextView txt_noimg = (TextView) convertView.findViewById(R.id.txt_noimg);
            txt_noimg.setBackground(gd);
            txt_noimg.setVisibility(View.GONE);
            String attendeeName = "";
            // Format "1" passes the last name first to the initials helper and format "2" passes
            // the first name first, matching the name order getFullName produces for that format.
            if (this.displayFormat.equalsIgnoreCase("1")) {
                if (owner != null) {
                    attendeeName = owner.getFullName(this.displayFormat);
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(owner.lastName, owner.firstName));
                }
            } else if (this.displayFormat.equalsIgnoreCase("2") && owner != null) {
                attendeeName = owner.getFullName(this.displayFormat);
                txt_noimg.setText(UtilClass.manipulateStringNoImage(owner.firstName, owner.lastName));
            }
            holder.tv_owner.setText(attendeeName);
            holder.tv_owner.setTextColor(this.util.currentevents.Branding.getFont());
            // The date line is the event-formatted time difference computed from CreatedDate
            // converted to local time. A CreatedDate that does not fit sdf only raises a
            // ParseException, which is caught and logged.
            if (frm.CreatedDate != null) {
                try {
                    if (!UtilClass.isNullOrBlank(frm.CreatedDate)) {
                        this.sdfDest.format(this.sdf.parse(frm.CreatedDate));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.tv_date.setText(UtilClass.timeDifferent(UtilClass.convertToLocal(frm.CreatedDate), this.util.currentevents.dateFormat));
            }
            // The body text is hidden unless the post's comment is non-blank.
            holder.comment.setVisibility(View.GONE);
            if (!UtilClass.isNullOrBlank(frm.comment)) {
                holder.comment.setText(frm.comment);
                holder.comment.setVisibility(View.VISIBLE);
            }
            holder.comment.setTextColor(((MainHome_Activity) this.context).util.currentevents.Branding.getFont());
            if (frm.topic != null) {
                // Make hashtags, mentions and links in the topic clickable
                SpannableString spaneableString = new SpannableString(frm.topic);
                // Span offsets are counted by hand: start moves past each word plus one character.
                // This assumes the topic has no leading whitespace and has single spaces between
                // words. For example, "Hi #expo @sam" puts "#expo" at 3 to 8 and "@sam" at 9 to
                // 13.
                String[] iTaggedName = frm.topic.trim().split("\\s");
                if (iTaggedName != null) {
                    final ViewHolder spanHolder = holder;
                    int start = 0;
                    for (final String word : iTaggedName) {
                        // A word gets a tag or mention span when it fully matches
                        // UtilClass.tagMatcher or mentionMatcher. Only words starting with "#" or
                        // "@" lead anywhere when tapped.
                        if (UtilClass.tagMatcher.matcher(word).matches() || this.mentionMatcher.matcher(word).matches()) {
                            final String tempMatch = word;
                            ClickableSpan tagSpan = new ClickableSpan() {
                                public void onClick(View textView) {
                                    // The topic's own click listener opens the post details. It is
                                    // removed so that tapping a span does not also run that
                                    // listener; the next getView for the row installs it again.
                                    spanHolder.tv_topic.setOnClickListener(null);
                                    System.out.println("--------------" + tempMatch);
                                    // Hashtag tap: the full word, including "#", is passed as
                                    // HASHTAG to the tag search fragment.
                                    if (tempMatch.startsWith("#")) {
                                        ForumTagSearch_Fragment forumTagSearchfragment = new ForumTagSearch_Fragment();
                                        Bundle data = new Bundle();
                                        data.putString("HASHTAG", tempMatch);
                                        forumTagSearchfragment.setArguments(data);
                                        // Tablets show the result in the details pane; phones push
                                        // a full fragment.
                                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, forumTagSearchfragment, "ForumTagSearch_Fragment", true, true);
                                        } else {
                                            SocialWallAdapter.this.util.startFragment(SocialWallAdapter.this.context, forumTagSearchfragment, "ForumTagSearch_Fragment", true);
                                        }
                                    } else if (tempMatch.startsWith("@")) {
                                        // Resolves the tapped mention to a user id: mentionBy is
                                        // split on commas, and the position that indexOf reports
                                        // for the mention in mentionAttendes picks the id at the
                                        // same index. Positions outside the split array leave the
                                        // id null, and nothing opens.
                                        String taggeduserID = null;
                                        if (frm.mentionBy != null) {
                                            String[] mentionUserIds = frm.mentionBy.split(",");
                                            int index = frm.mentionAttendes.indexOf(tempMatch);
                                            if (index > -1 && index < mentionUserIds.length) {
                                                taggeduserID = mentionUserIds[index];
                                            }
                                        }
                                        // A profile opens only if the mention resolved to an id,
                                        // the post is marked IsProfileAvailable "true" and the
                                        // post's own owner is not anonymous.
                                        if (taggeduserID != null && taggeduserID.length() > 0 && taggeduserID != null && !UtilClass.isNullOrBlank(frm.IsProfileAvailable) && frm.IsProfileAvailable.equalsIgnoreCase("true") && !UtilClass.isNullOrBlank(frm.ownerID) && !frm.ownerID.equalsIgnoreCase("0")) {
                                            Attendee attAnonymous = ((MainHome_Activity) SocialWallAdapter.this.context).util.getAttendeDetail(taggeduserID, ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler);
                                            // The profile fragments below are created without
                                            // arguments; the attendee to show is put on the
                                            // activity's currentAttendee first.
                                            if (attAnonymous != null) {
                                                ((MainHome_Activity) SocialWallAdapter.this.context).currentAttendee = attAnonymous;
                                                // If the logged-in user is the mentioned attendee,
                                                // their own profile opens. Otherwise the attendee
                                                // profile opens only when
                                                // hasAttendeeProfileViewPrivilege passes for the
                                                // given code, event and user; if it fails, the tap
                                                // does nothing.
                                                if (!(((MainHome_Activity) SocialWallAdapter.this.context).util.user == null || ((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID.trim().length() <= 0 || !((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID.equalsIgnoreCase(attAnonymous.attendeeID))) {
                                                    if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                                                        ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, new MyProfileFragment(), "MyProfile_Fragment", true, true);
                                                    } else {
                                                        ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, new MyProfileFragment(), "MyProfile_Fragment");
                                                    }
                                                } else if (((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) SocialWallAdapter.this.context).util.currentevents.eventID, ((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID)) {
                                                    AttendeeProfileFragment fragment = new AttendeeProfileFragment();
                                                    if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                                                        ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, fragment, "AttendesDetail_Fragment", true, true);
                                                    } else {
                                                        ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, fragment, "AttendesDetail_Fragment");
                                                    }
                                                }
                                            } else {
                                                // Shown when getAttendeDetail finds no attendee for
                                                // the resolved id.
                                                Toast.makeText(SocialWallAdapter.this.context, "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            // The clickable span covers exactly the word's characters, from start
                            // to start plus the word's length.
                            spaneableString.setSpan(tagSpan, start, word.length() + start, 0);
                            // Tappable words are coloured with the event's brand font colour.
                            spaneableString.setSpan(new ForegroundColorSpan(((MainHome_Activity) this.context).util.currentevents.Branding.getFont()), start, word.length() + start, 0);
                        } else if (word.toLowerCase().startsWith("http") || word.toLowerCase().startsWith("https")) {
                            final String tempWeburl = word;
                            spaneableString.setSpan(new ClickableSpan() {
                                public void onClick(View textView) {
                                    ((MainHome_Activity) SocialWallAdapter.this.context).util.showBrowserDialog((MainHome_Activity) SocialWallAdapter.this.context, tempWeburl);
                                }
                            }, start, word.length() + start, 0);
                            spaneableString.setSpan(new ForegroundColorSpan(((MainHome_Activity) this.context).util.currentevents.Branding.getFont()), start, word.length() + start, 0);
                        }
                        // Runs for every word, matched or not, so the offsets stay aligned with
                        // the text.
                        start += word.length() + 1;
                    }
                }
                // Without LinkMovementMethod the TextView would not pass taps to its
                // ClickableSpans.
                holder.tv_topic.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tv_topic.setText(spaneableString, TextView.BufferType.SPANNABLE);
                // The null keeps the view's default family.
                holder.tv_topic.setTypeface(null, Typeface.BOLD);
            }
            // The label is shown only for a non-blank count other than "0". Exactly 1 gives the
            // singular, so "1" shows "1 Like" and "3" shows "3 Likes". likes must be numeric text
            // here, because parseInt has no catch around it.
            holder.tv_like.setVisibility(View.GONE);
            if (!(UtilClass.isNullOrBlank(frm.likes) || frm.likes.equalsIgnoreCase("0"))) {
                holder.tv_like.setVisibility(View.VISIBLE);
                if (Integer.parseInt(frm.likes) == 1) {
                    holder.tv_like.setText(frm.likes + " Like");
                } else {
                    holder.tv_like.setText(frm.likes + " Likes");
                }
            }
            // Same rule as the like label: hidden for blank or "0", singular only for 1, and
            // parseInt is not guarded.
            holder.tv_comment.setVisibility(View.GONE);
            if (!(UtilClass.isNullOrBlank(frm.commentCount) || frm.commentCount.equalsIgnoreCase("0"))) {
                holder.tv_comment.setVisibility(View.VISIBLE);
                if (Integer.parseInt(frm.commentCount) == 1) {
                    holder.tv_comment.setText(frm.commentCount + " Comment");
                } else {
                    holder.tv_comment.setText(frm.commentCount + " Comments");
                }
            }
            // Empties Universal Image Loader's memory cache each time a row is bound.
            this.imageLoader.clearMemoryCache();
            final ProgressBar loading_userimages = (ProgressBar) convertView.findViewById(R.id.loading_userimage);
            final TextView textView = txt_noimg;
            // Avatars appear only when this event setting equals "TRUE", compared without case.
            String isShowSpkeakerLogo = ((MainHome_Activity) this.context).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity) this.context).util.currentevents.eventID);
            // Cancels any Glide request still running for this recycled ImageView, so an older
            // owner's avatar cannot arrive in this row.
            Glide.clear(holder.iv_image);
            loading_userimages.setVisibility(View.GONE);
            // Three cases: setting off hides both the avatar and the initials badge; setting on
            // with no owner or no image shows the badge; otherwise the image is loaded.
            if (UtilClass.isNullOrBlank(isShowSpkeakerLogo) || !isShowSpkeakerLogo.equalsIgnoreCase("TRUE")) {
                holder.iv_image.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            } else if (owner == null || UtilClass.isNullOrBlank(owner.attendeeImage)) {
                holder.iv_image.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            } else {
                // The image stays hidden behind the spinner until Glide reports a result. A
                // failure hides the spinner and falls back to the initials badge.
                loading_userimages.setVisibility(View.VISIBLE);
                holder.iv_image.setVisibility(View.GONE);
                GlideUrl glideUrl = ((MainHome_Activity) this.context).util.getGlideUrl((MainHome_Activity) this.context, owner.attendeeImage);
                final ViewHolder imageHolder = holder;
                Glide.with(this.context).load(glideUrl).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        loading_userimages.setVisibility(View.GONE);
                        imageHolder.iv_image.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    // Returning false lets Glide still place the loaded drawable into the target
                    // itself.
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loading_userimages.setVisibility(View.GONE);
                        imageHolder.iv_image.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(holder.iv_image);
            }
            holder.iv_des_image.setVisibility(View.GONE);
            holder.ll_des_image.setVisibility(View.GONE);
            // description carries the attached image path; only a non-blank path shows the preview
            // area.
            if (frm.description != null && frm.description.trim().length() > 0) {
                holder.iv_des_image.setVisibility(View.VISIBLE);
                holder.ll_des_image.setVisibility(View.VISIBLE);
                final String thumbNailimgePath = frm.description;
                final ViewHolder previewHolder = holder;
                // The size and load are deferred until just before the next draw. The listener
                // removes itself first, so each one registered runs once.
                holder.iv_des_image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        previewHolder.iv_des_image.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Scale the preview height from the thumbnail size; no override if the size is unknown
                        int finalWidth = SocialWallAdapter.this.util.SCREEN_WIDTH;
                        int finalHeight = 0;
                        try {
                            // Missing or non-numeric sizes, or a zero width, throw here. The catch
                            // sets finalWidth to 0 so that no size override is used.
                            int origHeight = Integer.parseInt(frm.thumbHeight);
                            int origWidth = Integer.parseInt(frm.thumbWidth);
                            if (finalWidth < origWidth) {
                                finalHeight = (finalWidth * origHeight) / origWidth;
                                finalWidth = origWidth;
                            } else if (finalWidth > origWidth) {
                                finalHeight = (finalWidth * origHeight) / origWidth;
                            } else {
                                finalWidth = origWidth;
                                finalHeight = origHeight;
                            }
                            System.out.println("newHeight:= " + finalHeight + "newWidth:= " + finalWidth + " thumbHeight:=" + origHeight + " thumbWidth:=" + origWidth + " thumbNailimgePath:=" + thumbNailimgePath);
                        } catch (Exception e) {
                            finalWidth = 0;
                        }
                        // Built from the same path the user would open by tapping the image.
                        GlideUrl url = ((MainHome_Activity) SocialWallAdapter.this.getContext()).util.getGlideUrl((MainHome_Activity) SocialWallAdapter.this.getContext(), thumbNailimgePath);
                        // In both branches the spinner is shown, and the override is applied only
                        // when both computed sizes are positive.
                        if (UtilClass.isNullOrBlank(thumbNailimgePath)) {
                            previewHolder.spinner.setVisibility(View.VISIBLE);
                            if (finalWidth > 0 && finalHeight > 0) {
                                // The listener only hides the spinner, on success or failure.
                                // Returning false leaves displaying the image or error to Glide.
                                // override fixes the decoded size, and crossFade animates the
                                // image in.
                                Glide.with(SocialWallAdapter.this.context).load(url).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }

                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).override(finalWidth, finalHeight).crossFade().into(previewHolder.iv_des_image);
                            } else {
                                // No usable thumbnail size was found, so Glide decodes at the
                                // target view's own size.
                                Glide.with(SocialWallAdapter.this.context).load(url).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }

                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).crossFade().into(previewHolder.iv_des_image);
                            }
                        } else {
                            previewHolder.spinner.setVisibility(View.VISIBLE);
                            if (finalWidth > 0 && finalHeight > 0) {
                                Glide.with(SocialWallAdapter.this.context).load(url).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }

                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).override(finalWidth, finalHeight).crossFade().into(previewHolder.iv_des_image);
                            } else {
                                Glide.with(SocialWallAdapter.this.context).load(url).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }

                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        previewHolder.spinner.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).crossFade().into(previewHolder.iv_des_image);
                            }
                        }
                        // Returning true lets the pending draw continue.
                        return true;
                    }
                });
            }
            // Decides whether the current user already likes this post, using util.isSelfLiked on
            // the post's likeBy string.
            this.likedbyUserId = frm.likeBy;
            this.isSelfliked = ((MainHome_Activity) this.context).util.isSelfLiked(this.likedbyUserId);
            holder.iv_dolike.setImageResource(R.drawable.post_like_inactive);
            // mLastResourceId mirrors which like drawable is showing, because the ImageView cannot
            // report its resource. The like click handler uses it to choose between like and
            // unlike.
            holder.mLastResourceId = R.drawable.post_like_inactive;
            if (this.isSelfliked) {
                holder.iv_dolike.setImageResource(R.drawable.post_like_active);
                holder.mLastResourceId = R.drawable.post_like_active;
            }
            // Tapping the topic opens the post details with TOPICID set to the forum id, after a
            // "Post Viewed" tracking event when the topic is non-blank.
            holder.tv_topic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (frm != null) {
                        System.out.println("----------FORUM ID:-----" + frm.forumID);
                        String topic = frm.topic;
                        if (!UtilClass.isNullOrBlank(topic)) {
                            if (topic.length() >= 100) {
                                topic = topic.substring(0, 100);
                            } else {
                                topic = "";
                            }
                            MyApplication.setGATracking(SocialWallAdapter.this.context, "Social Wall", topic, "Post Viewed", null);
                        }
                        Bundle data = new Bundle();
                        data.putString("TOPICID", frm.forumID);
                        ForumDetails_Fragment fragment = new ForumDetails_Fragment();
                        fragment.setArguments(data);
                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, fragment, "ForumDetails_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, fragment, "ForumDetails_Fragment");
                        }
                    }
                }
            });
            // The detail container opens the same details screen as the topic.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (frm != null) {
                        System.out.println("----------FORUM ID:-----" + frm.forumID);
                        String topic = frm.topic;
                        if (!UtilClass.isNullOrBlank(topic)) {
                            // Topics of 100 characters or more are cut to their first 100 before
                            // tracking; shorter topics are sent whole.
                            if (topic.length() >= 100) {
                                topic = topic.substring(0, 100);
                            }
                            MyApplication.setGATracking(SocialWallAdapter.this.context, "Social Wall", topic, "Post Viewed", null);
                        }
                        Bundle data = new Bundle();
                        data.putString("TOPICID", frm.forumID);
                        ForumDetails_Fragment fragment = new ForumDetails_Fragment();
                        fragment.setArguments(data);
                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, fragment, "ForumDetails_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, fragment, "ForumDetails_Fragment");
                        }
                    }
                }
            });
            // Tapping the preview opens the image viewer fragment.
            holder.ll_des_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (frm != null) {
                        Bundle data = new Bundle();
                        // The full image path is preferred; the raw description is passed when
                        // util.getfullImagePath returns a blank value.
                        String url = ((MainHome_Activity) SocialWallAdapter.this.context).util.getfullImagePath(frm.description);
                        if (!UtilClass.isNullOrBlank(url)) {
                            data.putString("IMAGEPATH", url);
                        } else {
                            data.putString("IMAGEPATH", frm.description);
                        }
                        ForumImageFragment forumimgfrag = new ForumImageFragment();
                        forumimgfrag.setArguments(data);
                        // Tablets add the viewer through the list-pane helper, with no back-stack
                        // entry flag set; phones push it as a normal fragment.
                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                            SocialWallAdapter.this.util.startTabletListFragmentAdd((MainHome_Activity) SocialWallAdapter.this.context, forumimgfrag, "mWebFragment", false, null, null);
                        } else {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, forumimgfrag, "mforumImageFragment", true);
                        }
                    }
                }
            });
            // Tapping the like count opens the likers dialog with the event id and the raw likeBy
            // string as its arguments.
            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (frm != null) {
                        System.out.println("----------FORUM ID:-----" + frm.forumID);
                        LikeDialog_Fragment likeDialog_Fragment = new LikeDialog_Fragment();
                        Bundle data = new Bundle();
                        data.putString("EventID", ((MainHome_Activity) SocialWallAdapter.this.context).util.currentevents.eventID);
                        data.putString("likedUsers", frm.likeBy);
                        likeDialog_Fragment.setArguments(data);
                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, likeDialog_Fragment, "likeDialog_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, likeDialog_Fragment, "likeDialog_Fragment");
                        }
                    }
                }
            });
            // Tapping the comment count opens the same details screen, with ISCOMMENT set to true.
            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (frm != null) {
                        System.out.println("----------FORUM ID:-----" + frm.forumID);
                        Bundle data = new Bundle();
                        data.putString("TOPICID", frm.forumID);
                        // Tells the details fragment that the tap came from the comment count
                        // rather than the topic.
                        data.putBoolean("ISCOMMENT", true);
                        ForumDetails_Fragment forumdetailfrag = new ForumDetails_Fragment();
                        forumdetailfrag.setArguments(data);
                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, forumdetailfrag, "ForumDetails_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, forumdetailfrag, "ForumDetails_Fragment");
                        }
                    }
                }
            });
            // Tapping the author area follows the same profile rules as a mention, but uses the
            // post's ownerID.
            holder.rl_userinfo_cont.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Anonymous posts (ownerID "0"), posts with no owner and posts not marked
                    // IsProfileAvailable "true" ignore the tap.
                    if (!UtilClass.isNullOrBlank(frm.IsProfileAvailable) && frm.IsProfileAvailable.equalsIgnoreCase("true") && !UtilClass.isNullOrBlank(frm.ownerID) && !frm.ownerID.equalsIgnoreCase("0")) {
                        Attendee currAttende = ((MainHome_Activity) SocialWallAdapter.this.context).util.getAttendeDetail(frm.ownerID, ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler);
                        if (currAttende != null) {
                            ((MainHome_Activity) SocialWallAdapter.this.context).currentAttendee = currAttende;
                            if (!(((MainHome_Activity) SocialWallAdapter.this.context).util.user == null || ((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID.trim().length() <= 0 || !((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID.equalsIgnoreCase(currAttende.attendeeID))) {
                                if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                                    ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, new MyProfileFragment(), "MyProfile_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, new MyProfileFragment(), "MyProfile_Fragment");
                                }
                            } else if (((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) SocialWallAdapter.this.context).util.currentevents.eventID, ((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID)) {
                                AttendeeProfileFragment attendeprofilefrag = new AttendeeProfileFragment();
                                if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                                    ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, attendeprofilefrag, "AttendesDetail_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, attendeprofilefrag, "AttendesDetail_Fragment");
                                }
                            }
                        } else {
                            Toast.makeText(SocialWallAdapter.this.context, "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The comment button is shown only when hasAppPrivilege passes for the given code,
            // event and user. util.user.userID is read without a null check, so binding a row
            // needs a logged-in user.
            holder.ll_docomment.setVisibility(View.GONE);
            if (((MainHome_Activity) this.context).databaseHandler.hasAppPrivilege("201805214", this.util.currentevents.eventID, this.util.user.userID)) {
                holder.ll_docomment.setVisibility(View.VISIBLE);
            }
            // Opens the comment-posting fragment for this post's forum id.
            holder.ll_docomment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (frm != null) {
                        System.out.println("----------FORUM ID:-----" + frm.forumID);
                        Bundle data = new Bundle();
                        data.putString("TOPICID", frm.forumID);
                        PostForumComment_Fragment forumdetailfrag = new PostForumComment_Fragment();
                        forumdetailfrag.setArguments(data);
                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isTablet) {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startTabletDetailsFragment((MainHome_Activity) SocialWallAdapter.this.context, forumdetailfrag, "postForumComment_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) SocialWallAdapter.this.context).util.startFragment(SocialWallAdapter.this.context, forumdetailfrag, "postForumComment_Fragment");
                        }
                    }
                }
            });
            holder.ll_dolike.setVisibility(View.GONE);
            // The like button has its own privilege code, checked the same way as the comment
            // button.
            if (((MainHome_Activity) this.context).databaseHandler.hasAppPrivilege("201805213", this.util.currentevents.eventID, this.util.user.userID)) {
                holder.ll_dolike.setVisibility(View.VISIBLE);
            }
            final ViewHolder likeHolder = holder;
            // Toggles the like on this row. Which way it goes depends on holder.mLastResourceId,
            // not on a new check of likeBy.
            holder.ll_dolike.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The access token is read only when a user with a non-blank id is logged in;
                    // otherwise the task receives null.
                    String accesstoken = null;
                    if (((MainHome_Activity) SocialWallAdapter.this.context).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID)) {
                        accesstoken = ((MainHome_Activity) SocialWallAdapter.this.context).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                    }
                    String token = accesstoken;
                    // Hidden first; each branch shows it again only for a non-zero count.
                    likeHolder.tv_like.setVisibility(View.GONE);
                    // Update the like state locally first, then sync with the server
                    if (likeHolder.mLastResourceId == R.drawable.post_like_inactive) {
                        // Passing true asks util.getLikesByUser for the liked-by string as it
                        // should be after liking; false gives the string after unliking.
                        frm.likeBy = ((MainHome_Activity) SocialWallAdapter.this.context).util.getLikesByUser(frm.likeBy, true);
                        try {
                            // For example, likes "4" becomes "5" and shows "5 Likes"; "0" becomes
                            // "1" and shows "1 Like". If likes is not numeric, parseInt throws and
                            // the empty catch skips the rest of this branch, leaving the icon and
                            // stored row as they were.
                            int prev = Integer.parseInt(frm.likes);
                            frm.likes = String.valueOf(prev + 1);
                            if (!UtilClass.isNullOrBlank(frm.likes)) {
                                if (!frm.likes.equalsIgnoreCase("0")) {
                                    likeHolder.tv_like.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(frm.likes) > 1) {
                                        likeHolder.tv_like.setText(frm.likes + " Likes");
                                    } else {
                                        likeHolder.tv_like.setText(frm.likes + " Like");
                                    }
                                }
                            }
                            // The icon and mLastResourceId change together so the next tap
                            // unlikes. The stored forum row is then written between open and close
                            // with the new likeBy and count.
                            likeHolder.iv_dolike.setImageResource(R.drawable.post_like_active);
                            likeHolder.mLastResourceId = R.drawable.post_like_active;
                            ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.open();
                            ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.updateForum(frm.likeBy, frm.forumID, frm.likes);
                            ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.close();
                        } catch (Exception e) {
                        }
                    } else {
                        // Unlike path: the current user is taken out of likeBy before the count
                        // changes.
                        frm.likeBy = ((MainHome_Activity) SocialWallAdapter.this.context).util.getLikesByUser(frm.likeBy, false);
                        try {
                            // The count never drops below zero: "1" becomes "0" and hides the
                            // label, and "0" stays "0".
                            int count = Integer.parseInt(frm.likes);
                            if (count > 0) {
                                count--;
                            }
                            frm.likes = String.valueOf(count);
                            if (!UtilClass.isNullOrBlank(frm.likes)) {
                                if (!frm.likes.equalsIgnoreCase("0")) {
                                    likeHolder.tv_like.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(frm.likes) > 1) {
                                        likeHolder.tv_like.setText(frm.likes + " Likes");
                                    } else {
                                        likeHolder.tv_like.setText(frm.likes + " Like");
                                    }
                                }
                            }
                            likeHolder.iv_dolike.setImageResource(R.drawable.post_like_inactive);
                            likeHolder.mLastResourceId = R.drawable.post_like_inactive;
                            ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.open();
                            ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.updateForum(frm.likeBy, frm.forumID, frm.likes);
                            ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.close();
                        } catch (Exception e2) {
                        }
                    }
                    // Only runs when a network is available; offline, the local change made above
                    // is all that happens.
                    if (UtilClass.isNetworkAvailable(SocialWallAdapter.this.context)) {
                        // The task is executed with the forum id and the logged-in user's id. Its
                        // callback reconciles the row with the server's answer.
                        new Forum_Comment_LikeTask(SocialWallAdapter.this.context, token, new CompleteTask() {
                            public void completeTask(Object output) {
                                // Results of any other type are ignored, leaving the local change
                                // in place.
                                if (output instanceof ParseForumCommentLike) {
                                    ParseForumCommentLike parseForumCommentLike = (ParseForumCommentLike) output;
                                    likeHolder.tv_like.setVisibility(View.GONE);
                                    // The server's total replaces the count shown locally, with
                                    // the same rules: hidden for blank or "0", plural above 1.
                                    if (!(UtilClass.isNullOrBlank(parseForumCommentLike.totalLikeCount) || parseForumCommentLike.totalLikeCount.equalsIgnoreCase("0"))) {
                                        likeHolder.tv_like.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(parseForumCommentLike.totalLikeCount) > 1) {
                                            likeHolder.tv_like.setText(parseForumCommentLike.totalLikeCount + " Likes");
                                        } else {
                                            likeHolder.tv_like.setText(parseForumCommentLike.totalLikeCount + " Like");
                                        }
                                    }
                                    // Only a status code of "1" resets the icon. The icon follows
                                    // whether the server's likedUser list includes the current
                                    // user, and a "Like" or "UnLike" tracking event is sent when
                                    // the topic is non-blank.
                                    if (parseForumCommentLike.statusCode.equalsIgnoreCase("1")) {
                                        if (((MainHome_Activity) SocialWallAdapter.this.context).util.isSelfLiked(parseForumCommentLike.likedUser)) {
                                            likeHolder.iv_dolike.setImageResource(R.drawable.post_like_active);
                                            likeHolder.mLastResourceId = R.drawable.post_like_active;
                                            String topic = frm.topic;
                                            if (!UtilClass.isNullOrBlank(topic)) {
                                                if (topic.length() >= 100) {
                                                    topic = topic.substring(0, 100);
                                                } else {
                                                    topic = "";
                                                }
                                                MyApplication.setGATracking(SocialWallAdapter.this.context, "Social Wall", topic, "Like", null);
                                            }
                                        } else {
                                            likeHolder.iv_dolike.setImageResource(R.drawable.post_like_inactive);
                                            likeHolder.mLastResourceId = R.drawable.post_like_inactive;
                                            String unlikeTopic = frm.topic;
                                            if (!UtilClass.isNullOrBlank(unlikeTopic)) {
                                                if (unlikeTopic.length() >= 100) {
                                                    unlikeTopic = unlikeTopic.substring(0, 100);
                                                } else {
                                                    unlikeTopic = "";
                                                }
                                                MyApplication.setGATracking(SocialWallAdapter.this.context, "Social Wall", unlikeTopic, "UnLike", null);
                                            }
                                        }
                                    }
                                    // Whatever the status code, a parsed result overwrites the
                                    // Forum object and the database row with the server's count
                                    // and liked-user list.
                                    frm.likes = parseForumCommentLike.totalLikeCount;
                                    frm.likeBy = parseForumCommentLike.likedUser;
                                    ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.open();
                                    ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.updateForum(parseForumCommentLike.likedUser, frm.forumID, parseForumCommentLike.totalLikeCount);
                                    ((MainHome_Activity) SocialWallAdapter.this.context).databaseHandler.close();
                                }
                            }
                        }).execute(new String[]{frm.forumID, ((MainHome_Activity) SocialWallAdapter.this.context).util.user.userID});
                    }
                }
            });
        }
        // Returned even when position was out of range and the row was not bound.
        return convertView;
    }

    /**
     * Caches a row's widgets so findViewById runs only when the row is inflated. It also carries
     * mLastResourceId, the like icon the row currently shows.
     */
    private class ViewHolder {
        TextView comment;
        ImageView iv_des_image;
        ImageView iv_docomment;
        ImageView iv_dolike;
        ImageView iv_image;
        LinearLayout ll_comment_like_cont;
        LinearLayout ll_des_image;
        LinearLayout ll_des_img;
        LinearLayout ll_detail;
        LinearLayout ll_docomment;
        LinearLayout ll_dolike;
        /**
         * Holds one of the two like drawable ids. It stays -1 only until getView first binds the
         * row, which always sets it before any like tap.
         */
        int mLastResourceId;
        RelativeLayout rl_userinfo_cont;
        ProgressBar spinner;
        ImageView textViewOptions;
        TextView tv_comment;
        TextView tv_date;
        TextView tv_like;
        TextView tv_owner;
        TextView tv_topic;

        /**
         * Starts at -1, matching neither like drawable, until getView sets the icon.
         */
        private ViewHolder() {
            this.mLastResourceId = -1;
        }
    }
}
