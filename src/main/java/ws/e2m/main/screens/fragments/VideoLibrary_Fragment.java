/*
 * Lists an event's video library from the local database and opens a tapped entry. The list holds
 * category rows followed by uncategorised videos. populateVideoLibraryList() builds the rows when
 * the view is created and again on pull-to-refresh. A category row opens Video_Category_Fragment.
 * A video row goes through onShowVideo(), which plays a cached file or downloads it first, and
 * then through playVideo(), which logs the view and hands the file to an external player. The list
 * queries use the activity's databaseHandler, opened at the start of a build and closed at its end
 * or on error.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.VideoLibraryAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.VideoLibrary;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VideoLibrary_Fragment extends Fragment implements View.OnClickListener,
		ChangeBrand ,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Category entries read for the current event; reassigned on every list build.
	 */
	ArrayList<LayoutChild> multipleLayoutChild;
	/**
	 * Videos of the category most recently examined during a build; only its size is used.
	 */
	ArrayList<Resource> res_list;

	ArrayList<Resource> no_resrc_list;
	Activity m_activity;
	private ImageView homebtn;
	private LinearLayout ll_no_result;
	private TextView topHeading;
	private GeneralSwipeRefreshLayout swipe_containerlist;
	private LayoutInflater li;
	private ListView lv_me_list, lv_resrc;
	private ArrayList<VideoLibrary> me_list;
	public AppPreferences pref;
	private RelativeLayout bell_rell;
	private MainHome_Activity mActivty;
	private DataBaseHandler databaseHandler;
	private String deepLinkId;
	private boolean isDeepLinked = false;
	private View v;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());

		View view = inflater.inflate(R.layout.video_library_list_screen,
				container, false);
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (m_activity!=null&& UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
		mActivty = (MainHome_Activity) m_activity;

		RelativeLayout rlMain = (RelativeLayout) view
				.findViewById(R.id.rl_main_video_library_list);
		((MainHome_Activity) m_activity).setBackground(rlMain);

		// The heading comes from the fixed list id 37, with this fragment's handler opened only
		// around that query.
		topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		databaseHandler = DataBaseHandler.getInstance(m_activity);
		databaseHandler.open();
		topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID,String.valueOf(37)));
		databaseHandler.close();

		lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);
		lv_resrc = (ListView) view.findViewById(R.id.lv_maps_list);

		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);

		((MainHome_Activity) m_activity).setNotificationStatus();
		swipe_containerlist = (GeneralSwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		// Pull-to-refresh calls onRefresh(), which rebuilds the list.
		swipe_containerlist.setOnRefreshListener(this);
		swipe_containerlist.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		li = LayoutInflater.from(m_activity);
		v = li.inflate(R.layout.footer, null);

		populateVideoLibraryList();

		if ((isDeepLinked)&&(!UtilClass.isNullOrBlank(deepLinkId))) {
			isDeepLinked = false ;
			// the listener is only looked up; no item is opened for the deep link
			lv_me_list.getOnItemClickListener();
		}

		MyApplication.setScreenNameGa((MainHome_Activity) m_activity,"Video Library");

		branding(view);
		return view;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the activity's bell container while paused; onResume calls setNotificationStatus()
		// again, as onCreateView does.
		bell_rell.setVisibility(View.GONE);

	}

	/**
	 * Rebuilds the whole list on each call. For every layout child under the fixed key "12" with a
	 * non-null key, its videos are counted. A category row is added only if that count is above
	 * zero; e.g. category "Keynotes" with 3 videos gets the caption "Keynotes (3)". Category rows
	 * are sorted, and the videos stored under category "0" are appended after them, unsorted.
	 */
	private void populateVideoLibraryList() {
		try {

			ArrayList<Resource> CategoryList = new ArrayList<>();
			ArrayList<Resource> ListItems = new ArrayList<>();

			((MainHome_Activity) m_activity).databaseHandler.open();

			multipleLayoutChild = ((MainHome_Activity) m_activity).databaseHandler
					.getMultipleLayoutChild(
							((MainHome_Activity) m_activity).util.currentevents.eventID,
							"12", "");
			if (multipleLayoutChild != null && multipleLayoutChild.size() > 0) {

				for (int i = 0; i < multipleLayoutChild.size(); i++) {
					LayoutChild currentChild = multipleLayoutChild.get(i);
					if (currentChild != null) {
						String CategoryId = currentChild.key;
						String CategoryCaption = currentChild.value;
						String Category = currentChild.value;

						if (CategoryId != null) {
							res_list = new ArrayList<>();
							res_list = ((MainHome_Activity) m_activity).databaseHandler.getVideoLibraryByCategory(
									((MainHome_Activity) m_activity).util.currentevents.eventID,
									"", CategoryId);

							if (res_list != null) {
								int resListSize = res_list.size();
								String CatagorywithContent = "";
								if (resListSize == 1) {
									CatagorywithContent = CategoryCaption + " (" + resListSize + ")";
								} else {
									CatagorywithContent = CategoryCaption + " (" + resListSize + ")";
								}
								if (resListSize > 0) {
									Resource mainMdl = new Resource();
									mainMdl.categoryId = CategoryId;
									mainMdl.categoryName = Category;
									mainMdl.categoryCaption = CatagorywithContent;
									mainMdl.isCategory = true;
									CategoryList.add(mainMdl);
								}
							}
						}

					}
				}
			}
			if (!CategoryList.isEmpty()) {
				Collections.sort(CategoryList, new Comparator<Resource>() {
					public int compare(Resource lhs, Resource rhs) {
						// The count is part of the caption, so same-named categories compare by
						// its characters, e.g. "Talks (10)" sorts before "Talks (2)"; case is
						// ignored.
						return lhs.categoryCaption.toUpperCase().compareToIgnoreCase(rhs.categoryCaption.toUpperCase());
					}
				});
				ListItems.addAll(CategoryList);
			}

			ArrayList<Resource> PrivateList = ((MainHome_Activity) m_activity).databaseHandler.getVideoLibraryByCategory(
					((MainHome_Activity) m_activity).util.currentevents.eventID,
					"", "0");
			if (PrivateList != null && !PrivateList.isEmpty()) {

				ListItems.addAll(PrivateList);
			}

			// Everything is hidden first so exactly one state shows: the list inside the swipe
			// container when there are rows, otherwise the no-result panel.
			ll_no_result.setVisibility(View.GONE);
			lv_me_list.setVisibility(View.GONE);
			swipe_containerlist.setVisibility(View.GONE);

			if (!ListItems.isEmpty()) {
				swipe_containerlist.setVisibility(View.VISIBLE);
				lv_me_list.setVisibility(View.VISIBLE);
				VideoLibraryAdapter adapter = new VideoLibraryAdapter(VideoLibrary_Fragment.this, R.layout.row_me_list, ListItems);
				lv_me_list.setAdapter(adapter);
				lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row is read back from the adapter by position, so a click matches
						// the list currently shown.
						Resource videoLibrary = (Resource) lv_me_list.getAdapter().getItem(position);
						videoDetailView(videoLibrary);
					}
				});
			} else {
				ll_no_result.setVisibility(View.VISIBLE);
			}
			((MainHome_Activity) m_activity).databaseHandler.close();
		} catch (Exception e) {
			// On failure the trace is printed and the handler is still closed; views keep whatever
			// state was set before the error.
			e.printStackTrace();
			((MainHome_Activity) m_activity).databaseHandler.close();
		}

	}

	/**
	 * Does nothing for null. A video row is played. A category row opens Video_Category_Fragment
	 * with the row's categoryName and categoryId as arguments. On tablets the whole back stack is
	 * popped first and the fragment goes to the details pane; on phones startFragment is used.
	 */
	private void videoDetailView(Resource videoLibrary) {

		if (videoLibrary != null) {
			if (!videoLibrary.isCategory) {
				onShowVideo(videoLibrary);
			} else {
				Bundle bundle = new Bundle();
				String categoryName = videoLibrary.categoryName;
				String categoryId = videoLibrary.categoryId;
				bundle.putString("categoryName", categoryName);
				bundle.putString("categoryId", categoryId);
				Video_Category_Fragment videocategory_fragment = new Video_Category_Fragment();
				videocategory_fragment.setArguments(bundle);
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, videocategory_fragment, "video_Category_Fragment", true, true);
				} else {

					mActivty.util.startFragment(getContext(), videocategory_fragment, "video_Category_Fragment");
				}
			}
		}

	}

	private void onShowVideo(final Resource res) {

		String filename = res.resourceURL.substring(res.resourceURL.lastIndexOf('.'));
		String filePath = UtilClass.getInstance().getCSDirpath("",mActivty);
		String resourceDirectory = filePath + res.eventID + "_" + res.resourceId + "/";

		String imgname = res.resourceURL.substring(res.resourceURL.lastIndexOf('/') + 1, res.resourceURL.length());

		String rename_file = imgname.substring(0, imgname.lastIndexOf('.')) + "." + res.resourceURL.substring(res.resourceURL.lastIndexOf(".") + 1).trim();

		System.out.println("assest: " + resourceDirectory + rename_file);

		final File file = new File(resourceDirectory + rename_file);

		if (file.exists()) {
			playVideo(file.getPath(), res.resourceId);
		} else {
			if (UtilClass.isNetworkAvailable(mActivty)) {
				new ResourceDownloadTask(mActivty, res, new ProcessTask() {
					@Override
					public void completeTask() {
						// Checked again because the download may not produce the file; nothing
						// plays in that case.
						if (file.exists()) {
							playVideo(file.getPath(), res.resourceId);
						}
					}


				}).execute();
			} else
				Toast.makeText(mActivty, R.string.nonet, Toast.LENGTH_SHORT)
						.show();

		}
		System.out.println("download video path == "
				+ file.getPath().toString());
		MyApplication.setGATracking(mActivty, "Video Library", rename_file,
				"View", null);
	}

	/**
	 * Records the view with the server only when online, ignoring the result, and shows a toast
	 * otherwise; playback is attempted regardless. The file is shared through a FileProvider
	 * content URI with a read grant, so the external player can open it without direct file
	 * access.
	 */
	public void playVideo(String videoFilePath, String resId) {
		System.out.println("Video File : " + videoFilePath);
		if (UtilClass.isNetworkAvailable(mActivty)) {
			RegisterUserActionTask registerUserActionTask = new RegisterUserActionTask(
					mActivty, "", new CompleteTask() {
				@Override
				public void completeTask(Object result) {
				}
			});
			registerUserActionTask
					.execute(new String[]{resId, "9",
							mActivty.util.user.userID, mActivty.util.currentevents.eventID, "1"});
		} else
			Toast.makeText(mActivty, R.string.nonet, Toast.LENGTH_SHORT).show();

		Uri uri = FileProvider.getUriForFile(mActivty, "ws.e2m.millenia.provider", new File(videoFilePath));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "video/*");
		try {
			mActivty.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					mActivty,
					R.string.no_compatible_player_found,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) m_activity).setNotificationStatus();
	}

	@Override
	public void branding(View view) {

		// The top-bar colour goes to both the header inside this layout and the activity's shared
		// header; the title line takes the branding font colour as its background.
		RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.include_header);
		rl_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());

		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());

		TextView tv_line = (TextView) view.findViewById(R.id.tv_title);
		tv_line.setBackgroundColor((((MainHome_Activity) m_activity).util.currentevents.Branding.getFont()));
	}


	@Override
	public void onRefresh() {
		// The rebuild reads only the local database but is still skipped offline, with a toast.
		// The spinner is stopped on every path, including when the rebuild throws.
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				if (swipe_containerlist.isRefreshing()) {
					swipe_containerlist.setRefreshing(false);
				}
				populateVideoLibraryList();
			} catch (Exception e) {
				if (swipe_containerlist.isRefreshing()) {
					swipe_containerlist.setRefreshing(false);
				}
			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
					.show();
			if (swipe_containerlist.isRefreshing()) {
				swipe_containerlist.setRefreshing(false);
			}
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The private mChildFragmentManager field is cleared by reflection after detaching; a
			// missing or unwritable field is rethrown unchecked and crashes the detach.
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
