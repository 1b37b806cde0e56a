/*
 * Shows the user's profile images as a full-screen, swipeable and zoomable gallery. onCreateView
 * keeps only the entries of the shared `utils.myPrflImages` list that have a URL or a loaded
 * bitmap, then feeds them to `ZoomImagePagerAdapter`. It builds one dot indicator per kept image
 * and opens on the host activity's `selectedPosition`. The activity's banner, header and footer
 * are hidden while the fragment is resumed and shown again in onPause. The page transformer resets
 * zoom as pages scroll. The fragment must be attached to a `MainHome_Activity`, since every
 * lifecycle method casts `m_activity` to it.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ZoomImagePagerAdapter;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CustomViewPager;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.UtilClass;

public class MyProfileFullImageViewFragment extends Fragment {
    public final static int INDEX = 2;
    public ProfileImage profileImage;
    static int orientation;
    ImageLoader imageLoader;
    Activity m_activity;
    DisplayImageOptions options;
    private RelativeLayout include_banner, include_header;
    private ZoomImagePagerAdapter zoomImagePagerAdapter;
    private UtilClass utils = UtilClass.getInstance();
    private LinearLayout linearLayout;
    private CustomViewPager customViewPager;
    private long startClickTime;
    private float x1, x2;
    private GestureDetector mGestureDetector;
    static final int MIN_DISTANCE = 150;
    static final int MAX_SWIPE_TIME = 200;

    @Override
    public void onAttach(Activity m_activity) {
        super.onAttach(m_activity);
        // Kept for every later callback, which reaches the activity's views and fields through
        // this reference.
        this.m_activity = m_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        View view = inflater.inflate(R.layout.users_image_preview, container, false);
        linearLayout = view.findViewById(R.id.countlinear);
        // Banner and header belong to the activity layout, not to this fragment's view, so they
        // are found through `m_activity`; onPause restores them.
        include_banner = m_activity.findViewById(R.id.include_banner);
        include_banner.setVisibility(View.GONE);
        include_header = m_activity.findViewById(R.id.include_header);
        include_header.setVisibility(View.GONE);
        customViewPager = view.findViewById(R.id.view_pager);
        customViewPager.setPageMargin(5);
        // Only images with a URL or an already loaded bitmap are shown
        List<ProfileImage> list = new ArrayList<>();
        for (int i = 0; i < utils.myPrflImages.size(); i++) {
            ProfileImage profileImage = utils.myPrflImages.get(i);
            if (!utils.isNullOrBlank(profileImage.ImageUrl) || profileImage.bitmap != null)
                list.add(utils.myPrflImages.get(i));
        }
        // Dots are built from the filtered count, so dot i matches adapter page i. For example,
        // four stored images where one has a blank URL and no bitmap give three dots and three
        // pages, and `selectedPosition` must index this filtered list.
        generateIndicators(list.size());
        zoomImagePagerAdapter = new ZoomImagePagerAdapter(m_activity);
        zoomImagePagerAdapter.addAll(list);
        customViewPager.setAdapter(zoomImagePagerAdapter);
        customViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition, true);
        zoomImagePagerAdapter.notifyDataSetChanged();

        customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set when the listener is created, after setCurrentItem, so it starts as the opening
            // page. onPageSelected needs it to clear the previous dot.
            int oldPosition = customViewPager.getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Dots and pages share indices, so the previously selected dot is reset before the
                // new one is highlighted and the old position is replaced.
                ImageView imageView1 = (ImageView) linearLayout.getChildAt(oldPosition);
                imageView1.setBackgroundResource(R.drawable.non_selected);
                oldPosition = position;
                ImageView imageView = (ImageView) linearLayout.getChildAt(position);
                imageView.setBackgroundResource(R.drawable.selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    /**
     * Adds one 15×15 px dot per image with 10 px start and end margins, all unselected, then marks
     * the dot at `selectedPosition`.
     */
    private void generateIndicators(int imagesCount) {

        for (int i = 0; i < imagesCount; i++) {
            ImageView image = new ImageView(m_activity);
            image.setBackgroundResource(R.drawable.non_selected);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMarginStart(10);
            layoutParams.setMarginEnd(10);
            image.setLayoutParams(layoutParams);
            linearLayout.addView(image);
        }

        ImageView image1 = (ImageView) linearLayout.getChildAt(((MainHome_Activity) m_activity).selectedPosition);
        // getChildAt returns null when `selectedPosition` is outside the dots, for example with
        // zero images, so no dot is marked.
        if (image1 != null) {
            image1.setBackgroundResource(R.drawable.selected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again because onPause made these views visible; returning to this screen would
        // otherwise keep them. The current page is also re-synced to `selectedPosition`.
        include_banner.setVisibility(View.GONE);
        include_header.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition, true);
        // Tablets may rotate freely, while phones are locked to portrait.
        if (((MainHome_Activity) m_activity).util.isTablet)
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the gallery restores the activity chrome, but the banner only when
        // `isShowBanner` is set.
        if (utils.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_header.setVisibility(View.VISIBLE);

        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        if (((MainHome_Activity) m_activity).util.isTablet)
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private `mChildFragmentManager` field to null by
            // reflection. If no field has that name, or it cannot be written, the exception is
            // rethrown unchecked and detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        public ZoomOutPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            // transformPage runs for each visible page while scrolling, so a zoomed image is reset
            // and a page scrolled back into view starts unzoomed. Each page layout must contain
            // `iv_zoom_image`.
            PH_PhotoGalleryTouchImageView ivZoom = view.findViewById(R.id.iv_zoom_image);
            if (ivZoom.isZoomed()) {
                ivZoom.resetZoom();
            }
        }
    }


}
