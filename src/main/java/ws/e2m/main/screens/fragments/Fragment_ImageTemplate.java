/*
 * Lets the user put one of three overlay frames on the picture handed over in the static
 * ImageTransform.thePic, then uploads the result. onCreateView takes ownership of the picture: it
 * builds an unframed bmp from thePic, then recycles and clears thePic. Each frame button rebuilds
 * thePic from bmp, either plainly or merged with a drawable. The Upload button saves thePic, or a
 * fresh copy of bmp, as a PNG in the cache directory and POSTs it with uploadFileToserver. It also
 * opens PhotoWall_Fragment and recycles both bitmaps. onPause and onResume keep the picture in
 * thePic across a pause.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CropFrameOverlay;
import ws.e2m.main.uielements.TouchImageView;
import ws.e2m.main.util.ProgressThreadClass;
import ws.e2m.main.util.UtilClass;

public class Fragment_ImageTemplate extends Fragment implements ChangeBrand {
    private TouchImageView imgvwHolder;
    private Button btn_right;
    private CropFrameOverlay cp_img;
    private TextView tv_next;
    private TextView tv_title;
    private ImageView mainimg;
    Activity m_activity;
    MainHome_Activity mainActivity;
    private Fragment curr_frag;
    UtilClass util = UtilClass.getInstance();
    private int page;
    /**
     * Unframed picture that every frame button merges from; the framed result is kept in thePic
     * instead.
     */
    private Bitmap bmp;

    public Fragment_ImageTemplate() {
    }

    public Fragment_ImageTemplate(int page) {

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) m_activity = (Activity) context;
    }

    String s;

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (bmp != null) {
                // thePic is rebuilt from bmp, unless a frame already set it, so that onResume can
                // restore the picture. Clearing the drawable makes the view stop holding the bitmap.
                if (ImageTransform.thePic == null) {
                    ImageTransform.thePic = ImageTransform.createNewBitmap(mainActivity, bmp);
                }
                mainimg.setImageDrawable(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // thePic, framed or as onPause rebuilt it, is shown again and kept for the upload. bmp
        // stays the unframed picture that the frame buttons start from.
        if (ImageTransform.thePic != null) {
            mainimg.setImageBitmap(ImageTransform.thePic);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        final View template = inflater.inflate(R.layout.imgtemplate, container, false);
        mainimg = template.findViewById(R.id.mainimg);
        mainActivity = (MainHome_Activity) getActivity();
        curr_frag = this;
        tv_title = template.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.template));
        tv_next = template.findViewById(R.id.tv_next);
        tv_next.setText("Upload");
        // bmp is built first, then the shared bitmap is recycled and cleared.
        if (ImageTransform.thePic != null) {
            bmp = ImageTransform.createNewBitmap(mainActivity, ImageTransform.thePic);
            // From here on this fragment holds the picture only in bmp, and thePic stays null
            // until a frame button or onPause sets it.
            ImageTransform.thePic.recycle();
            ImageTransform.thePic = null;
            mainimg.setImageBitmap(bmp);
        }
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPreExecute handles navigation and cleanup, while doinBackground builds, saves
                // and uploads the file.
                new ProgressThreadClass(mainActivity) {
                    String resp = "";

                    @Override
                    public void onPreExecute() {
                        Toast.makeText(mainActivity, resp, Toast.LENGTH_LONG).show();
                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack
                            // entry, so the photo wall opens in the tablet details pane on an
                            // empty stack.
                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), new PhotoWall_Fragment(), "PhotoWall_Fragment", true, true);
                        } else {
                            util.startFragment(curr_frag, new PhotoWall_Fragment(), "PhotoWall_Fragment", false);
                        }
                        // Both bitmaps are recycled and cleared here. Each step is in its own try,
                        // so a failure in one does not stop the other.
                        try {
                            if (ImageTransform.thePic != null) {
                                ImageTransform.thePic.recycle();
                                ImageTransform.thePic = null;
                            }
                        } catch (Exception e) {

                        }
                        try {
                            bmp.recycle();
                            bmp = null;
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void doinBackground() {
                        // thePic is null when no frame was chosen since onCreateView, so the
                        // unframed picture is built from bmp and uploaded.
                        if (ImageTransform.thePic == null) {
                            ImageTransform.thePic = ImageTransform.createNewBitmap(mainActivity, bmp);
                        }
                        File f = saveBitmaptoFile(ImageTransform.thePic);
                        // saveBitmaptoFile returns null on any write failure, and then nothing is
                        // sent and resp stays "".
                        if (f != null && f.isFile() && f.exists()) {
                            resp = uploadFileToserver(f);


                        }
                    }
                };
            }
        });
        View temp = template.findViewById(R.id.include_template);
        temp.setVisibility(View.VISIBLE);
        // Frame 0 restores a plain copy of bmp, removing any frame.
        template.findViewById(R.id.filter_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmp != null) {
                    ImageTransform.thePic = ImageTransform.createNewBitmap(mainActivity, bmp);
                    mainimg.setImageBitmap(ImageTransform.thePic);
                }


            }
        });
        template.findViewById(R.id.filter_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmp != null) {
                    // Frames 1 to 3 decode image1, image2 or image3 and merge it with bmp, so
                    // switching frames never stacks them.
                    ImageTransform.thePic = ImageTransform.meargeBitmap(mainActivity, BitmapFactory.decodeResource(getResources(), R.drawable.image1), bmp);
                    mainimg.setImageBitmap(ImageTransform.thePic);
                }
            }
        });
        template.findViewById(R.id.filter_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmp != null) {
                    ImageTransform.thePic = ImageTransform.meargeBitmap(mainActivity, BitmapFactory.decodeResource(getResources(), R.drawable.image2), bmp);
                    mainimg.setImageBitmap(ImageTransform.thePic);
                }
            }
        });
        template.findViewById(R.id.filter_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmp != null) {
                    ImageTransform.thePic = ImageTransform.meargeBitmap(mainActivity, BitmapFactory.decodeResource(getResources(), R.drawable.image3), bmp);
                    mainimg.setImageBitmap(ImageTransform.thePic);
                }
            }
        });
        branding(template);
        return template;
    }

    /**
     * Sends f as the whole request body to the photo wall upload URL. The result is the response
     * body as text, or "" when the request throws or has no entity.
     */
    public String uploadFileToserver(File f) {
        String postResponse = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UtilClass.photoWallUploadUrl());
            // The body is the raw PNG bytes with content type image/png, not a multipart form.
            httppost.setEntity(new FileEntity(f, ContentType.create("image/png")));
            long ss = f.length();
            HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
            HttpEntity resEntity2 = response.getEntity();
            if (resEntity2 != null)
                postResponse = EntityUtils.toString(resEntity2);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return postResponse;
    }

    /**
     * Writes the bitmap losslessly as a PNG in the app cache directory. The result is the new
     * file, or null if anything fails.
     */
    public File saveBitmaptoFile(Bitmap bmp) {
        File file = null;
        String root = getContext().getCacheDir().toString();
        long millis = System.currentTimeMillis();
        // The name comes from the current time, for example millis 123456 gives
        // E2M_Capture123456.png in the cache directory.
        String filename = "E2M_Capture" + millis;
        final File myFile = new File(filename + ".png");
        if (myFile.exists())
            myFile.delete();
        try {
            file = new File(root, filename + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality value 100 for this format.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning null on failure lets the upload task skip sending.
            file = null;
        }
        return file;
    }

    public void branding(View parent) {
        RelativeLayout mainmenu_header = parent.findViewById(R.id.include_header);
        // The header gets the top bar colour, while the title container and title get the font
        // colour, the same as on the filter screen.
        mainmenu_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout rl_title_container = parent.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        TextView tv_title = parent.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager so it is not reused after detach
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing field or a refused access is rethrown unchecked instead of being ignored.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
