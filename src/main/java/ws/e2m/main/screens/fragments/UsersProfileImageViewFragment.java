/*
 * Shows user images as a full-screen, swipeable pager with one dot indicator per entry in
 * UtilClass.userImages, starting at the index passed as the "currentIndex" argument. onCreate
 * prepares the image display options and initializes the shared ImageLoader. onCreateView builds
 * the dots, the pager and a page listener that moves the highlighted dot. While visible, the
 * fragment hides the activity's banner, header and footer and allows any orientation; onPause
 * shows them again and locks portrait.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.adapters.CustomisePagerAdapterUsers;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CustomViewPager;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.UtilClass;

public class UsersProfileImageViewFragment extends Fragment {
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private UtilClass utils = UtilClass.getInstance();
    static int orientation;
    private CustomViewPager customViewPager;
    private CustomisePagerAdapterUsers previewPagerAdapter;
    private int currentIndex = 0;
    private LinearLayout linearLayout;
    Activity m_activity;
    private RelativeLayout include_banner, include_header;
	public ProfileImage profileImage;

    /**
     * This event fires 1st, before creation of fragment or any views
     * The onAttach method is called when the Fragment instance is associated with an Activity.
     * This does not mean the Activity is fully initialized.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    /**
     * This event fires 2nd, before views are created for the fragment
     * The onCreate method is called when the Fragment instance is being created, or re-created.
     * Use onCreateView for setting views
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A missing URI and a failed load both show the noimage drawable; images are cached in
        // memory and on disk, decoded as RGB_565 and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.noimage)
                .showImageOnFail(R.drawable.noimage)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        imageLoader = ImageLoader.getInstance();
        // init runs on the singleton each time this fragment is created, using the library's
        // default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));
    }

    /**
     * This event fires 3rd, before views are created for the fragment
     * The onCreateView method is called when Fragment should create its View object hierarchy,
     * either dynamically or via XML layout inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());//disable font sizing
        View rootView = inflater.inflate(R.layout.users_image_preview, container, false);

        linearLayout = (LinearLayout) rootView.findViewById(R.id.countlinear);
        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        // Hidden here and again in onResume; onPause shows them again.
        include_banner.setVisibility(View.GONE);
        include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setVisibility(View.GONE);
        customViewPager = (CustomViewPager) rootView.findViewById(R.id.view_pager);
        customViewPager.setPageMargin(5);

        // Requires arguments to be set, because getArguments returns null otherwise and this line
        // throws; a missing key reads as 0.
        currentIndex = getArguments().getInt("currentIndex");
        // Dots are created only for two or more images, so a single image shows no indicator.
        if (UtilClass.userImages.size() > 1) {
            generateIndicators(UtilClass.userImages.size());
        }
        previewPagerAdapter = new CustomisePagerAdapterUsers(m_activity);
        customViewPager.setAdapter(previewPagerAdapter);
        customViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        customViewPager.setCurrentItem(currentIndex, true);
        // One page on each side of the current one is kept created, and pages sit 5 px apart.
        customViewPager.setOffscreenPageLimit(1);
        previewPagerAdapter.notifyDataSetChanged();
        customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 rather than currentIndex, so onPageSelected also clears the dot at
            // currentIndex to remove the first highlight. Example: opened at 2, a swipe to 3
            // clears dots 2 and 0 and selects 3; a swipe on to 4 clears 2 and 3 and selects 4.
            int oldPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ImageView) linearLayout.getChildAt(currentIndex)).setBackgroundResource(R.drawable.non_selected);


                ((ImageView) linearLayout.getChildAt(oldPosition)).setBackgroundResource(R.drawable.non_selected);
                oldPosition = position;
                ((ImageView) linearLayout.getChildAt(position)).setBackgroundResource(R.drawable.selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;

    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Runs for each attached page while scrolling and resets any page that is still
            // zoomed, so it reappears unzoomed; every page view must contain iv_zoom_image.
            final PH_PhotoGalleryTouchImageView imageView = (PH_PhotoGalleryTouchImageView) view.findViewById(R.id.iv_zoom_image);
            if (imageView.isZoomed()) {
                imageView.resetZoom();
            }

        }
    }

    /**
     * Adds tot dots of 15×15 px with 10 px start and end margins, then highlights the one at
     * currentIndex; for an out-of-range index getChildAt returns null and no dot is highlighted.
     */
    private void generateIndicators(int tot) {
        for (int i = 0; i < tot; i++) {
            ImageView imageView = new ImageView(m_activity);
            imageView.setBackgroundResource(R.drawable.non_selected);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMarginStart(10);
            layoutParams.setMarginEnd(10);
            imageView.setLayoutParams(layoutParams);
            linearLayout.addView(imageView);
        }
        ImageView imageView = (ImageView) linearLayout.getChildAt(currentIndex);
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.selected);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        include_banner.setVisibility(View.GONE);
        include_header.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        // Any orientation is allowed only while this viewer is in the foreground.
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner comes back only when UtilClass.isShowBanner is set; the header and footer
        // always come back.
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_header.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        // Locks the activity to portrait again once the viewer leaves the foreground.
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the private child fragment manager by reflection after detaching; a missing
            // field or denied access becomes a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
