/*
 * Lists the attendees that the logged-in user has bookmarked for the current event, read from the
 * local database, with swipe-to-refresh and a tap-through to an attendee profile. onCreateView
 * finds views in the fragment layout and in the host activity's header, then calls init. init
 * loads the bookmark icon settings into mBookmarkAppSettings and the bookmarked attendees, then
 * installs a fresh AttendesListAdapterNew. The adapter reads mBookmarkAppSettings in its
 * constructor and in every getView, so init must fetch the settings before it builds the adapter.
 * Each row's bookmark icon toggles the bookmark in the database, then sends the change to the
 * server through BookmarkNew_Task; removing a bookmark also reruns init so the row disappears.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Every use of the host goes through a cast to MainHome_Activity, so attaching this fragment to
 * any other activity fails with a ClassCastException.
 */
public class Me_Interest_Attendee_Fragment extends Fragment implements View.OnClickListener,ChangeBrand,SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Holds the footer layout inflated in onCreateView. It is a different object from the local v
	 * there, which is the fragment's own root view.
	 */
	private View v;
	private LayoutInflater li;
	private TextView tv_taplink,tv_webview;
	private ListView lv_me_list;
	boolean isDetailClick = false;
	private MainHome_Activity mActivity;
	private AppSettings mBookmarkAppSettings;
	private SwipeRefreshLayout swipeLayout;
	private ImageView homebtn;
	private TextView tv_title;
	/**
	 * Built once in onCreate and shared by every row. A missing or failed image URI falls back to
	 * the placeholder drawable. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888,
	 * and power-of-two sampling decodes large photos at 1/2, 1/4 and so on of their size.
	 */
	DisplayImageOptions options;
	private LinearLayout ll_no_result;
	ImageLoader imageLoader;
	/**
	 * Set in onAttach, which runs before onCreate, because onCreate already needs it to initialise
	 * the image loader.
	 */
	Activity activity;
	public AppPreferences pref;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_speaker_attende)
		.showImageOnFail(R.drawable.no_speaker_attende)
		.cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		// ImageLoader is a process-wide singleton. Universal Image Loader keeps its first
		// configuration and ignores a later init, so recreating this fragment does not reconfigure
		// it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity)activity));

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity) activity).adjustFontScale(((MainHome_Activity) activity).getResources().getConfiguration());
		View v = inflater.inflate(R.layout.me_list_screen, container, false);
		// The home button belongs to the activity's layout, not this fragment's. Its visibility
		// follows the global side-menu flag, and its click reaches onClick, which toggles the
		// menu.
		homebtn = (ImageView) activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		}else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
		RelativeLayout rl_main_me_interest = (RelativeLayout)v.findViewById(R.id.rl_main_me_interest);
		((MainHome_Activity)activity).setBackground(rl_main_me_interest); 
		
		mActivity = (MainHome_Activity) activity;
		// Tablets hide this fragment's own header include. The title below is still written into
		// the activity's txt_topHeading on every device.
		if (((MainHome_Activity)activity).util.isTablet) {
			RelativeLayout rl_topbar = (RelativeLayout)v.findViewById(R.id.include_header);
			rl_topbar.setVisibility(View.GONE);
		}
			tv_title = (TextView)activity.findViewById(R.id.txt_topHeading);
			// The caption is looked up by the current event ID and the list key "12".
			tv_title.setText(((MainHome_Activity)activity).databaseHandler.getHeaderCaptionforList(((MainHome_Activity)activity).util.currentevents.eventID,String.valueOf(12)));
		lv_me_list = (ListView) v.findViewById(R.id.lv_me_list);

		li = LayoutInflater.from(activity);
		this.v = li.inflate(R.layout.footer, null );

		tv_taplink = (TextView) this.v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) this.v.findViewById(R.id.tv_webview);

		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		
		// init needs lv_me_list, ll_no_result and mActivity, all assigned above. Calling it
		// earlier would dereference null fields.
		init();
		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
				
				// AdapterView positions start at 0, so the guard only rejects a negative position.
				if (arg2>-1) {

					// The item comes from whichever adapter init installed last. A removal reruns
					// init, which swaps the adapter, so positions always match the current list.
					Attendee attendees = (Attendee) lv_me_list.getAdapter().getItem(arg2);
					
					if (attendees!=null) {
						// The tapped attendee is stored in the activity's currentAttendee field
						// before the profile fragment is started, so the profile screen is handed
						// that attendee rather than an index.
						System.out.println("----------ATTENDEE ID:-----"+attendees.attendeeID);

						((MainHome_Activity)activity).currentAttendee = attendees;

						AttendeeProfileFragment mAttendeeProfile = new AttendeeProfileFragment();
						// Tablets open the profile in the details pane; phones replace this
						// fragment. Both use the tag "AttendesDetail_Fragment".
						if (((MainHome_Activity)activity).util.isTablet) {
							((MainHome_Activity)activity).util.startTabletDetailsFragment((MainHome_Activity)activity, mAttendeeProfile, "AttendesDetail_Fragment", true, true);
						}else {
							((MainHome_Activity)activity).util.startFragment(Me_Interest_Attendee_Fragment.this, mAttendeeProfile, "AttendesDetail_Fragment");
						}
					}
				}
			}
		});
		// branding expects both this layout and the activity to contain include_header, and this
		// layout to contain tv_title. A missing view throws a NullPointerException there.
		branding(v);
		return v;
	}
	
	  public void init() {
			
			// Runs only for a logged-in user whose userID is not blank. Otherwise nothing changes:
			// the list keeps its previous adapter, or has none on the first call.
			if (((MainHome_Activity)activity).util.user!=null && ((MainHome_Activity)activity).util.user.userID.trim().length()>0) {
				ArrayList<Attendee> attendes = null;
				((MainHome_Activity)activity).databaseHandler.open();
				// The settings row for type "5" supplies the two bookmark icon paths, imageUrl and
				// OffsetImageURL. It must be fetched before the adapter is built, because the
				// adapter constructor decodes both icons from it.
				mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "5", "2", "42", "1");
				// Returns a string of the bookmarked entity IDs of type "5" for this user. That
				// string is passed unchanged to getBookmarkAttendee, which turns it into attendee
				// rows.
				String strBookmarkIDs = ((MainHome_Activity)activity).databaseHandler.getBookmarkByEntityID(((MainHome_Activity)activity).util.currentevents.eventID,
						"5", ((MainHome_Activity)activity).util.user.userID);

				// A null or whitespace-only ID string skips the attendee query. attendes then
				// stays null and is replaced with an empty list below, which shows the no-result
				// panel.
				if (strBookmarkIDs!=null && strBookmarkIDs.trim().length()>0) {
					attendes = ((MainHome_Activity)activity).databaseHandler.getBookmarkAttendee(((MainHome_Activity)activity).util.currentevents.eventID,((MainHome_Activity)activity).util.user.userID,strBookmarkIDs);
				}
				((MainHome_Activity)activity).databaseHandler.close();
				if (attendes == null) {
					attendes = new ArrayList<Attendee>();
				}
				// A new adapter is built on every call, so the bookmark icons are decoded from
				// their files again each time.
				lv_me_list.setAdapter(new AttendesListAdapterNew(activity,android.R.layout.simple_list_item_1,attendes,imageLoader,options));
				
				// Exactly one of the list and the no-result panel is visible. For example, 0
				// attendees shows only ll_no_result.
				if (attendes.size()>0) {
					lv_me_list.setVisibility(View.VISIBLE);
					ll_no_result.setVisibility(View.GONE);
				}else {
					lv_me_list.setVisibility(View.GONE);
					ll_no_result.setVisibility(View.VISIBLE);
				}
			}
		}
	
	@Override
	public void onRefresh() {
		// The refresh is allowed only with network access, yet init reloads from the local
		// database. The spinner is stopped before reloading, so it never stays up during init.
		if (UtilClass.isNetworkAvailable(activity)) {

			try {

				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}

				init();
			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}

		}else { 
			// Offline, the user only gets the no-network toast, and the spinner is stopped so the
			// swipe gesture can be tried again.
			Toast.makeText(activity,R.string.nonet , Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the activity's home button is registered with this listener, and a click on it
		// toggles the side menu.
		if (v.getId()==R.id.btn_home) {
			((MainHome_Activity)activity).toggle();
		}
	}
	
	/**
	 * Adapter for the bookmarked attendees. Each row shows a branded name with designation and
	 * company, an optional photo with an initials badge as fallback, and a bookmark toggle icon.
	 * The icon images are decoded once in the constructor and reused for every row.
	 */
	class AttendesListAdapterNew extends ArrayAdapter<Attendee> {

		/**
		 * True only for more than 9 attendees. For example, 10 rows recycle their convertView,
		 * while 9 rows are each inflated fresh.
		 */
		boolean isCellReuse = false;

		UtilClass util = UtilClass.getInstance();

		private Activity context;

		ImageLoader imageLoader; 

		DisplayImageOptions options;

		private DataBaseHandler databaseHandler;

		/**
		 * Icons for a row that is not bookmarked come from imageUrl; the Off pair, from
		 * OffsetImageURL, marks a bookmarked row. For each path, only one of the SVG or Bitmap
		 * fields is filled, chosen by the ".svg" ending.
		 */
		SVG svgImage;
		Bitmap bmpImage; 
		SVG svgOffImage;
		Bitmap bmpoffImage; 

		/**
		 * Reassigned each time a row is inflated. Click handlers play whatever animation was
		 * loaded last.
		 */
		Animation animZoomout;


		private ArrayList<Attendee> objects;



		public AttendesListAdapterNew(Activity context,int resource,ArrayList<Attendee> objects, ImageLoader imageLoader, DisplayImageOptions options) { 
			super(context, resource, objects);
			this.objects = objects;
			this.context  = context;
			this.imageLoader = imageLoader;
			this.options = options;

			databaseHandler = DataBaseHandler.getInstance(context);

			if (objects!=null && objects.size()>9) {
				isCellReuse = true;
			}

			// Icons are loaded only when there is at least one attendee and a settings row.
			// Otherwise all four icon fields stay null, and rows keep whatever the icon view
			// already shows.
			if ((objects!=null) & (this.objects.size()>0) && mBookmarkAppSettings!=null) {

				if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
					// The path is opened as a local file, not fetched as a URL. Any parse or I/O
					// failure is swallowed and leaves svgImage null.
					if (mBookmarkAppSettings.imageUrl.endsWith(".svg")) {
						try {
							File svgFile = new File(mBookmarkAppSettings.imageUrl);
							// try-with-resources closes the stream whether parsing succeeds or
							// throws.
							try (FileInputStream fis = new FileInputStream(svgFile)) {
								svgImage = SVG.getFromInputStream(fis);
							}
						} catch (Exception e) {}
					}else {
						// BitmapFactory.decodeFile returns null when the file is missing or cannot
						// be decoded, which leaves bmpImage null.
						bmpImage = BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl);
					}
				}

				if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
					if (mBookmarkAppSettings.OffsetImageURL.endsWith(".svg")) {
						try {
							File svgFile = new File(mBookmarkAppSettings.OffsetImageURL);
							try (FileInputStream fis = new FileInputStream(svgFile)) {
								svgOffImage = SVG.getFromInputStream(fis);
							}
						} catch (Exception e) {}
					}else {
						bmpoffImage = BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL);
					}
				}
			}
		} 

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder viewholder;

						// rows are only recycled for longer lists
						if(isCellReuse) {

							// The ViewHolder is stored as the view's tag, so a recycled row reuses
							// its looked-up child views instead of calling findViewById again.
							if (convertView == null) {
								viewholder = new ViewHolder();
								convertView = inflater.inflate(R.layout.row_attendes, null);

								viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_attende_name);
								viewholder.tv_designation = (TextView) convertView.findViewById(R.id.tv_attende_desig);
								viewholder.tv_company = (TextView)convertView.findViewById(R.id.tv_attende_company);
								viewholder.iv_attImage = (ImageView) convertView.findViewById(R.id.iv_attendeimage);

								viewholder.tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());

								viewholder.iv_bookmrk = (SVGImageView) convertView.findViewById(R.id.iv_bookmrk);
								animZoomout = AnimationUtils.loadAnimation((MainHome_Activity)context, R.anim.zoomout);

								convertView.setTag(viewholder);
							} else {
								viewholder = (ViewHolder) convertView.getTag();

							}

						}else {

							viewholder = new ViewHolder();
							convertView = inflater.inflate(R.layout.row_attendes, null);
							viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_attende_name);
							viewholder.tv_designation = (TextView) convertView.findViewById(R.id.tv_attende_desig);
							viewholder.tv_company = (TextView)convertView.findViewById(R.id.tv_attende_company);
							viewholder.iv_attImage = (ImageView) convertView.findViewById(R.id.iv_attendeimage);
							viewholder.tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());
							viewholder.iv_bookmrk = (SVGImageView) convertView.findViewById(R.id.iv_bookmrk);
							animZoomout = AnimationUtils.loadAnimation((MainHome_Activity)context, R.anim.zoomout);

							convertView.setTag(viewholder);

						}

						// Branding text colour is applied on every bind, new or recycled, to all
						// three text views.
						viewholder.tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());
						viewholder.tv_company.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());
						viewholder.tv_designation.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());

						final Attendee details = objects.get(position);
						
						if (this.objects!=null && this.objects.size()>position) {

							// A 270px corner radius rounds the initials badge into a pill or
							// circle, filled with the branding icon background colour. The badge
							// starts hidden and is shown only when there is no photo or a photo
							// fails to load.
							GradientDrawable gd = new GradientDrawable();
							gd.setCornerRadius(270f);
							gd.setColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
							final TextView txt_noimg = (TextView) convertView.findViewById(R.id.txt_noimg);
							txt_noimg.setBackground(gd);
							txt_noimg.setVisibility(View.GONE);

							String strName="",strImage;
							String strShowName="";
							// The name display setting is read from the database for every row.
							// "1" passes lastName first and "2" passes firstName first to the
							// initials helper. Any other value leaves the name text empty.
							strShowName= ((MainHome_Activity)activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity)activity).util.currentevents.eventID);
							if (strShowName.equalsIgnoreCase("1")) {
								strName = details.getFullName(strShowName);
								txt_noimg.setText(UtilClass.manipulateStringNoImage(details.lastName,details.firstName));
							} else if (strShowName.equalsIgnoreCase("2")) {
								strName = details.getFullName(strShowName);
								txt_noimg.setText(UtilClass.manipulateStringNoImage(details.firstName,details.lastName));
							}
							viewholder.tv_name.setText(strName);

							// A null designation or company leaves the text view's current
							// contents unchanged.
							if (details.designation!=null) {
								viewholder.tv_designation.setText(details.designation);
							}
							if (details.company!=null) {
								viewholder.tv_company.setText(details.company);
							}

							final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.loading);
							final LinearLayout ll_loading=(LinearLayout) convertView.findViewById(R.id.ll_loading);
							// Empties the loader's whole memory cache each time a row is bound, so
							// every photo is served from disk cache or the network.
							imageLoader.clearMemoryCache();
							// When the row is the logged-in user, the photo comes from the user's
							// own imagePath instead of the attendee record.
							if (((MainHome_Activity)context).util.user!=null && ((MainHome_Activity)context).util.user.userID.trim().length()>0 && ((MainHome_Activity)context).util.user.userID.equalsIgnoreCase(details.attendeeID)){
								String show_attends_logo = ((MainHome_Activity)context).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity)context).util.currentevents.eventID);
								// Photos are shown only when the event setting equals "TRUE",
								// ignoring case. Otherwise both the photo and the initials badge
								// are hidden.
								if (!UtilClass.isNullOrBlank(show_attends_logo) && show_attends_logo.equalsIgnoreCase("TRUE")) {
									if (((MainHome_Activity)context).util.user.imagePath!=null && ((MainHome_Activity)context).util.user.imagePath.trim().length()>0) {
										strImage = ((MainHome_Activity)context).util.user.imagePath;

										if (imageLoader != null) {
											// While loading, the spinner replaces the photo. On
											// failure the initials badge appears; on success the
											// photo returns.
											imageLoader.displayImage(strImage, viewholder.iv_attImage, options, new SimpleImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													spinner.setVisibility(View.VISIBLE);
													ll_loading.setVisibility(View.VISIBLE);
													viewholder.iv_attImage.setVisibility(View.GONE);
												}
												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													spinner.setVisibility(View.GONE);
													ll_loading.setVisibility(View.GONE);
													viewholder.iv_attImage.setVisibility(View.GONE);
													txt_noimg.setVisibility(View.VISIBLE);
												}
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													spinner.setVisibility(View.GONE);
													ll_loading.setVisibility(View.GONE);
													viewholder.iv_attImage.setVisibility(View.VISIBLE);
												}
											}, new ImageLoadingProgressListener() {
												@Override
												public void onProgressUpdate(String s, View view, int current,
														int total) {
													// Turns bytes loaded into a percentage. For example,
													// 512 of 2048 gives Math.round(25.0) = 25.
													spinner.setProgress(Math.round(100.0f * current / total));
												}
											});
										}
									} else {
										// No image path, so the initials badge is shown in place
										// of a photo.
										viewholder.iv_attImage.setVisibility(View.GONE);
										txt_noimg.setVisibility(View.VISIBLE);
									}
								} else {
									viewholder.iv_attImage.setVisibility(View.GONE);
									txt_noimg.setVisibility(View.GONE);
								}
							} else {

								String show_attends_logo = ((MainHome_Activity)context).databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", ((MainHome_Activity)context).util.currentevents.eventID);
								if (!UtilClass.isNullOrBlank(show_attends_logo) && show_attends_logo.equalsIgnoreCase("TRUE")) { 
									// Other attendees use their own attendeeImage, with the same
									// loading, failure and placeholder handling as the user's own
									// row.
									if (!UtilClass.isNullOrBlank(details.attendeeImage)) {								
										strImage = details.attendeeImage;

										if (imageLoader != null) {
											imageLoader.displayImage(strImage, viewholder.iv_attImage, options, new SimpleImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													spinner.setVisibility(View.VISIBLE);
													ll_loading.setVisibility(View.VISIBLE);
													viewholder.iv_attImage.setVisibility(View.GONE);
												}
												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													spinner.setVisibility(View.GONE);
													ll_loading.setVisibility(View.GONE);
													viewholder.iv_attImage.setVisibility(View.GONE);
													txt_noimg.setVisibility(View.VISIBLE);
												}
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													spinner.setVisibility(View.GONE);
													ll_loading.setVisibility(View.GONE);
													viewholder.iv_attImage.setVisibility(View.VISIBLE);
												}
											}, new ImageLoadingProgressListener() {
												@Override
												public void onProgressUpdate(String s, View view, int current,
														int total) {
													spinner.setProgress(Math.round(100.0f * current / total));
												}
											});
										}
									} else {

										viewholder.iv_attImage.setVisibility(View.GONE);
										txt_noimg.setVisibility(View.VISIBLE);
									}
								} else {
									viewholder.iv_attImage.setVisibility(View.GONE);
									txt_noimg.setVisibility(View.GONE);
								}
							}
						}

				// The current bookmark state is read from the adapter's own database handle, which
				// is opened and closed for each row.
				try {

					databaseHandler.open();
					// A bookmarked row shows the offset icon with the "removed" talkback text; an
					// unbookmarked row shows the plain icon with the "added" text. A blank path
					// for the needed icon hides the icon view.
					if (databaseHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID,"5", util.user.userID,details.attendeeID)) {
						if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
							viewholder.iv_bookmrk.setVisibility(View.VISIBLE);
							// An SVG is preferred over a bitmap. When neither was decoded, the
							// view keeps its previous image.
							if (svgOffImage!=null) {
								viewholder.iv_bookmrk.setSVG(svgOffImage);
							}else if (bmpoffImage!=null) {
								viewholder.iv_bookmrk.setImageBitmap(bmpoffImage);
							}
							viewholder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
							// The colour filter tints bitmaps, while the CSS fill rule tints the
							// SVG content. For example, an iconback of "#FF0000" yields "svg {
							// fill:#FF0000; } ".
							String css = String.format("svg { fill:%s; } ", util.currentevents.Branding.iconback);
							viewholder.iv_bookmrk.setCSS(css);
							viewholder.iv_bookmrk.setContentDescription(((MainHome_Activity)context).getResources().getString(R.string.talkback_bookmark_message_removed));
						}else {
							viewholder.iv_bookmrk.setVisibility(View.GONE);
						}

					}else {
						if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
							viewholder.iv_bookmrk.setVisibility(View.VISIBLE);
							if (svgImage!=null) {
								viewholder.iv_bookmrk.setSVG(svgImage);
							}else if (bmpImage!=null) {
								viewholder.iv_bookmrk.setImageBitmap(bmpImage);
							}
							viewholder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
							String css = String.format("svg { fill:%s; } ", util.currentevents.Branding.iconback);
							viewholder.iv_bookmrk.setCSS(css);
							viewholder.iv_bookmrk.setContentDescription(((MainHome_Activity)context).getResources().getString(R.string.talkback_bookmark_message_added));
						}else {
							viewholder.iv_bookmrk.setVisibility(View.GONE);
						}
					}

					databaseHandler.close();
				} catch (NullPointerException e) {
					databaseHandler.close();
					viewholder.iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
					viewholder.iv_bookmrk.setContentDescription(((MainHome_Activity)context).getResources().getString(R.string.talkback_bookmark_message_added));

				}

				// A new listener is set on every bind. It captures this bind's attendee and
				// holder, so a recycled row always acts on the attendee it currently shows.
				viewholder.iv_bookmrk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (UtilClass.isNetworkAvailable(activity)) {

							// Uses the activity's database handler without opening it. A
							// bookmarked attendee is switched to the plain icon and deleted; an
							// unbookmarked one is switched to the offset icon and inserted. Either
							// way, the local change happens before the server call.
							if (((MainHome_Activity)context).databaseHandler.getBookmarkByEntityIDInstanceID(((MainHome_Activity)context).util.currentevents.eventID,"5", ((MainHome_Activity)context).util.user.userID,details.attendeeID)) {
								if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
									viewholder.iv_bookmrk.setVisibility(View.VISIBLE);
									if (svgImage!=null) {
										viewholder.iv_bookmrk.setSVG(svgImage);
									}else if (bmpImage!=null) {
										viewholder.iv_bookmrk.setImageBitmap(bmpImage);
									}
									viewholder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback()); 
									String css = String.format("svg { fill:%s; } ", util.currentevents.Branding.iconback);
									viewholder.iv_bookmrk.setCSS(css);
								}else {
									viewholder.iv_bookmrk.setVisibility(View.GONE);
								}
								viewholder.iv_bookmrk.startAnimation(animZoomout);
								((MainHome_Activity)context).databaseHandler.deleteBookmark(((MainHome_Activity)context).util.currentevents.eventID,"5", ((MainHome_Activity)context).util.user.userID,details.attendeeID);
								((MainHome_Activity)context).getResources().getString(R.string.bookmark_message_removed);
								
								// Rebuilds the list through the fragment's init, so the
								// unbookmarked attendee disappears. This runs only on removal; an
								// insert keeps the current list.
								init();
							} else {

								if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
									viewholder.iv_bookmrk.setVisibility(View.VISIBLE);
									if (svgOffImage!=null) {
										viewholder.iv_bookmrk.setSVG(svgOffImage);
									}else if (bmpoffImage!=null) {
										viewholder.iv_bookmrk.setImageBitmap(bmpoffImage);
									}
									viewholder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
									String css = String.format("svg { fill:%s; } ", util.currentevents.Branding.iconback);
									viewholder.iv_bookmrk.setCSS(css);
								}else {
									viewholder.iv_bookmrk.setVisibility(View.GONE);
								}

								viewholder.iv_bookmrk.startAnimation(animZoomout);
								((MainHome_Activity)context).databaseHandler.insertBookmark(((MainHome_Activity)context).util.currentevents.eventID,"5",details.attendeeID, ((MainHome_Activity)context).util.user.userID);
								((MainHome_Activity)context).getResources().getString(R.string.bookmark_message_added);
							}

							// strUserID actually carries the stored login access token. It stays
							// null when there is no logged-in user.
							String strUserID = null;
							if (((MainHome_Activity)context).util.user!=null && ((MainHome_Activity)context).util.user.userID.trim().length()>0) {
								strUserID = ((MainHome_Activity)context).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());				
							}
							
							 // Sends the change to the server with the parameters eventID, userID,
							 // attendeeID and "5". The callback does nothing if the fragment is no
							 // longer added or the result is not a ParseBookmarkNew.
							 new BookmarkNew_Task((MainHome_Activity)context, strUserID, new CompleteTask() {
									
									@Override
									public void completeTask(Object object) {
										if (Me_Interest_Attendee_Fragment.this.isAdded() && object instanceof ParseBookmarkNew) {
											ParseBookmarkNew ParseBookmark = (ParseBookmarkNew)object;
											if (!UtilClass.isNullOrBlank(ParseBookmark.statusCode)) {
												// A positive status counts as success: 1 logs a
												// "Bookmark" analytics event and 2 logs "Remove
												// Bookmark". Zero, a negative status or a blank
												// status shows the server message instead, if it has
												// one.
												if (Integer.parseInt(ParseBookmark.statusCode) >0) {

													try {
														((MainHome_Activity)context).databaseHandler.open();
														if (Integer.parseInt(ParseBookmark.statusCode) ==1) {
															// The category is the event name plus "-Attendee",
															// and the label joins the event name and the
															// attendee name with a hyphen.
															MyApplication.setGATracking((MainHome_Activity)getActivity(), util.currentevents.eventName+"-Attendee", "Bookmark", util.currentevents.eventName+"-"+details.attendeeName, null);
														} else if(Integer.parseInt(ParseBookmark.statusCode) ==2){
															MyApplication.setGATracking((MainHome_Activity)getActivity(), util.currentevents.eventName+"-Attendee", "Remove Bookmark", util.currentevents.eventName+"-"+details.attendeeName, null);
														}
													} catch (SQLException e) {
														e.printStackTrace();
													}
													finally{
														if (((MainHome_Activity)context).databaseHandler!=null) {
															((MainHome_Activity)context).databaseHandler.close();
														}
													}

													// Tablets also refresh the activity's interest
													// fragment list when one exists.
													if(util.isTablet ){

														if (((MainHome_Activity)context).mMe_Interest_Fragment != null) {

															((MainHome_Activity)context).mMe_Interest_Fragment.populateListView();
														}

													}

												}else {
													if (ParseBookmark.message!=null && ParseBookmark.message.trim().length()>0) {
														Toast.makeText((MainHome_Activity)context, ParseBookmark.message, Toast.LENGTH_SHORT).show();
													}
												}
											}else {
												if (ParseBookmark.message!=null && ParseBookmark.message.trim().length()>0) {
													Toast.makeText((MainHome_Activity)context, ParseBookmark.message, Toast.LENGTH_SHORT).show();
												}
											}
										}
										
									}
								}).execute(new String[]{((MainHome_Activity)context).util.currentevents.eventID,((MainHome_Activity)context).util.user.userID,details.attendeeID,"5"});


						} else { 
							Toast.makeText((MainHome_Activity)context, R.string.nonet, Toast.LENGTH_SHORT).show();

						}
					}
				});

			return convertView;
		}


		/**
		 * Caches a row's child views. It is attached as the row's tag only so recycled rows can
		 * reuse these lookups.
		 */
		private class ViewHolder {
			TextView tv_name;
			TextView tv_designation;
			TextView tv_company;
			ImageView iv_attImage;
			SVGImageView iv_bookmrk;

		}
	}


	/**
	 * After detaching, reflection sets Fragment's private mChildFragmentManager field to null. If
	 * the field does not exist or cannot be set, detach fails with a RuntimeException.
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
	
	
	@Override
	public void branding(View view) {
		// Colours both this layout's header and the activity's header with the branding top-bar
		// colour, even on tablets where this layout's header is hidden.
		RelativeLayout rl_topbar = (RelativeLayout)view.findViewById(R.id.include_header);
		rl_topbar.setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getTopBar());
		RelativeLayout rl_includetopbar = (RelativeLayout)activity.findViewById(R.id.include_header);
		rl_includetopbar.setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getTopBar());
		// tv_title gets the branding font colour as its background, not as its text colour.
		TextView tv_attende_name = (TextView)view.findViewById(R.id.tv_title);
		tv_attende_name.setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());
	}
}
