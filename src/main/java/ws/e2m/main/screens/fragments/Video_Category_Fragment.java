/*
 * Shows the videos of one category for the current event, read from the local database, as either
 * a list or a grid. The host activity owns the two header buttons that switch between these modes.
 * onCreateView reads the category from the arguments, wires the views and calls init, which
 * queries the database and sets the adapter that isList selects. Tapping an item goes through
 * onShowVideo, which plays the local copy if it exists or downloads it first. playVideo then
 * records the view and hands the file to an external player.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.VideoCatListAdapter;
import ws.e2m.main.adapters.VideoLibraryGridAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Video_Category_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

	private View v;
	private LayoutInflater li;
	private TextView tv_nodata;
	private TextView tv_taplink;
	private TextView tv_webview;
	/**
	 * Event of the current session, copied in onCreateView and sent with the view action in
	 * playVideo.
	 */
	String eventID="";
	private String catName;
	private String catId;
	String entityTypeID="";
	String resourceName="";
	String instanceID="";
	private ImageView homebtn;
	private ImageView filterListVw;
	private TextView txt_topHeading;
	private TextView tv_title;
	File file;
	DataBaseHandler dbHandler;
	/**
	 * Rows for the list or grid, replaced by the database result on each init call.
	 */
	private ArrayList<Resource> resrc_list;
	private ListView lv_resrc;
	public AppPreferences pref;
	private GridView grid;
	private ImageView filterGrid;
	/**
	 * Selects which adapter init builds. The header buttons set it, and onResume reads it to
	 * restore their visibility.
	 */
	private boolean isList = true;
	private VideoCatListAdapter rsAdapter;
	private VideoLibraryGridAdapter mGridAdapter;
	Activity m_activity;
	boolean isPresentation;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so later callbacks can reach the host activity, which every method casts to
		// MainHome_Activity.
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());
		View view = inflater.inflate(R.layout.vid_cat_fragment, container, false);
		// The home button lives in the activity layout, not in this fragment's view, so it is
		// looked up through the activity. It is shown only when the sliding side menu flag is set.
		homebtn=(ImageView)m_activity.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu)
		{
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		txt_topHeading=(TextView)m_activity.findViewById(R.id.txt_topHeading);
		tv_title=(TextView)view.findViewById(R.id.tv_title);
		tv_nodata=(TextView)view.findViewById(R.id.tv_nodata);
		lv_resrc=(ListView)view.findViewById(R.id.lv_maps_list);
		grid = (GridView) view.findViewById(R.id.grid);
		li = LayoutInflater.from(m_activity);
		v = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);
		
		RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_video_cat);
		((MainHome_Activity)m_activity).setBackground(rl_main);
		// Both header buttons also belong to the activity, and onStop hides them when this screen
		// stops. Only one is visible at a time: the grid button while the list shows, and the list
		// button while the grid shows.
		filterGrid = (ImageView) m_activity.findViewById(R.id.btn_right2);
		filterGrid.setImageResource(R.drawable.video_grid);
		filterGrid.setContentDescription("Grid view");
		filterGrid.setVisibility(View.VISIBLE);

		filterListVw = (ImageView) m_activity.findViewById(R.id.btn_right);
		filterListVw.setImageResource(R.drawable.video_list);
		filterListVw.setContentDescription("List view");
		filterListVw.setVisibility(View.GONE);
		filterListVw.setOnClickListener(this);

		filterGrid.setOnClickListener(this);

		eventID=((MainHome_Activity)m_activity).util.currentevents.eventID;
		// instantiate database handler
		dbHandler = DataBaseHandler.getInstance(m_activity);
		// Category name and id come from the arguments. A non-blank "ID" overrides "categoryId",
		// and a missing or empty value leaves the field null.
		Bundle args = this.getArguments();
		if(args != null){
			if(args.containsKey("categoryName")&& args.getString("categoryName") != null&& args.getString("categoryName").length() > 0){
				catName= args.getString("categoryName");
			}
			if(args.containsKey("categoryId")&& args.getString("categoryId") != null&& args.getString("categoryId").length() > 0){
				catId= args.getString("categoryId");
			}
			if(args.containsKey("ID") && !UtilClass.isNullOrBlank(args.getString("ID"))){
				catId = args.getString("ID");
			}
		}

		txt_topHeading.setText(catName);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are read back from whichever adapter the view holds, so both the list and
				// grid clicks end in onShowVideo.
				Resource res = (Resource) grid.getAdapter().getItem(position);
				onShowVideo(res);
			}
		});

		lv_resrc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Resource res = (Resource) lv_resrc.getAdapter().getItem(position);
				onShowVideo(res);
			}
		});

		// start in list mode
		filterListVw.setVisibility(View.GONE);
		filterGrid.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		lv_resrc.setVisibility(View.VISIBLE);
		isList = true;
		// init must run after the views, the mode and catId are set, since it reads all three.
		init();
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity,"Video Category List");
		branding(view);
		return view;
	}

	@Override
	public void onResume() {
		((MainHome_Activity)m_activity).setNotificationLayout(0);
		super.onResume();
		// Restores the pair of header buttons to match the current mode, because onStop hides
		// both.
		if(isList) {
			filterGrid.setVisibility(View.VISIBLE);
			filterListVw.setVisibility(View.GONE);
		}else {
			filterGrid.setVisibility(View.GONE);
			filterListVw.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		filterGrid.setVisibility(View.GONE);
		filterListVw.setVisibility(View.GONE);
	}

	// Load the category's videos into the list or grid
	private void init() {
		// The handler is opened only around the query and closed straight after it.
		dbHandler.open();
		if (resrc_list == null) {
			resrc_list = new ArrayList<Resource>();
		} else {
			resrc_list.clear();
		}
			// The list returned by the database replaces the one just prepared; the query takes
			// the event id, an empty second argument and catId.
			resrc_list = dbHandler.getVideoLibraryByCategory(
					((MainHome_Activity) m_activity).util.currentevents
							.eventID, "", catId);

		dbHandler.close();
		// An empty result still gets an adapter; only the no-data label changes.
		if (resrc_list.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
		} else {
			tv_nodata.setVisibility(View.GONE);
		}
		// A fresh adapter is built on each call, so every mode switch reloads from the database.
		if (isList) {
			rsAdapter = new VideoCatListAdapter(this, R.layout.row_vid_category,
					resrc_list);
			lv_resrc.setAdapter(rsAdapter);
		} else {
			mGridAdapter = new VideoLibraryGridAdapter(this,
					R.layout.vw_grid_item, resrc_list);
			grid.setAdapter(mGridAdapter);
		}
	}

	/**
	 * Derives the local path of the video from its URL and ids. For a resourceURL of
	 * "a/b/clip.mp4", resource 7 and event 3, fileName is "clip" and the file is the
	 * content-storage directory plus "3_7/clip.mp4". The URL needs a '.' in its last path segment
	 * for these substring calls to succeed.
	 */
	private void onShowVideo(Resource res) {

		String ex = res.resourceURL.substring(res.resourceURL.lastIndexOf('.'));
		String assetPath = UtilClass.getInstance().getCSDirpath("",m_activity) + res.eventID + "_" + res.resourceId + "/";

		String fileName = res.resourceURL.substring(res.resourceURL.lastIndexOf('/') + 1, res.resourceURL.length()).
				substring(0, res.resourceURL.substring(res.resourceURL.lastIndexOf('/') + 1, res.resourceURL.length()). lastIndexOf('.'));

		String videoName = fileName + "."+res.resourceURL.substring(res.resourceURL.lastIndexOf(".")+1).trim();
		System.out.println("assest: "+assetPath+videoName);
		file = new File(assetPath+videoName);
		final File videoFile = file;
		// A local copy plays at once. Otherwise, with a network, the resource is downloaded and
		// played when the task reports completion; with no network a toast is shown.
		if (file.exists()) {
			playVideo(file.getPath(), res.resourceId);
		}
		else if(UtilClass.isNetworkAvailable(m_activity)){
			ResourceDownloadTask bulletinDwnTask = new ResourceDownloadTask(m_activity, res, new ProcessTask() {
				
				@Override
				public void completeTask() {
					// The download may finish after the fragment is removed, so playback starts
					// only while it is still added and the file now exists.
					if(isAdded())
					{
						if(videoFile.exists()) playVideo(videoFile.getPath(),res.resourceId);
					}
	
				}
			});
			bulletinDwnTask.execute();
		}
		else
		{
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
		System.out.println("download video path == "+file.getPath().toString());
	}
	
	/**
	 * Records the play through RegisterUserActionTask when online, then opens the file in any app
	 * that handles video. Playback is attempted even offline: only the action record is skipped,
	 * and a toast is shown.
	 */
	public void playVideo(String path,String resid) {
		System.out.println("Video File : " + path);
		if(UtilClass.isNetworkAvailable(m_activity)) {
			RegisterUserActionTask userAT = new RegisterUserActionTask(m_activity,"", new CompleteTask() {
				@Override
				public void completeTask(Object result) {

				}
			});
			userAT.execute(resid,"9",((MainHome_Activity)m_activity).util.user.userID,eventID,"1");
		}else
		{
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
		// The file is exposed through a FileProvider content URI, and the read-permission flag
		// lets the receiving player open it.
		Uri uri = FileProvider.getUriForFile(m_activity, "ws.e2m.millenia.provider", new File(path));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "video/*");
		// If no app can handle the intent, startActivity throws and a toast reports that no player
		// was found.
		try{
			m_activity.startActivity(intent);
		}catch (Exception e) {
			Toast.makeText(m_activity, R.string.no_compatible_player_found, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_right switches to list mode and btn_right2 to grid mode. Each swaps the visible
		// button and view, then reloads through init.
		case R.id.btn_right :
			filterListVw.setVisibility(View.GONE);
			filterGrid.setVisibility(View.VISIBLE);
			grid.setVisibility(View.GONE);
			lv_resrc.setVisibility(View.VISIBLE);
			isList = true;
			init();
			break;
		case R.id.btn_home:
		   ((MainHome_Activity)m_activity).toggle();
	    break;
				case R.id.btn_right2:
					filterGrid.setVisibility(View.GONE);
					filterListVw.setVisibility(View.VISIBLE);
					lv_resrc.setVisibility(View.GONE);
					grid.setVisibility(View.VISIBLE);
					isList = false;
					init();
					break;
		default:
			break;
		}
	}
	
	/**
	 * Colours this view's header and the activity's header with the event's top-bar colour. The
	 * title's background gets the event's font colour.
	 */
	@Override
	public void branding(View v) {
		RelativeLayout rl_main_nw = (RelativeLayout) v.findViewById(R.id.include_header);
		rl_main_nw.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		RelativeLayout rl_main_nw2 = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		rl_main_nw2.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		TextView textview=(TextView)v.findViewById(R.id.tv_title);
		textview.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		
	}
	
	/**
	 * Once detached, sets Fragment's private mChildFragmentManager field to null through
	 * reflection. If the field is missing or cannot be set, the error is rethrown unchecked.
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
