/*
 * Manages the user's profile photos, up to five, in a draggable thumbnail grid and a swiping
 * pager, both backed by the shared list UtilClass.myPrflImages. The user can choose a default
 * photo, remove photos, add photos from the camera or the gallery, and save. onCreateView keeps
 * only real images, appends one empty add slot when there are fewer than five, makes sure one
 * entry is the default, and wires the grid and pager so that MainHome_Activity.selectedPosition
 * always holds the current selection. notifyData rebuilds the list after a removal and records the
 * removed IDs and positions in UtilClass.pImageDeletedIds and pImageDeletedPos. The Save button
 * turns the list into comma-separated 1-based position strings for UploadProfileImagesTask, which
 * deletes the affected local rows and reloads the images when it completes. Camera and gallery
 * results go to the host activity rather than to this fragment, and onResume handles a new photo
 * when UtilClass.isPhotoTaken is set.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CustomiseDynamicAdapter;
import ws.e2m.main.adapters.CustomisePagerAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.UploadProfileImagesTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.dynamicgrid.DynamicGridView;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CustomViewPager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand through branding(view), which colours the activity's shared header. It is
 * also the click listener for the home button, the Save button and the set-default control.
 */
public class MyProfileImageViewFragment extends Fragment implements OnClickListener, ChangeBrand {

    /**
     * Public so that other classes can reach the grid. notifyData gives it a new adapter after
     * each removal.
     */
    public DynamicGridView dynamicGridView;
    private CustomViewPager customViewPager;
    private LinearLayout ll_set_profile_image;
    private RelativeLayout include_banner;
    public static final int INDEX = 2;
    /**
     * Set in onAttach and cast to MainHome_Activity throughout, so any other host activity causes
     * a ClassCastException at the first cast.
     */
    Activity m_activity;
    private TextView tv_save;
    private ImageView homebtn;
    private Bitmap bitmap;
    private Dialog dview;
    String firstNameforGA, lastNAmeforGA;
    private boolean isPicChanged;
    private List<ProfileImage> orgprofiles;
    private boolean firmDirty, picDirty;
    private static String mCurrentPhotoPath;
    private boolean cameraclick;
    private boolean taken;
    private Bitmap rotatedBMP;
    static int orientation;
    Animation clickAnimation;
    DataBaseHandler databaseHandler;

