/*
 * Runs the form for creating or editing a chat group: name, description, a public/private switch
 * and an optional picture. A picture comes from a chooser dialog, then from the camera or gallery,
 * then from ImageEditActivity, and the cropped result is kept in bitmap. The host's toolbar button
 * checks the name, writes the picture to a cache file and runs CreateNodeTask with the form
 * values. On success it fetches the group's Twilio channel and joins it if needed, then goes back
 * and may open the message screen. onAttach must run before onCreateView, and the NODEID argument
 * picks create or edit mode.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CreateNodeTask;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.screens.ImageEditActivity;
import ws.e2m.main.screens.ImageGalleryActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

public class CreateNodeFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. Camera and
     * gallery results both lead to the editing screen, whose result comes back under CROPPING.
     */
    private static final int FROM_CAMERA = 100;
    private static final int FROM_GALLERY = 110;
    private static final int CROPPING = 120;
    /**
     * Same host object as m_activity, cast to MainHome_Activity in onCreateView; every use assumes
     * the host is that class.
     */
    MainHome_Activity activity;
    InputMethodManager imm;
    Activity m_activity;
    private TextView tv_switch, tv_text_count, tv_desctext_count, upload_avatar, tv_add_remove_pic;
    private CircleImageView iv_avatarimage;
    private TextView next, txt_topHeading;

    private Switch switch_btn;
    EditText et_name;
    EditText et_description;
    private Dialog dview;
    /**
     * Cache-file path the camera is asked to write into; it is also copied to
     * activity.util.image_path, which onActivityResult reads back.
     */
    private String path = "";
    /**
     * Cropped picture from the editing screen; null means no new picture was chosen, and the
     * upload task then gets a null file.
     */
    Bitmap bitmap = null;
    /**
     * Held in a field and pushed back into the switch in onCreateView, so the choice outlives a
     * recreated view on the same instance; true sends "1" as the public flag.
     */
    private boolean checkSwitch = false;
    private View activityRootView;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * "0" means create mode; any other value, taken from the NODEID argument, means edit mode and
     * is sent to the task as the group ID.
     */
    String nodeID = "0";
    /**
     * Local database row for the group being edited, loaded in onCreateView; stays null in create
     * mode or when no row matches.
     */
    Nodes createdNode;
    /**
     * Member list from the USERS argument, passed to the task as is.
     */
    String selectedUsers = "";
    /**
     * Set only on tablets and only from a non-empty PREVDETAILSVISIBLE argument; otherwise null.
     */
    String prevDetailsVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host here because onCreateView uses m_activity on its first line.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(m_activity.getResources().getConfiguration());

        View rootView = inflater.inflate(R.layout.create_node, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);

        // The heading is part of the host activity's layout rather than this fragment's view; its
        // text is set further down by mode.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        imageLoader = ImageLoader.getInstance();
        // Used only to show an existing group's remote image: a group icon for an empty URL or a
        // failed load, memory and disk caching, power-of-two sampling, and RGB_565, which takes 2
        // bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_group).showImageOnFail(R.drawable.icon_group)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).build();

        iv_avatarimage = (CircleImageView) rootView.findViewById(R.id.iv_avatarimage);
        iv_avatarimage.setContentDescription("Node Image");
        iv_avatarimage.setOnClickListener(this);
        activity = (MainHome_Activity) m_activity;
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        et_description = (EditText) rootView.findViewById(R.id.et_description);
        tv_desctext_count = rootView.findViewById(R.id.tv_desctext_count);
        tv_text_count = rootView.findViewById(R.id.tv_text_count);
        tv_desctext_count.setVisibility(View.GONE);
        tv_text_count.setVisibility(View.GONE);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hidden first so that clearing the field leaves no old count; typing "Team A" (6
                // characters) shows 94.
                tv_text_count.setVisibility(View.GONE);
                if (s.toString().length() > 0) {
                    // Characters left out of 100 for the group name
                    int leftText = 100 - s.toString().length();
                    tv_text_count.setVisibility(View.VISIBLE);
                    tv_text_count.setText("" + leftText);
                }
            }
        });
        et_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the name counter: a 20-character description shows 100, and an
                // empty field hides the counter.
                tv_desctext_count.setVisibility(View.GONE);
                if (s.toString().length() > 0) {
                    // Characters left out of 120 for the description
                    int leftText = 120 - s.toString().length();
                    tv_desctext_count.setVisibility(View.VISIBLE);
                    tv_desctext_count.setText("" + leftText);
                }
            }
        });

        switch_btn = (Switch) rootView.findViewById(R.id.switch_btn);
        tv_switch = (TextView) rootView.findViewById(R.id.tv_switch);
        upload_avatar = (TextView) rootView.findViewById(R.id.upload_avatar);
        upload_avatar.setContentDescription("Upload Image");
        tv_add_remove_pic = (TextView) rootView.findViewById(R.id.tv_add_remove_pic);
        tv_add_remove_pic.setTextColor(
                ((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        upload_avatar.setOnClickListener(this);
        imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // The saved state is restored before the listener is attached, so this call fires no
        // callback; that is why the label is set by hand below.
        switch_btn.setChecked(checkSwitch);

        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Toggling the switch also hides any open keyboard.
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                }
                checkSwitch = isChecked;
                if (!checkSwitch) {
                    tv_switch.setText("Private");
                } else {
                    tv_switch.setText("Public");
                }
            }
        });
        // Needed because the listener was not attached when the restored value was set.
        if (!checkSwitch) {
            tv_switch.setText("Private");
        } else {
            tv_switch.setText("Public");
        }
        // Arguments are optional; without them the screen stays in create mode with an empty
        // member list.
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("NODEID")) {
                nodeID = extras.getString("NODEID");
            }
            if (extras.containsKey("USERS")) {
                selectedUsers = extras.getString("USERS");
            }
            if (activity.util.isTablet) {
                if (extras.containsKey("PREVDETAILSVISIBLE")) {
                    if (extras.getString("PREVDETAILSVISIBLE") != null && extras.getString("PREVDETAILSVISIBLE").length() > 0) {
                        prevDetailsVisible = extras.getString("PREVDETAILSVISIBLE");
                    }
                }
            }
        }

        ((ImageView) m_activity.findViewById(R.id.bell)).setVisibility(View.GONE);

        // The button lives in the host's toolbar, so each new view of this fragment replaces its
        // click listener; onResume and onPause show and hide it.
        next = (TextView) m_activity.findViewById(R.id.tv_rightButton);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                // Nothing is copied, saved or sent unless the name passes createdNodeData.
                if (createdNodeData()) {
                    // ImageTransform.thePic is static, shared state; it is cleared and then set to
                    // a copy of bitmap, so the copy can be recycled after saving while the bitmap
                    // shown in the avatar stays usable.
                    ImageTransform.thePic = null;
                    if (bitmap != null)
                        ImageTransform.thePic = Bitmap.createBitmap(bitmap);
                    if (UtilClass.isNetworkAvailable(activity)) {
                        File image_path = null;
                        if (ImageTransform.thePic != null)

                        {
                            // Images larger than 1200px on a side are resized before upload
                            if (ImageTransform.thePic.getWidth() <= 1200 && ImageTransform.thePic.getHeight() <= 1200) {
                                // For example, a 1200x900 picture is saved as is, while 1600x900
                                // passes through getResizedBitmap first; saveBitmaptoFile returns
                                // null if writing fails.
                                image_path = saveBitmaptoFile(ImageTransform.thePic);
                            } else {
                                image_path = saveBitmaptoFile(activity.util.getResizedBitmap(ImageTransform.thePic));
                            }
                            // Bitmap.createBitmap may return its source object, so this identity
                            // check keeps the displayed bitmap from being recycled.
                            if (ImageTransform.thePic != bitmap)
                                ImageTransform.thePic.recycle();
                            ImageTransform.thePic = null;
                        }

                        // The server receives the flag as text: "1" when the switch is on, "0"
                        // when it is off.
                        String isPublic = "0";
                        if (checkSwitch) {
                            isPublic = "1";
                        } else {
                            isPublic = "0";
                        }
                        CompleteTask task = new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {
                                // The task can finish after the fragment has been removed;
                                // returning here avoids touching a detached context or views.
                                if(!isAdded()){
                                    return;
                                }
                                if (result instanceof ParseCreateNode) {
                                    ParseCreateNode response = (ParseCreateNode) result;
                                    // Status "1" means success. A new group uses the SID and node
                                    // ID from the response. When editing (nodeID not "0") with a
                                    // loaded row, the stored values are used instead, e.g. editing
                                    // group "42" opens createdNode's channel.
                                    if (response.statusCode.equalsIgnoreCase("1")) {
                                        String sid = response.twilioChannelSid;
                                        String node_id = response.nodeID;
                                        if (!nodeID.equalsIgnoreCase("0")) {
                                            if (createdNode != null) {
                                                sid = createdNode.TwilioChannelSid;
                                                node_id = createdNode.NodeID;
                                            }
                                        }
                                        callTwilioChatClient(sid, node_id);
                                    } else {
                                        // On failure, a toast appears only when the server sent a
                                        // non-empty message; otherwise nothing is shown.
                                        if (response.message != null && response.message.length() > 0) {
                                            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        };
                        // image_path is null when there was no picture or saving failed. The
                        // twelve execute values below are positional, with name and description
                        // read at click time and event and user IDs taken from activity.util.
                        CreateNodeTask createNodeTask = new CreateNodeTask(activity, activity.databaseHandler, image_path, task);
                        createNodeTask.execute(activity.util.currentevents.eventID, selectedUsers, et_name.getText().toString(), activity.util.user.userID, "", isPublic, et_description.getText().toString(), "0", String.valueOf(2), nodeID, "0", "");
                    } else {
                        // When offline, nothing is written or sent and the form keeps its
                        // contents.
                        Toast.makeText(v.getContext(), getString(R.string.nonet),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Runs after the arguments are read, so nodeID is final here: "0" sets create labels, any
        // other value sets edit labels and loads the group.
        if (nodeID.equalsIgnoreCase("0")) {
            txt_topHeading.setText("Create Group");
            next.setText("Create");
        } else {
            txt_topHeading.setText("Edit Group");
            next.setText("Update");
            // open and close wrap the single lookup, which is keyed by the current event and the
            // node ID.
            activity.databaseHandler.open();
            createdNode = activity.databaseHandler.getNodesByID(activity.util.currentevents.eventID, String.valueOf(nodeID));
            activity.databaseHandler.close();
            // If no row is found, the fields stay empty but the screen is still in edit mode and
            // the update still sends nodeID.
            if (createdNode != null) {
                if (!UtilClass.isNullOrBlank(createdNode.NodeDesc)) {
                    tv_text_count.setVisibility(View.VISIBLE);
                }
                // setText runs the watchers above, so both counters follow the loaded text.
                et_name.setText(createdNode.NodeName);
                et_description.setText(createdNode.NodeDesc);
                if (!UtilClass.isNullOrBlank(createdNode.NodeDesc)) {
                    tv_desctext_count.setVisibility(View.VISIBLE);
                }
                // The remote image is only shown; it is not put into bitmap, so an unchanged
                // picture is not uploaded again.
                if (!UtilClass.isNullOrBlank(createdNode.ImageURL)) {
                    imageLoader.displayImage(createdNode.ImageURL, iv_avatarimage, options);
                }
            }
        }

        // A bitmap kept from an earlier crop is shown again when the view is recreated; both
        // branches hide the upload text and show the image view.
        if (bitmap != null) {
            upload_avatar.setVisibility(View.GONE);
            iv_avatarimage.setVisibility(View.VISIBLE);
            iv_avatarimage.setImageBitmap(bitmap);
        } else {
            upload_avatar.setVisibility(View.GONE);
            iv_avatarimage.setVisibility(View.VISIBLE);
        }
        activityRootView = rootView.findViewById(R.id.LL_main);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Show the blank spacer while the soft keyboard takes up the screen
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        int heightDiff = activityRootView
                                .getRootView().getHeight()
                                - (r.bottom - r.top);
                        // Example: root height 1920 and a visible frame from 63 to 1100 give 1920
                        // - 1037 = 883, above 100, so the spacer shows; with no keyboard, the
                        // frame is close to the root height and the spacer hides.
                        if (heightDiff > 100) {
                            rootView.findViewById(R.id.view_blank)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.view_blank)
                                    .setVisibility(View.GONE);
                        }
                    }
                });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null && activity.util != null) {
            if (activity.util.isTablet) {

            }
        }

        // Reset the child fragment manager through reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing field or refused access is rethrown unchecked, so detach stops with that
            // exception.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onClick(View v) {
        // The avatar image and the upload text both open the same chooser.
        int id = v.getId();
        if (id == R.id.iv_avatarimage || id == R.id.upload_avatar) {
            uploadAvatar();
        }
    }

    /**
     * @return true if the group name is not empty and does not contain "~_~".
     */
    private boolean createdNodeData() {

        if (et_name.getText().toString().trim().length() == 0 && et_name.getText().toString().trim().length() == 0) {
            Toast.makeText(activity.getApplicationContext(), getString(R.string.enter_nodename),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The check runs on the trimmed name; a name such as "a~_~b" is refused with a toast.
            if (et_name.getText().toString().trim().indexOf("~_~") > -1) {
                Toast.makeText(this.activity.getApplicationContext(), "Group name contains invalid character", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    /**
     * The keyboard is forced visible only when the view really took focus; the soft-input mode
     * stays set on the activity window afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void uploadAvatar() {
        // A new dialog is built on each call and kept in dview, so the button listeners can
        // dismiss it before starting the camera or gallery; an exception in either is printed and
        // the picture stays unchanged.
        dview = new Dialog(m_activity);
        dview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own shapes visible.
        dview.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dview.setContentView(R.layout.upd_dig_img);
        final Button upload_take = (Button) dview.findViewById(R.id.upld_take);
        final Button upload_lib = (Button) dview.findViewById(R.id.upld_lib);
        final Button canbtn = (Button) dview.findViewById(R.id.cancel_btn);
        final View view = (View) dview.findViewById(R.id.vw_upld_take);
        final View view1 = (View) dview.findViewById(R.id.upld_lib_div);

        view.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);
        upload_take.setTextColor(activity.util.currentevents.Branding.getFont());
        upload_lib.setTextColor(activity.util.currentevents.Branding.getFont());
        canbtn.setTextColor(activity.util.currentevents.Branding.getFont());

        canbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dview.dismiss();
            }
        });
        upload_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dview.dismiss();
                try {
                    fromCamera();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });
        upload_lib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dview.dismiss();
                try {
                    fromGallery();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });
        dview.show();
    }

    private void fromCamera() {
        try {
            // The file name is fixed, so each capture overwrites the last one.
            path = getContext().getCacheDir() + "/myprofile.jpg";
            Uri output = null;
            Intent intent = null;
            String androidModel = UtilClass.getDeviceName().split(" ")[0];
            if (androidModel.equalsIgnoreCase("")
                    || androidModel.equalsIgnoreCase("")
                    || androidModel.equalsIgnoreCase("")) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                // The path goes into activity.util.image_path because onActivityResult reads the
                // photo from there, not from the returned intent. The camera gets a FileProvider
                // content URI, so the full-size photo is written to that file.
                activity.util.image_path = path;
                String image_path = activity.util.image_path;
                output = FileProvider.getUriForFile(activity, "ws.e2m.millenia.provider", new File(image_path));
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.putExtra("return-data", true);
            }
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // as FROM_CAMERA.
            startActivityForResult(intent, FROM_CAMERA);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void fromGallery() {
        // The picker is the app's own ImageGalleryActivity, given the branding top-bar colour; it
        // returns the chosen file's path under "img_path".
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putExtra("color", activity.util.currentevents.Branding.getTopBar());
        startActivityForResult(intent, FROM_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 and 4 retry the camera and code 2 retries the gallery once the first permission
        // is granted; a denial only shows a long toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromCamera();
                } else {
                    Toast.makeText(activity, "CAMERA Permission Denied, CAMERA permission allows us to access CAMERA. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromGallery();
                } else {
                    Toast.makeText(m_activity, "Storage Permission Denied, STORAGE permission allows us to access STORAGE. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromCamera();
                } else {
                    Toast.makeText(m_activity, "WRITE_EXTERNAL_STORAGE Permission Denied, WRITE_EXTERNAL_STORAGE permission allows us to access STORAGE. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; cancelled or failed returns from any screen do nothing here.
        if (resultCode == -1 && requestCode == FROM_CAMERA) {
            try {
                Uri imageContentUri = null;
                Bitmap b = null;
                String androidModel = UtilClass.getDeviceName().split(" ")[0];
                if (androidModel.equalsIgnoreCase("")
                        || androidModel.equalsIgnoreCase("")
                        || androidModel.equalsIgnoreCase("")) {
                    // In this branch the image comes from the intent's URI; if that is missing,
                    // the "data" thumbnail is put into MediaStore to get a URI.
                    imageContentUri = data.getData();
                    if (imageContentUri == null) {
                        if (data.getExtras() != null) {
                            b = (Bitmap) data.getExtras().get("data");
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            imageContentUri = Uri.parse(MediaStore.Images.Media
                                    .insertImage(m_activity.getContentResolver(), b,
                                            "title", null));
                        }
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    // Reads the photo back from the file the camera wrote, compresses it with
                    // Compressor at quality 100, and puts it into MediaStore so the editor gets a
                    // content URI.
                    File f = new File(activity.util.image_path);
                    Bitmap b1 = new Compressor(activity)
                            .setQuality(100)
                            .compressToBitmap(f);
                    b = b1;
                    imageContentUri = Uri.parse(MediaStore.Images.Media
                            .insertImage(activity.getContentResolver(), b1, "title",
                                    null));
                }

                // Each camera path ends at ImageEditActivity with the URI; its result comes back
                // under CROPPING.
                Intent dintent = new Intent(activity, ImageEditActivity.class);
                dintent.setData(imageContentUri);
                startActivityForResult(dintent, CROPPING);
            } catch (Exception e) {
                // Any error stops the flow here: it is printed and the current picture is kept.
                e.printStackTrace();
            }
        } else if (resultCode == -1 && requestCode == FROM_GALLERY) {
            Uri imageContentUri = null;
            // The gallery's file path is turned into a content URI; if none is found, the "data"
            // bitmap extra, if present, is put into MediaStore as a fallback.
            File theFile = new File(data.getExtras().getString("img_path"));
            imageContentUri = MainHome_Activity.getImageContentUri(m_activity, theFile);
            try {
                if (imageContentUri == null) {
                    if (data.getExtras() != null) {
                        Bitmap b = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        imageContentUri = Uri.parse(MediaStore.Images.Media
                                .insertImage(activity.getContentResolver(), b, "title",
                                        null));
                    }
                }

                Intent dintent = new Intent(activity, ImageEditActivity.class);
                dintent.setData(imageContentUri);
                startActivityForResult(dintent, CROPPING);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == -1 && requestCode == CROPPING) {
            // The editor returns a file path under "CROPIMAGE_PATH"; the loaded bitmap is what the
            // toolbar button later uploads.
            String imgPath = data.getStringExtra("CROPIMAGE_PATH");
            bitmap = activity.util.loadCropImageFile(imgPath);
            upload_avatar.setVisibility(View.GONE);
            iv_avatarimage.setVisibility(View.VISIBLE);
            iv_avatarimage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        // The shared toolbar button is visible only while this fragment is resumed and is hidden
        // again in onPause.
        next.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        next.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Shows the given bitmap in a transparent dialog with no title; the method wires no buttons,
     * so it closes by the dialog's default cancel behaviour.
     */
    private void sendImageDialog(Bitmap bitmap) {
        Dialog dview1 = new Dialog(m_activity);
        dview1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dview1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dview1.setContentView(R.layout.send_img_dialog);
        ImageView img = (ImageView) dview1.findViewById(R.id.img);
        img.setImageBitmap(bitmap);
        dview1.show();
    }

    public File saveBitmaptoFile(Bitmap photo) {
        String path = Environment.getExternalStorageDirectory().toString();
        String rootpath = UtilClass.rootName;
        path = getContext().getCacheDir().toString();
        path = path + "/" + UtilClass.rootName;
        String name = "E2M_Capture_" + System.currentTimeMillis();
        long time = System.currentTimeMillis();
        File HeadingImgfile = new File(name + ".jpeg");
        if (HeadingImgfile.exists())
            HeadingImgfile.delete();
        // The file goes in cacheDir/UtilClass.rootName with a millisecond timestamp name, e.g.
        // E2M_Capture_<millis>.jpeg; the directory is not created here, so the write needs it to
        // exist.
        HeadingImgfile = new File(path, name + ".jpeg");
        try {
            FileOutputStream fos = new FileOutputStream(HeadingImgfile);
            try {
                // The quality comes from UtilClass.IMAGE_QUALITY, and the finally block closes the
                // stream even if compress throws.
                photo.compress(Bitmap.CompressFormat.JPEG, UtilClass.IMAGE_QUALITY, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, which the caller passes on as having no image.
            HeadingImgfile = null;
        }
        return HeadingImgfile;
    }

    /**
     * Needs the host's connected chat client. It fetches the channel by SID asynchronously, stores
     * it as activity.currentChannel and registers the host as client listener, joins the channel
     * if needed, then navigates; errors show a toast.
     */
    void callTwilioChatClient(String sid, String nodeID){
        if(activity.chatClientManager == null || activity.chatClientManager.getChatClient() == null){
            Toast.makeText(activity, "Client connection error", Toast.LENGTH_SHORT).show();
            return;
        }
        Channels channels = activity.chatClientManager.getChatClient().getChannels();
        // A null channel list ends the call with no message.
        if(channels == null){
            return;
        }

        channels.getChannel(sid, new CallbackListener<Channel>() {
            @Override
            public void onSuccess(Channel channel) {
                activity.currentChannel = channel;
                activity.chatClientManager.setClientListener(activity);
                // An already joined channel goes straight to navigation; otherwise navigation
                // waits for the join to succeed, and a join error leaves the user on this form
                // with a toast.
                if (activity.currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
                    gotoChatDetailsScreen(nodeID);
                } else {
                    activity.currentChannel.join(new StatusListener() {
                        @Override
                        public void onSuccess() {
                            gotoChatDetailsScreen(nodeID);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void gotoChatDetailsScreen(String nodeID){
        // Called from asynchronous Twilio callbacks, so the fragment may already be gone; without
        // this check getActivity could be null.
        if (!isAdded()) {
            return;
        }
        boolean isBackLogActive;
        // The count is read before the two back presses. With exactly 3 entries, only the back
        // presses run; with any other count, e.g. 2 or 4, the message screen is opened for nodeID.
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if(count == 3){
            isBackLogActive = false;
        }else{
            isBackLogActive = true;
        }
        // Two back presses go to the host before any new fragment is started.
        activity.onBackPressed();
        activity.onBackPressed();
        if(isBackLogActive){
            TwilioMessageFragment fragment = new TwilioMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("NODEID", nodeID);
            fragment.setArguments(bundle);
            // On tablets the whole back stack is cleared and the message screen opens in the
            // details pane; on phones startFragment opens it with the flag set to true.
            if (activity.util.isTablet) {
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                activity.util.startTabletDetailsFragment((MainHome_Activity) getActivity(), fragment, "TwilioMessageFragment", true, true);
            } else {
                activity.util.startFragment(getActivity(), fragment, "TwilioMessageFragment", true);
            }
        }
    }
}
