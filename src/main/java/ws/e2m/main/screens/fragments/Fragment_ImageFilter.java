/*
 * Shows the picture handed over in the static ImageTransform.thePic and lets the user pick one of
 * six filters, then passes the result on to Fragment_ImageTemplate(2). onCreateView builds a
 * working bitmap bmp from thePic, and showFilter makes one thumbnail per filter index from bmp. A
 * filter click writes its result back into thePic, which the next screen reads. onPause and
 * onResume move the picture between bmp and thePic so it survives a pause, and branding colours
 * the header from the current event's branding.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CropFrameOverlay;
import ws.e2m.main.uielements.TouchImageView;
import ws.e2m.main.util.ProgressThreadClass;
import ws.e2m.main.util.UtilClass;

public class Fragment_ImageFilter extends Fragment implements ChangeBrand {
    private TouchImageView imgvwHolder;
    private Button btn_right;
    private CropFrameOverlay cp_img;
    private TextView tv_next;
    private ImageView mainimg;
    Activity m_activity;
    MainHome_Activity mainActivity;

    UtilClass util = UtilClass.getInstance();
    private int page;
    /**
     * Base picture that thumbnails and filter clicks start from; the filtered result lives in
     * ImageTransform.thePic, so bmp itself is never recycled by a filter click.
     */
    private Bitmap bmp;
    public Fragment_ImageFilter() {
    }

    public Fragment_ImageFilter(int page) {
        this.page = page;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) m_activity = (Activity) context;
    }

    String s;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        final View template = inflater.inflate(R.layout.imgtemplate, container, false);

        mainimg = template.findViewById(R.id.mainimg);
        mainActivity = (MainHome_Activity) getActivity();
        tv_next = template.findViewById(R.id.tv_next);

        // With no picture in thePic, bmp stays null and the image view stays empty.
        if (ImageTransform.thePic != null) {
            bmp = ImageTransform.createNewBitmap(mainActivity,ImageTransform.thePic);
            mainimg.setImageBitmap(bmp);
        }
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bmp takes the current thePic, for example the last filter result. onPause then
                // finds thePic == bmp and rebuilds thePic as its own bitmap, since
                // Fragment_ImageTemplate recycles thePic after copying it.
                bmp = ImageTransform.thePic;
                // Tablets open the next screen in the details pane; phones use util.startFragment
                // with the activity.
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), new Fragment_ImageTemplate(2), "Fragment_ImageTemplate(2)", true, true);

                } else {
                    util.startFragment(mainActivity, new Fragment_ImageTemplate(2), "Fragment_ImageTemplate(2)", false);
                }
            }
        });
        View layFilter = template.findViewById(R.id.include_filter);
        layFilter.setVisibility(View.VISIBLE);

        // The filter strip is filled in onPreExecute; doinBackground has no work here.
        new ProgressThreadClass(mainActivity) {

            @Override
            public void onPreExecute() {
                showFilter(template);

            }

            @Override
            public void doinBackground() {

            }
        };
        branding(template);
        return template;
    }


    public void branding(View parent) {
        RelativeLayout mainmenu_header = parent.findViewById(R.id.include_header);
        // The header gets the top bar colour, while both the title container and the title get the
        // font colour.
        mainmenu_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout rl_title_container = parent.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        TextView tv_title = parent.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (bmp != null) {
                // thePic is rebuilt from bmp when it holds no usable picture of its own, so that
                // onResume or the next screen can restore it. Clearing the drawable makes the view
                // stop holding the bitmap.
                if (ImageTransform.thePic == null || ImageTransform.thePic == bmp || ImageTransform.thePic.isRecycled())
                    ImageTransform.thePic = ImageTransform.createNewBitmap(mainActivity,bmp);
                mainimg.setImageDrawable(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after the first onCreateView. After a pause, bmp is rebuilt from
        // thePic, so if a filter was chosen, later filter clicks start from that filtered picture.
        if (ImageTransform.thePic != null) {
            bmp = ImageTransform.createNewBitmap(mainActivity,ImageTransform.thePic);
            mainimg.setImageBitmap(bmp);
        }
    }

    public void  showFilter(View template){
        LinearLayout lay = (LinearLayout) template.findViewById(R.id.lay_filter);
        // Indices 0 to 5 each give one thumbnail. The index is stored as a String tag so the
        // shared click handler can tell which filter was tapped, for example tag "3" parses to 3
        // and gives imagefilter(bmp, 3).
        for (int i = 0; i < 6; i++) {
            View l = ((LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.btn_image, null, false);
            ImageView filterimg = (ImageView) l.findViewById(R.id.filter);
            filterimg.setImageBitmap(ImageTransform.imagefilter(getActivity(), bmp, i));
            lay.addView(l, i);
            l.setTag(i + "");
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The previous filter result is recycled before it is replaced, except when
                    // thePic is bmp itself, because recycling bmp would break every later filter.
                    if (ImageTransform.thePic != null && ImageTransform.thePic != bmp && !ImageTransform.thePic.isRecycled()) {
                        ImageTransform.thePic.recycle();
                        ImageTransform.thePic = null;
                    }
                    try {
                        Integer ss = Integer.valueOf((String) view.getTag());
                        ImageTransform.thePic = ImageTransform.imagefilter(getActivity(), bmp, ss);
                        mainimg.setImageBitmap(ImageTransform.thePic);
                    } catch (Exception e) {
                        ImageTransform.thePic = bmp;
                        mainimg.setImageBitmap(ImageTransform.thePic);
                    }
                }
            });

        }
    }

    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager so it is not reused after detach
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing field or a refused access is rethrown unchecked, so detaching fails loudly
            // rather than leaving the field set.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