    /**
     * Request codes that let onRequestPermissionsResult tell which permission request a result
     * answers.
     */
    private final int PERMISSION_INT_CAMERA = 6542;
    private final int PERMISSION_INT_STORAGE_WRITE = 6543;
    private final int PERMISSION_INT_STORAGE_READ = 6544;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreate runs, because onCreate passes it to DataBaseHandler.getInstance.
        m_activity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is opened once here. The Save completion callback uses it to delete rows
        // and to reload the images.
        databaseHandler = DataBaseHandler.getInstance(m_activity);
        databaseHandler.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.my_image_preview, container, false);
        // The home button, banner, title and Save button belong to the activity's layout, not to
        // this fragment's view. They are found on m_activity, and onPause puts them back the way
        // it found them.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        include_banner.setVisibility(View.GONE);

        TextView txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Upload Photos");
        // The activity's shared right header button becomes Save while this screen is shown. Its
        // clicks reach onClick as R.id.tv_rightButton.
        tv_save = (TextView) m_activity.findViewById(R.id.tv_rightButton);
        tv_save.setText("Save");
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setOnClickListener(this);

        ll_set_profile_image = (LinearLayout) view.findViewById(R.id.ll_set_profile_image);
        // Alpha 0.45 dims the set-default control, which is its state when the photo on screen is
        // already the default. Alpha 1.0 means the photo can still be made the default.
        ll_set_profile_image.setAlpha(0.45f);
        ll_set_profile_image.setOnClickListener(this);
        ll_set_profile_image.setVisibility(View.VISIBLE);
        clickAnimation = AnimationUtils.loadAnimation(m_activity, R.anim.click_effect);
        List<ProfileImage> items = new ArrayList<ProfileImage>();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);

        // Keeps only entries that have a URL or an in-memory bitmap. Empty entries and old add
        // slots are dropped, so the list ends up with at most one add slot, appended below.
        for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
            ProfileImage item = UtilClass.myPrflImages.get(i);
            if (!UtilClass.isNullOrBlank(item.ImageUrl) || item.bitmap != null) {
                items.add(item);
            }

        }
        // The first entry marked as default becomes the selection. After the copy below, indexes
        // in items match indexes in the shared list.
        boolean isIsDefaultAvailable = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).IsDefault.equalsIgnoreCase("1")) {
                isIsDefaultAvailable = true;
                ((MainHome_Activity) m_activity).selectedPosition = i;
                break;
            }
        }
        // If the list has no usable image, the current user's stored imagePath is used as a single
        // entry, so an existing profile picture still appears.
        if (items.isEmpty()) {
            ProfileUser profile_info_user = ((MainHome_Activity) m_activity).databaseHandler.getUserByID(((MainHome_Activity) m_activity).util.currentevents.userId, null);

            if (null != profile_info_user) {
                if (!UtilClass.isNullOrBlank(profile_info_user.imagePath)) {
                    ProfileImage item = new ProfileImage();
                    item.ImageUrl = profile_info_user.imagePath;
                    items.add(item);
                }
            }
        }
        // Five is the limit on entries. Example: three real images give four entries, the last
        // being the add slot; five real images get no add slot.
        if (items.size() < 5) {
            ProfileImage item = new ProfileImage();
            item.isAdd = true;
            items.add(item);
        }
        // Replaces the contents of the shared list object in place, so other code holding a
        // reference to that same list sees the filtered version.
        UtilClass.myPrflImages.clear();
        UtilClass.myPrflImages.addAll(items);
        // If no entry is the default, entry 0 becomes the default and the selection. When there
        // are no real images, entry 0 is the add slot.
        if (!isIsDefaultAvailable) {
            if (!UtilClass.myPrflImages.isEmpty()) {
                UtilClass.myPrflImages.get(0).IsDefault = "1";
                ((MainHome_Activity) m_activity).selectedPosition = 0;
            }
        }

        // The detector receives events from the pager's touch listener below. Its single-tap
        // handler opens the photo dialog.
        mGestureDetector = new GestureDetector(m_activity, new GestureListener());
        customViewPager = (CustomViewPager) view.findViewById(R.id.view_pager);
        customViewPager.setPageMargin(5);
        dynamicGridView = (DynamicGridView) view.findViewById(R.id.dynamicGridView);
        dynamicGridView.setEditModeEnabled(false);
        previewDynamicAdapter = new CustomiseDynamicAdapter(m_activity, this, UtilClass.myPrflImages, 5);
        dynamicGridView.setAdapter(previewDynamicAdapter);
        // Scrolls the grid so that the selected thumbnail is visible when the screen opens.
        dynamicGridView.smoothScrollToPosition(((MainHome_Activity) m_activity).selectedPosition);
        // While an item is being dragged, selectedPosition follows it, so it ends on the item's
        // new index.
        dynamicGridView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
                ((MainHome_Activity) m_activity).selectedPosition = position;
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                ((MainHome_Activity) m_activity).selectedPosition = newPosition;
            }
        });
        // On drop, the adapter's reordered items replace the shared list reference rather than its
        // contents. The pager then jumps to the new index of the dragged item. previewPagerAdapter
        // is created further down but exists by the time a drop can happen.
        dynamicGridView.setOnDropListener(new DynamicGridView.OnDropListener() {

            @Override
            public void onActionDrop() {
                dynamicGridView.stopEditMode();
                UtilClass.myPrflImages = previewDynamicAdapter.getItems();
                customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition, true);
                previewPagerAdapter.notifyDataSetChanged();
            }
        });
        // A long press starts drag mode for that item. Returning true consumes the long press, so
        // no item click follows it.
        dynamicGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                ((MainHome_Activity) m_activity).selectedPosition = position;
                dynamicGridView.startEditMode(position);
                return true;
            }
        });

        dynamicGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Tapping a real image selects it and moves the pager to it. Tapping the empty add
                // slot opens the photo dialog without the View option.
                ProfileImage item = UtilClass.myPrflImages.get(position);
                if (item.ImageUrl.length() > 0 || item.bitmap != null) {
                    ((MainHome_Activity) m_activity).selectedPosition = position;
                    previewDynamicAdapter.notifyDataSetChanged();
                    customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition, true);
                    previewPagerAdapter.notifyDataSetChanged();

                } else if (item.ImageUrl.length() == 0 && item.bitmap == null) {
                    changeUserImage(false);
                }
            }
        });

        previewPagerAdapter = new CustomisePagerAdapter(m_activity);

        // Only the selected entry stores its own index in profileImageIndex; every other entry
        // stores -1. The same rule is restored after each change of selection.
        for (int k = 0; k < UtilClass.myPrflImages.size(); k++) {
            if (k == ((MainHome_Activity) m_activity).selectedPosition) {
                UtilClass.myPrflImages.get(k).profileImageIndex = k;
            } else {
                UtilClass.myPrflImages.get(k).profileImageIndex = -1;
            }

        }

        previewPagerAdapter.addAll(UtilClass.myPrflImages);
        customViewPager.setAdapter(previewPagerAdapter);
        customViewPager.setOffscreenPageLimit(1);
        customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition, true);
        previewPagerAdapter.notifyDataSetChanged();

        // requestDisallowInterceptTouchEvent keeps parent views from taking the gesture. Returning
        // false lets the pager still handle the event itself after the detector has seen it.
        customViewPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        customViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageINt) {
                // This branch handles ordinary swipes. While a camera or gallery action is
                // pending, the else branch only updates the control's alpha and the selection.
                if (!UtilClass.isPhotoTaken && !UtilClass.isProfileImage) {
                    for (int k = 0; k < UtilClass.myPrflImages.size(); k++) {
                        UtilClass.myPrflImages.get(k).profileImageIndex = -1;
                    }
                    ProfileImage item = UtilClass.myPrflImages.get(pageINt);

                    // The add slot is always last, so swiping onto it moves back one page.
                    // Example: images at 0 to 2 and the add slot at 3; landing on 3 sets the
                    // selection and the pager back to 2.
                    if (item.ImageUrl.length() == 0 && item.bitmap == null) {
                        ((MainHome_Activity) m_activity).selectedPosition = pageINt - 1;
                        customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition);
                        item = UtilClass.myPrflImages.get(((MainHome_Activity) m_activity).selectedPosition);
                        item.profileImageIndex = ((MainHome_Activity) m_activity).selectedPosition;
                        previewDynamicAdapter.notifyDataSetChanged();
                        previewPagerAdapter.notifyDataSetChanged();
                    } else {
                        ((MainHome_Activity) m_activity).selectedPosition = pageINt;
                        item.profileImageIndex = pageINt;
                        previewDynamicAdapter.notifyDataSetChanged();
                    }
                    // Dims the set-default control when the photo now shown is already the
                    // default.
                    if (item.IsDefault.equalsIgnoreCase("1")) {
                        ll_set_profile_image.setAlpha(0.45f);
                    } else {
                        ll_set_profile_image.setAlpha(1.0f);
                    }

                } else {
                    ProfileImage object = UtilClass.myPrflImages.get(pageINt);
                    {
                        if (object.IsDefault.equalsIgnoreCase("1")) {
                            ll_set_profile_image.setAlpha(0.45f);
                        } else {
                            ll_set_profile_image.setAlpha(1.0f);
                        }
                        // The page's entry receives the previous selection before selectedPosition
                        // is updated to the pager's current page, so the order of these two
                        // statements matters.
                        object.profileImageIndex = ((MainHome_Activity) m_activity).selectedPosition;
                        ((MainHome_Activity) m_activity).selectedPosition = customViewPager.getCurrentItem();
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        branding(view);
        return view;
    }

    @Override
    public void onResume() {
        // Hides the banner and footer and shows Save while this screen is visible. onPause
        // restores them.
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        include_banner.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        tv_save.setVisibility(View.VISIBLE);

        // The flag is cleared first, so a photo result is handled by only one resume.
        if (UtilClass.isPhotoTaken) {
            UtilClass.isPhotoTaken = false;
            customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition, true);

            // editingProfileImage is true when the dialog was opened from the preview. In that
            // case the selected entry is marked modified, and Save reports it in
            // modifiedImagePositions.
            if (UtilClass.editingProfileImage) {
                UtilClass.myPrflImages.get(((MainHome_Activity) m_activity).selectedPosition).isModified = true;
            }

            for (int k = 0; k < UtilClass.myPrflImages.size(); k++) {
                UtilClass.myPrflImages.get(k).profileImageIndex = -1;

                if (k == ((MainHome_Activity) m_activity).selectedPosition) {
                    UtilClass.myPrflImages.get(k).profileImageIndex = k;
                }
            }
            // The entry that just received a photo is no longer flagged as deleted.
            UtilClass.myPrflImages.get(((MainHome_Activity) m_activity).selectedPosition).isDeleted = false;
            previewDynamicAdapter.notifyDataSetChanged();
            previewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        tv_save.setVisibility(View.GONE);

        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            // Makes the photo on the pager the default. Exactly one entry ends with IsDefault "1"
            // and every other entry gets an empty value. notifyData(false, 0) only refreshes the
            // adapters.
            case R.id.ll_set_profile_image:
                ll_set_profile_image.startAnimation(clickAnimation);
                ll_set_profile_image.setAlpha(0.45f);
                if (null != customViewPager) {
                    ((MainHome_Activity) m_activity).selectedPosition = customViewPager.getCurrentItem();
                }

                for (int k = 0; k < UtilClass.myPrflImages.size(); k++) {
                    if (k == ((MainHome_Activity) m_activity).selectedPosition) {
                        UtilClass.myPrflImages.get(k).profileImageIndex = k;

                        UtilClass.myPrflImages.get(k).IsDefault = "1";
                    } else {
                        UtilClass.myPrflImages.get(k).IsDefault = "";
                        UtilClass.myPrflImages.get(k).profileImageIndex = -1;
                    }
                }
                notifyData(false, 0);
                break;

            // Save: every position sent to the task is 1-based and counts every entry in the list,
            // the add slot included.
            case R.id.tv_rightButton:
                String userId = "";
                if (((MainHome_Activity) m_activity).util != null) {
                    if (!UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
                        userId = ((MainHome_Activity) m_activity).util.user.userID;
                    }
                }
                String defaultImageIndexOfEditableList = "";
                String modifiedImageIDs = "";
                int modifiedImageindex = 1;
                String idOfDefaultImage = "";
                String modifiedImagePositions = "";
                // Example: [A default, B modified with a URL, C, add slot] gives modifiedImageIDs
                // "B's ID", modifiedImagePositions "2" and a default index of "1".
                for (ProfileImage object : UtilClass.myPrflImages) {
                    if (object.isModified && !UtilClass.isNullOrBlank(object.ImageUrl)) {
                        modifiedImageIDs = modifiedImageIDs + object.ID + ",";
                        modifiedImagePositions = modifiedImagePositions + modifiedImageindex + ",";
                    }
                    if (object.IsDefault.equalsIgnoreCase("1")) {
                        idOfDefaultImage = object.ID;
                        defaultImageIndexOfEditableList = String.valueOf(modifiedImageindex);
                    }
                    modifiedImageindex++;
                }

                // If no entry is marked as default, the first entry with a bitmap supplies the ID,
                // and the default index is set to "1" whatever that entry's position is.
                if (UtilClass.isNullOrBlank(idOfDefaultImage)) {
                    for (ProfileImage object : UtilClass.myPrflImages) {
                        if (object.bitmap != null) {
                            idOfDefaultImage = object.ID;
                            defaultImageIndexOfEditableList = String.valueOf(1);
                            break;
                        }
                    }
                }

                if (modifiedImageIDs.length() > 0) {
                    // Removes the trailing comma left by the loop. An empty string stays empty.
                    modifiedImageIDs = modifiedImageIDs.substring(0, modifiedImageIDs.lastIndexOf(","));
                }
                modifiedImagePositions = UtilClass.removeCommaAtEnd(modifiedImagePositions);

                // Collects deleted IDs that do not also appear among the modified IDs. Example:
                // deleted {7, 9} with modified "9" gives "7".
                String[] parts = modifiedImageIDs.split(",");
                String orgakpositionInbnm = "";
                for (String deletedPorfPicId : UtilClass.pImageDeletedIds) {
                    boolean shouldPrepare = true;

                    for (String rem : parts) {
                        if (rem.equalsIgnoreCase(deletedPorfPicId)) {
                            shouldPrepare = false;
                            break;
                        }
                    }
                    if (shouldPrepare) {
                        orgakpositionInbnm = orgakpositionInbnm + deletedPorfPicId + ",";
                    }
                }
                if (orgakpositionInbnm.length() > 0) {
                    orgakpositionInbnm = orgakpositionInbnm.substring(0, orgakpositionInbnm.lastIndexOf(","));
                }
                String strDeletedImagesPositions = "";
                // Joins the 1-based original positions that notifyData recorded for removed
                // images.
                for (String pos : UtilClass.pImageDeletedPos) {
                    strDeletedImagesPositions = strDeletedImagesPositions + pos + ",";
                }
                if (strDeletedImagesPositions.length() > 0) {
                    strDeletedImagesPositions = strDeletedImagesPositions.substring(0, strDeletedImagesPositions.lastIndexOf(","));
                }
                // Lists the positions of entries that hold a modified bitmap or are newly added.
                // Example: [A, B with a modified bitmap, C newly added, add slot] gives "2,3".
                int pp = 1;
                StringBuilder bp = new StringBuilder();
                for (ProfileImage object : UtilClass.myPrflImages) {
                    if ((object.bitmap != null && object.isModified) || object.newAdded) {
                        bp.append(pp + ",");
                    }
                    pp++;
                }
                String profilePositions = bp.toString();
                if (profilePositions.endsWith(",")) {
                    profilePositions = profilePositions.substring(0, profilePositions.length() - 1);
                }

                // With no network, only a toast is shown, and the list and the pending deletions
                // are kept for a later attempt.
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    UploadProfileImagesTask task = new UploadProfileImagesTask(m_activity, new CompleteTask() {

                        @Override
                        public void completeTask(Object object) {
                            // The callback can arrive after the fragment has been detached. In
                            // that case isAdded() is false and nothing is changed.
                            if (isAdded()) {
                                // Clears the pending deletions so that the next save does not send
                                // them again.
                                UtilClass.pImageDeletedIds.clear();
                                UtilClass.pImageDeletedPos.clear();

                                String tmp_userId = ((MainHome_Activity) m_activity).util.user.userID;
                                // The result is cast to a String of comma-separated image IDs, and
                                // each ID's local row is deleted. Any other result type throws a
                                // ClassCastException.
                                String profile_image_ids = (String) object;

                                if (profile_image_ids.length() > 0) {
                                    String ids[] = profile_image_ids.split(",");
                                    for (int j = 0; j < ids.length; j++) {
                                        databaseHandler.deleteProfileImage(tmp_userId, ids[j], ((MainHome_Activity) m_activity).util.currentevents.eventID);
                                    }
                                }

                                ((MainHome_Activity) m_activity).util.refreshIncrementalServiceByType(((MainHome_Activity) m_activity).databaseHandler,
                                        1, m_activity, new AppPreferences(m_activity));

                                ((MainHome_Activity) m_activity).util.refreshIncrementalServiceByType(((MainHome_Activity) m_activity).databaseHandler,
                                        4, m_activity, new AppPreferences(m_activity));

                                // clear() empties the old list object for any other holders, and
                                // then the shared reference is pointed at the images reloaded from
                                // the database for this user and event.
                                UtilClass.myPrflImages.clear();
                                UtilClass.myPrflImages = databaseHandler.getImagesForAttendeeByID(tmp_userId, ((MainHome_Activity) m_activity).util.currentevents.eventID);

                                ((MainHome_Activity) m_activity).onBackPressed();
                            }
                        }
                    });
                    // From HONEYCOMB on, the upload runs on the thread-pool executor instead of
                    // the default serial one. The arguments are passed in this order: user ID,
                    // modified positions, default index, deleted positions, new-image positions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, modifiedImagePositions, defaultImageIndexOfEditableList,
                                strDeletedImagesPositions, profilePositions);
                    else
                        task.execute(userId, modifiedImagePositions, defaultImageIndexOfEditableList, strDeletedImagesPositions, profilePositions);
                } else {
                    Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void branding(View view) {
        // Colours the activity's header with the top-bar colour from the current event's branding.
        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

    }

    /**
     * The pager adapter is created once in onCreateView. The grid adapter is replaced in
     * notifyData after each removal.
     */
    private CustomisePagerAdapter previewPagerAdapter;
    private CustomiseDynamicAdapter previewDynamicAdapter;
    private GestureDetector mGestureDetector;
    private UtilClass utils = UtilClass.getInstance();
    /**
     * Set in chooseCamera to the file the camera app is asked to write.
     */
    private String path = "";
    private String currentPath = "";
    private String PIC_URL = "";

    /**
     * Handles gestures on the pager. Only a confirmed single tap leads to an action.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // An empty list does nothing. A list whose only entry is the empty add slot opens the
            // dialog without View; any other list opens it with View.
            if (!UtilClass.myPrflImages.isEmpty()) {
                if (UtilClass.myPrflImages.size() == 1) {
                    if (UtilClass.myPrflImages.get(0).ImageUrl.length() == 0 && (UtilClass.myPrflImages.get(0).bitmap == null)) {
                        changeUserImage(false);
                    } else {
                        changeUserImage(true);
                    }
                } else {
                    changeUserImage(true);
                }
            }
            return true;
        }
    }

    /**
     * Returns the index of the matching ID in the orgprofiles snapshot, or -1 if it is not found.
     * notifyData adds 1 to get a 1-based position.
     */
    private int getPosFromProfileImageID(String val) {
        for (int i = 0; i < orgprofiles.size(); i++) {
            if (orgprofiles.get(i).ID.equalsIgnoreCase(val)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With shouldChangeIndex false, the method only refreshes the adapters and the visibility of
     * the set-default control. With true, it removes the entry at actualselectedPosition and
     * rebuilds the list.
     */
    public void notifyData(boolean shouldChangeIndex, int actualselectedPosition) {
        if (shouldChangeIndex) {
            // The snapshot is taken only at the first removal and kept afterwards, so every
            // recorded deleted position refers to the order before any removal.
            if (orgprofiles == null) {
                orgprofiles = new ArrayList<ProfileImage>();
                orgprofiles.addAll(UtilClass.myPrflImages);
            }
            ProfileImage selectedobj = UtilClass.myPrflImages.get(actualselectedPosition);

            // Entries added in this session are simply dropped. Other entries have their ID
            // recorded for deletion, along with their 1-based position in the snapshot; for
            // example, the third snapshot entry records "3".
            if (!selectedobj.newAdded) {
                UtilClass.pImageDeletedIds.add(selectedobj.ID);
                int pos = getPosFromProfileImageID(selectedobj.ID);
                if (pos > -1) {
                    UtilClass.pImageDeletedPos.add(String.valueOf(pos + 1));
                }
            }
            // After the removal, an add slot is appended unless the last entry already is one.
            UtilClass.myPrflImages.remove(actualselectedPosition);
            if (!UtilClass.myPrflImages.get(UtilClass.myPrflImages.size() - 1).isAdd) {
                ProfileImage item = new ProfileImage();
                item.isAdd = true;
                UtilClass.myPrflImages.add(item);
            }
            // Keeps the selection on a real image. If the removed slot was selected and its
            // successor is now the add slot, the selection moves back one. Otherwise a later
            // selection shifts down by one to follow the removal, and an earlier one stays.
            if (((MainHome_Activity) m_activity).selectedPosition == actualselectedPosition) {
                {

                    // Example: [A, B, C, add slot] with C removed at index 2 while selected gives
                    // [A, B, add slot]. nextPosition 3 equals the size, and entry 2 is empty, so
                    // the selection becomes 1.
                    int nextPosition = actualselectedPosition + 1;
                    if (nextPosition == UtilClass.myPrflImages.size()) {
                        if (UtilClass.myPrflImages.get(actualselectedPosition).bitmap == null && UtilClass.myPrflImages.get(actualselectedPosition).ImageUrl.length() == 0) {
                            ((MainHome_Activity) m_activity).selectedPosition = actualselectedPosition - 1;
                        }
                    } else if (actualselectedPosition + 2 <= UtilClass.myPrflImages.size()) {
                        if (UtilClass.myPrflImages.get(nextPosition).bitmap == null && UtilClass.myPrflImages.get(nextPosition).ImageUrl.length() == 0) {
                            ((MainHome_Activity) m_activity).selectedPosition = actualselectedPosition;
                        }
                    }
                }
            } else {
                if (((MainHome_Activity) m_activity).selectedPosition > actualselectedPosition) {

                    if (((MainHome_Activity) m_activity).selectedPosition < actualselectedPosition) {
                        ((MainHome_Activity) m_activity).selectedPosition = actualselectedPosition;
                    }
                    ((MainHome_Activity) m_activity).selectedPosition = --((MainHome_Activity) m_activity).selectedPosition;
                }
            }

            // Rebuilds the list the same way onCreateView does: real images first, then one add
            // slot if there are fewer than five.
            List<ProfileImage> items = new ArrayList<ProfileImage>();

            for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
                ProfileImage item = UtilClass.myPrflImages.get(i);
                if (!UtilClass.isNullOrBlank(item.ImageUrl) || item.bitmap != null) {
                    items.add(item);
                }

            }
            boolean isIsDefaultAvailable = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).IsDefault.equalsIgnoreCase("1")) {
                    isIsDefaultAvailable = true;
                    break;
                }
            }
            // Clamps the selection to 0. Removing entry 0 while it was selected can leave the
            // selection at -1.
            if (((MainHome_Activity) m_activity).selectedPosition < 0) {
                ((MainHome_Activity) m_activity).selectedPosition = 0;
            }
            // When no real image is still the default, as after removing the default photo, entry
            // 0 becomes the default and the selection.
            if (!isIsDefaultAvailable && !UtilClass.myPrflImages.isEmpty()) {
                ((MainHome_Activity) m_activity).selectedPosition = 0;
                UtilClass.myPrflImages.get(0).IsDefault = "1";
            }
            // Read before the rebuild. The items list holds the same objects, so setting the ID at
            // the loop below changes this entry in the new list as well.
            ProfileImage currentImage = UtilClass.myPrflImages.get(((MainHome_Activity) m_activity).selectedPosition);
            if (!currentImage.IsDefault.equalsIgnoreCase("1")) {
                ll_set_profile_image.setAlpha(1.0f);
            } else {
                ll_set_profile_image.setAlpha(0.45f);
            }
            if (items.size() < 5) {
                ProfileImage item = new ProfileImage();
                item.isAdd = true;
                items.add(item);
            }
            // Swaps in the rebuilt entries while keeping the same shared list object.
            UtilClass.myPrflImages.clear();
            UtilClass.myPrflImages.addAll(items);

            boolean isDefaultAvail = false;
            for (ProfileImage item : UtilClass.myPrflImages) {
                if (item != null) {
                    if (item.IsDefault.equalsIgnoreCase("1")) {
                        isDefaultAvail = true;
                        break;
                    }
                }
            }
            // If still no entry is the default, entry 0 is given the default. A blank ID on
            // currentImage becomes "1": the first pass fills it, and later passes find it no
            // longer blank.
            for (int k = 0; k < UtilClass.myPrflImages.size(); k++) {
                if (!isDefaultAvail && k == 0) {
                    UtilClass.myPrflImages.get(k).IsDefault = "1";
                    UtilClass.myPrflImages.get(k).profileImageIndex = 0;
                    ((MainHome_Activity) m_activity).selectedPosition = 0;
                }
                if (UtilClass.isNullOrBlank(currentImage.ID)) {
                    currentImage.ID = String.valueOf(k + 1);
                }
            }
            // Resets every profileImageIndex to -1, and then marks only the selected entry with
            // the pager's current item.
            for (int k = 0; k < UtilClass.myPrflImages.size(); k++) {
                UtilClass.myPrflImages.get(k).profileImageIndex = -1;
            }
            customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition);
            UtilClass.myPrflImages.get(((MainHome_Activity) m_activity).selectedPosition).profileImageIndex = customViewPager.getCurrentItem();

            // The grid gets a new adapter over the rebuilt list and scrolls to the selection.
            previewDynamicAdapter = new CustomiseDynamicAdapter(m_activity, MyProfileImageViewFragment.this, UtilClass.myPrflImages, 5);
            dynamicGridView.setAdapter(previewDynamicAdapter);
            dynamicGridView.smoothScrollToPosition(((MainHome_Activity) m_activity).selectedPosition);
            previewDynamicAdapter.notifyDataSetChanged();
            previewPagerAdapter.notifyDataSetChanged();

        } else {
            previewDynamicAdapter.notifyDataSetChanged();
        }
        // Both branches pass the current list to the pager adapter.
        previewPagerAdapter.addAll(UtilClass.myPrflImages);

        ll_set_profile_image.setVisibility(View.VISIBLE);
        // When the only entry is the empty add slot, the set-default control is hidden. INVISIBLE
        // keeps its space in the layout.
        if (UtilClass.myPrflImages.size() == 1) {
            ProfileImage item = UtilClass.myPrflImages.get(0);

            if (UtilClass.isNullOrBlank(item.ImageUrl) && item.bitmap == null) {
                ll_set_profile_image.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Shows the take-photo, library, view and cancel dialog. isFromPreview shows the View option,
     * and becomes UtilClass.editingProfileImage when a capture or pick starts, which onResume then
     * uses.
     */
    private void changeUserImage(final boolean isFromPreview) {
        dview = new Dialog(m_activity);
        // requestWindowFeature has to come before setContentView. The dialog cannot be closed by
        // touching outside it.
        dview.setCanceledOnTouchOutside(false);
        dview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dview.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dview.setContentView(R.layout.upd_dig_img);
        dview.show();
        Button upld_take = (Button) dview.findViewById(R.id.upld_take);
        Button upld_lib = (Button) dview.findViewById(R.id.upld_lib);
        Button cancel = (Button) dview.findViewById(R.id.cancel_btn);
        Button upld_view = (Button) dview.findViewById(R.id.upld_view);
        View vw_upld = (View) dview.findViewById(R.id.vw_upld);

        if (isFromPreview) {
            upld_view.setVisibility(View.VISIBLE);
            vw_upld.setVisibility(View.VISIBLE);
        } else {
            upld_view.setVisibility(View.GONE);
            vw_upld.setVisibility(View.GONE);
        }
        upld_take.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        upld_lib.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        upld_view.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        // These names label the analytics events. Tracking is skipped when either name is blank.
        firstNameforGA = ((MainHome_Activity) m_activity).util.user.firstName;
        lastNAmeforGA = ((MainHome_Activity) m_activity).util.user.lastName;

        upld_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UtilClass.isNullOrBlank(firstNameforGA) && !UtilClass.isNullOrBlank(lastNAmeforGA)) {
                    MyApplication.setGATracking(m_activity, "Profile", firstNameforGA + " " + lastNAmeforGA,
                            "Upload Profile Photo by taking pictures", null);
                }
                // View opens the full-image fragment: added to the tablet list on tablets, or
                // started from this fragment on phones.
                Fragment fr = new MyProfileFullImageViewFragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), fr, "mMyProfileFullImageViewFragment",
                            false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(MyProfileImageViewFragment.this, fr, "mMyProfileFullImageViewFragment", true);
                }
                dismissDialog();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the pending profile-image flags, so onPageSelected goes back to
                // normal swipe handling.
                UtilClass.isProfileImage = false;
                UtilClass.noProfileImage = false;
                dismissDialog();
            }
        });

        upld_take.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs the camera permission and then the storage-write permission.
                // When a check returns false, the camera is not started here and
                // onRequestPermissionsResult continues the flow.
                dismissDialog();
                if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), MyProfileImageViewFragment.this, Manifest.permission.CAMERA, PERMISSION_INT_CAMERA,
                        getString(R.string.permission_required), getString(R.string.permission_cam_msg))) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), MyProfileImageViewFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            PERMISSION_INT_STORAGE_WRITE,
                            getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                        // editingProfileImage is set only on this direct path. When the flow
                        // resumes from onRequestPermissionsResult, the earlier value is left as it
                        // was.
                        UtilClass.editingProfileImage = isFromPreview;
                        chooseCamera();

                    }
                }
            }
        });
        upld_lib.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The gallery needs only the storage-read permission. The
                // PERMISSION_INT_STORAGE_READ result starts the gallery if the check is deferred.
                if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), MyProfileImageViewFragment.this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        PERMISSION_INT_STORAGE_READ,
                        getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                    UtilClass.editingProfileImage = isFromPreview;
                    chooseFromGallery();
                }
            }
        });

    }

    /**
     * Dismisses the dialog only if it exists and is showing, so calling this twice is harmless.
     */
    private void dismissDialog() {
        if (null != dview && dview.isShowing()) {
            dview.dismiss();
        }
    }

    /**
     * Starts capture from m_activity, so the result goes to the activity's onActivityResult with
     * request code 100, not to this fragment. setCurrentFragment records which fragment started
     * the capture. On any exception these settings and the profile image flag are undone and a
     * message is shown.
     */
    private void chooseCamera() {
        UtilClass.isProfileImage = true;
        cameraclick = true;
        ((MainHome_Activity) m_activity).setCurrentFragment(MyProfileImageViewFragment.this);
        try {
            if (!UtilClass.isNullOrBlank(firstNameforGA) && !UtilClass.isNullOrBlank(lastNAmeforGA)) {
                MyApplication.setGATracking(m_activity, "Profile", firstNameforGA + " " + lastNAmeforGA,
                        "Upload Profile Photo by taking pictures", null);
            }
            // Builds the directory path for a temporary capture through the activity's
            // util.setDirpath.
            String imageDir = "temp_myprofile";
            String image_dir = ((MainHome_Activity) getActivity()).util.setDirpath(imageDir);

            // The file name is fixed, so each capture replaces the previous temporary file.
            path = image_dir + "/socialwall.jpg";
            String Manufacturer = UtilClass.getDeviceName().split(" ")[0];
            Intent mCaptureImageIntent = null;
            if (!Manufacturer.equalsIgnoreCase("") && !Manufacturer.equalsIgnoreCase("")) {
                UtilClass.image_path = path;
                File output1 = new File(UtilClass.image_path);
                // FileProvider turns the file into a content URI that the camera app is allowed to
                // write. The authority string must match a provider declared in the manifest, or
                // getUriForFile throws and the catch block runs.
                Uri fileUri = FileProvider.getUriForFile(getActivity(), "ws.e2m.millenia.provider", output1);
                mCaptureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mCaptureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                mCaptureImageIntent.putExtra("return-data", true);
            } else {
                mCaptureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            m_activity.startActivityForResult(mCaptureImageIntent, 100);
        } catch (Exception e) {
            cameraclick = false;
            UtilClass.isProfileImage = false;
            ((MainHome_Activity) m_activity).setCurrentFragment(null);
            Toast.makeText(m_activity, "Unable to start the camera", Toast.LENGTH_SHORT).show();
        }
    }

    private void chooseFromGallery() {
        UtilClass.isProfileImage = true;
        ((MainHome_Activity) m_activity).setCurrentFragment(MyProfileImageViewFragment.this);
        if (!UtilClass.isNullOrBlank(firstNameforGA) && !UtilClass.isNullOrBlank(lastNAmeforGA)) {
            MyApplication.setGATracking(m_activity, "Profile", firstNameforGA + " " + lastNAmeforGA,
                    "Upload Profile Photo choosing from existing photo", null);
        }
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Uri mediaUri;
        // Queries apps that can open images from external media, using local content only.
        mediaUri = Uri.parse("content://media/external/images/media");
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, mediaUri);
        shareIntent.setAction(Intent.ACTION_GET_CONTENT);
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.LOCAL_ONLY", true);

        // Offer every local gallery app except the Google Photos/Plus and document pickers
        List<ResolveInfo> resInfo = m_activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!packageName.equals("com.google.android.apps.photos") && !packageName.equals("com.google.android.apps.plus")
                        && !packageName.equals("com.android.documentsui")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                    intent.setPackage(packageName);

                    targetedShareIntents.add(intent);
                }
            }
            // The first allowed app becomes the chooser's base intent and the rest are added as
            // initial intents, so each allowed app appears once. Example: three apps with one
            // excluded gives a base intent plus one extra. If no app is allowed, nothing starts
            // and isProfileImage stays true.
            if (targetedShareIntents.size() > 0) {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select Picture");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                // Like the camera, the result goes to the activity, here with
                // ImageTransform.SELECT_PHOTO as the request code.
                m_activity.startActivityForResult(chooserIntent, ImageTransform.SELECT_PHOTO);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager through reflection
        try {
            // Both reflection failures are rethrown as RuntimeException, so a Fragment class
            // without this field makes the detach fail.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted camera permission checks storage-write and then opens the camera. A granted
        // write permission opens the camera, and a granted read permission opens the gallery. A
        // denial, or an empty grantResults array from a cancelled request, does nothing.
        switch (requestCode) {

            case PERMISSION_INT_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), MyProfileImageViewFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            PERMISSION_INT_STORAGE_WRITE,
                            getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                        chooseCamera();
                    }
                }
                break;
            case PERMISSION_INT_STORAGE_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseCamera();
                }
                break;
            case PERMISSION_INT_STORAGE_READ:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseFromGallery();
                }
                break;

            default:
                break;
        }
    }

}
