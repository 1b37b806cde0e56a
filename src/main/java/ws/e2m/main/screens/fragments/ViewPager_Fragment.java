/*
 * Shows a list of image URLs as a swipeable full-screen gallery with a row of dot indicators,
 * opening at a given position. onCreateView reads the URLs and start position from the arguments
 * and starts LoadviewPager. Its onPostExecute builds the dots, the ImagePagerAdapter and the
 * page-change listener that moves the selected dot. Each page loads its image through the shared
 * Universal Image Loader instance behind a progress spinner. While this screen is resumed, the
 * activity's banner, footer and header are hidden and orientation is unlocked; onPause restores
 * them.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

public class ViewPager_Fragment extends Fragment
{

	public ViewPager viewPager;
	public ImagePagerAdapter imagePagerAdapter;
	public LinearLayout linearLayout;
	public View rootView;
	public Context context;
    /**
     * URLs from the "PAGERDETAILS" argument; stays null if that key is absent.
     */
    ArrayList<String> listPic;
    /**
     * Start page from "POSITION", 0 when absent; it also picks the first selected dot.
     */
    int position;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    JSONObject optionObj;
	JSONObject jbjObj;
	/**
	 * Display options shared by every page: blank drawable for empty or failed URIs, memory and
	 * disk caching, exact scaling, RGB_565 bitmaps, EXIF orientation and a 300 ms fade-in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.blank)
	    .showImageOnFail(R.drawable.blank)
	    .cacheOnDisk(true).cacheInMemory(true)
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .considerExifParams(true)
	    .displayer(new FadeInBitmapDisplayer(300))
	    .build();
		imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide ImageLoader singleton with the library's default
		// configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity)getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		((MainHome_Activity)getActivity()).adjustFontScale(((MainHome_Activity)getActivity()).getResources().getConfiguration());
		rootView = inflater.inflate(R.layout.viewpager_fragment, container, false);
		LinearLayout l = (LinearLayout) rootView.findViewById(R.id.vw_pager_frag);
		l.setBackgroundColor(getResources().getColor(R.color.black));
		context = getActivity();
		linearLayout = (LinearLayout)rootView.findViewById(R.id.countlinear);
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			if (bundle.containsKey("PAGERDETAILS"))
			{
				ListSerializableClass photoSet = (ListSerializableClass) bundle.getSerializable("PAGERDETAILS");
				listPic = photoSet.getlistPicVal();
				Log.e(" listPic val ==== ", String.valueOf(listPic.toString()));
			}
			if (bundle.containsKey("POSITION")) {
				position = bundle.getInt("POSITION");
				Log.e("pos ==== ", String.valueOf(position));
			}
		}
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		// Asks the parent views not to intercept touches once the pager is touched, so horizontal
		// swipes reach the pager. Returning false leaves the event for the pager to handle.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
				Log.e("Touch","Touch");

				return false;
			}
		});

		// The list goes to LoadviewPager, which sets the adapter on the main thread after its
		// background step.
		new LoadviewPager(position).execute(listPic);
		return rootView;
	}
    
    /**
     * Adds Count dots of 15 by 15 pixels, each with a 5 pixel right margin, and marks the one at
     * position as selected. Position must be below Count; for example, with 4 images and position
     * 2 the third dot is selected.
     */
    private void generateIndicators(int Count,int position)
    {
		for(int i=0; i < Count; i++)
		{
			ImageView tv = new ImageView(context);
			tv.setBackgroundResource(R.drawable.non_selected);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.setMargins(0, 0 , 5, 0);
			tv.setLayoutParams(params);
			linearLayout.addView(tv);
		 }
		((ImageView)linearLayout.getChildAt(position)).setBackgroundResource(R.drawable.selected);	
		
	}
    public class ImagePagerAdapter extends PagerAdapter
	{

	    List<String> all_poster_list;
	    private LayoutInflater inflater;
        RelativeLayout imageLayout;
		public ImagePagerAdapter(List<String> all_poster_list) {
			this.all_poster_list = all_poster_list;
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return all_poster_list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Inflates the page layout, starts the image load and adds the page at index 0 of the
		 * pager. An exception from starting the load or adding the view is printed, and the layout
		 * is still returned.
		 */
		@Override
		public Object instantiateItem(final ViewGroup view, int position) {

			 imageLayout = (RelativeLayout) inflater.inflate(R.layout.ph_item_pager_image, view, false);
			final PH_PhotoGalleryTouchImageView imageView = (PH_PhotoGalleryTouchImageView) imageLayout.findViewById(R.id.image);
			String img_url =all_poster_list.get(position);
             final ProgressBar spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);
             try
             {
             // A null or blank URL takes the second branch, where the options show the blank
             // drawable instead of downloading.
             if(!UtilClass.isNullOrBlank(img_url))
             {
            	 imageLoader.displayImage(img_url, imageView, options, new SimpleImageLoadingListener() {
     				@Override
     				public void onLoadingStarted(String imageUri, View view) {
     					// The spinner stands in for the image until loading ends, whether it
     					// succeeds or fails.
     					spinner.setVisibility(View.VISIBLE);
     					imageView.setVisibility(View.GONE);
     				}

     				@Override
     				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
     					spinner.setVisibility(View.GONE);
     					imageView.setVisibility(View.VISIBLE);
     				}

     				@Override
     				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
     					spinner.setVisibility(View.GONE);
     					imageView.setVisibility(View.VISIBLE);
     				}
     			}, new ImageLoadingProgressListener() {
     				@Override
     				public void onProgressUpdate(String imageUri, View view, int current, int total) {
     					// Progress is a percentage; for example, 512 of 2048 bytes gives
     					// round(25.0) = 25.
     					spinner.setProgress(Math.round(100.0f * current / total));
     				}
     			});
             }else
             {
            	 imageLoader.displayImage(img_url, imageView, options, new SimpleImageLoadingListener() {
      				@Override
      				public void onLoadingStarted(String imageUri, View view) {
      					spinner.setVisibility(View.VISIBLE);
      					imageView.setVisibility(View.GONE);
      				}

      				@Override
      				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      					spinner.setVisibility(View.GONE);
      					imageView.setVisibility(View.VISIBLE);
      				}

      				@Override
      				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      					spinner.setVisibility(View.GONE);
      					imageView.setVisibility(View.VISIBLE);
      				}
      			}, new ImageLoadingProgressListener() {
      				@Override
      				public void onProgressUpdate(String imageUri, View view, int current, int total) {
      					spinner.setProgress(Math.round(100.0f * current / total));
      				}
      			});
             }
				view.addView(imageLayout, 0);

             }catch (Exception e)
             {
            	 e.printStackTrace();
             }
                // The move callback only logs and reads the current zoom.
                imageView.setOnTouchImageViewListener(new PH_PhotoGalleryTouchImageView.OnTouchImageViewListener() {
             	
             @Override
             public void onMove() {
             	System.out.println("---------MOVE---------");
             	imageView.getCurrentZoom();
             }
             });
             
             
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		/**
		 * Returning null saves no adapter state, and restoreState ignores whatever it receives.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged treat every page as changed, so the
			// pager recreates them.
			return POSITION_NONE;
		}
		@Override
		public float getPageWidth(int position) {
			
			return 1f;
		}
	}
	/**
	 * Runs on each scroll step for every attached page, so a zoomed page is reset as soon as it
	 * moves.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		
	    @Override
	    public void transformPage(View view, float position) {
	    	PH_PhotoGalleryTouchImageView photoView = (PH_PhotoGalleryTouchImageView) view.findViewById(R.id.image);
	    	boolean isZoom = photoView.isZoomed();
	    	if(isZoom)
	    		photoView.resetZoom();
	}
		 
	}
	/**
	 * Its background step only stores the list; all view work happens in onPostExecute on the main
	 * thread.
	 */
	class LoadviewPager extends AsyncTask<List<String>, Void, Void>
	{
		int pos;
		int count;
		List<String> listM;

		LoadviewPager(int pos){
			this.pos = pos;
		}

		@Override
		protected Void doInBackground(List<String>... listMap) {
			listM =listMap[0];
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("listM ==== ", listM.toString());
			count = listM.size();
			generateIndicators(count,pos);
			imagePagerAdapter=new ImagePagerAdapter(listM);
			imagePagerAdapter.notifyDataSetChanged();
			// Keeps every page attached off-screen, so all images start loading as soon as the
			// adapter is set.
			viewPager.setOffscreenPageLimit(imagePagerAdapter.getCount());
			viewPager.setAdapter(imagePagerAdapter);
			// The transformer is registered with reverse drawing order, and the pager then jumps
			// to the start page.
			viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
			viewPager.setCurrentItem(pos);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				// Remembers the dot last marked selected so onPageSelected can clear it. It starts
				// at the start page, matching generateIndicators.
				public int oldPosition = pos;

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int pos, float arg1, int arg2)
				{
				}

				// Moves the selected mark from the previous dot to the new one; for example, going
				// from page 1 to page 2 clears dot 1 and marks dot 2.
				public void onPageSelected(int newPos)
				{
					((ImageView)linearLayout.getChildAt(oldPosition)).setBackgroundResource(R.drawable.non_selected);
					oldPosition = newPos;
					((ImageView)linearLayout.getChildAt(newPos)).setBackgroundResource(R.drawable.selected);
				}
			});
		}
	}
	
	/**
	 * Hides the activity's banner, footer and header, sets the sliding menu's touch mode above to
	 * 2, and lets the device choose the orientation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity)getActivity()).include_banner.setVisibility(View.GONE);
		((MainHome_Activity)getActivity()).include_footer.setVisibility(View.GONE);
		getActivity().findViewById(R.id.include_header).setVisibility(View.GONE);
		((MainHome_Activity)getActivity()).sm.setTouchModeAbove(2);

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Shows the banner again only if the global banner flag is set. It then shows the footer
		// and header and sets the touch mode back to 1.
		if(UtilClass.isShowBanner){
			((MainHome_Activity)getActivity()).include_banner.setVisibility(View.VISIBLE);
		}else{
			((MainHome_Activity)getActivity()).include_banner.setVisibility(View.GONE);
		}
		((MainHome_Activity)getActivity()).include_footer.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.include_header).setVisibility(View.VISIBLE);
		((MainHome_Activity)getActivity()).sm.setTouchModeAbove(1);

		// Phones are locked back to portrait, while tablets keep their current orientation.
		if(!((MainHome_Activity)getActivity()).util.isTablet)
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * Once detached, sets mChildFragmentManager to null by reflection and rethrows any reflection
	 * failure unchecked.
	 */
	@Override
	public void onDetach() {
	    super.onDetach();

	    try {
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
