/*
 * Shows one floor map image for an event with its booth regions and opens it at a given room
 * position. onCreateView reads the floor map and its booths from the database. It then builds the
 * view at once from a cached image file, or downloads the file first and builds the view in the
 * task's completion callback; with no cached file and no network only a toast is shown. createView
 * decodes the file, shrinks very large images and rescales the booth rectangles to match.
 * setImageBitmap then places a FloorMapTouchImageView in rl_imageView and zooms to the stored
 * position after a short delay.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.DownloadFloorMapTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.UtilClass;

@SuppressWarnings("deprecation")
public class ExSp_FloorMap_Fragment extends Fragment implements ChangeBrand {

	Activity m_activity;
	private TextView txtSubHeader ;
	private ImageView homebtn;
	ImageView iv_floor;
	FloorMapTouchImageView imageView;
	/**
	 * Booths of the shown floor map. createView may overwrite their Left/Top/Right/Bottom strings
	 * with scaled values, so the list holds coordinates in the bitmap actually displayed.
	 */
	ArrayList<DynamicBooth> thisDBooth;
	public RelativeLayout rl_imageView;
	ArrayList<DynamicFloorMap> dfMapList;
	DataBaseHandler dbHandler;
	UtilClass util = UtilClass.getInstance();
	private TextView topHeading;
	String floorID="";
	String roomID="";
	String roomName="";
	DynamicFloorMap floorMap=null;
	String path="";
	Bitmap bmp=null;
	/**
	 * Position to zoom to, parsed from the Xpos/Ypos arguments. It stays 0 when an argument is
	 * missing or is not an integer, since Integer.parseInt throws NumberFormatException for null
	 * as well.
	 */
	private int xPos=0;
	private int yPos=0;
	String eventID="";
	/**
	 * When this is set before createView runs, setImageBitmap re-adds the existing imageView
	 * instead of building a new one, and resets the flag.
	 */
	public boolean isDetailClick=false;
	/**
	 * Taken from the optional isShowLocationBooth argument; when true, booths whose boothEntity is
	 * "2" are also passed to the image view as a separate list.
	 */
	boolean showLocationBotth=false;


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());
		View view =  inflater.inflate(
				R.layout.floorplan_click, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
		txtSubHeader = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		dbHandler=DataBaseHandler.getInstance(getActivity());
		homebtn = (ImageView)  getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainHome_Activity)m_activity).toggle();
			}
		});
		Bundle bundle=getArguments();
		floorID=bundle.getString("FloorMapID");
		roomID=bundle.getString("RoomID");
		roomName=bundle.getString("RoomName");
		try {
			xPos=Integer.parseInt(bundle.getString("Xpos"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			yPos=Integer.parseInt(bundle.getString("Ypos"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (bundle.containsKey("isShowLocationBooth")) {
			showLocationBotth = bundle.getBoolean("isShowLocationBooth");
		}
		eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
		dbHandler.open();
		// The floor map is looked up by event and the FloorMapID argument; its EventId and
		// FloorMapID then select the booths, and both queries run inside one open and close.
		floorMap = dbHandler.getDynamicFloorMapByName(eventID,"", floorID);
		thisDBooth = dbHandler.getDynamicBooth(floorMap.EventId, "", floorMap.FloorMapID);
		dbHandler.close();
		rl_imageView=(RelativeLayout)view.findViewById(R.id.rl_imageView);
		String exThemeName = eventID + "_" + floorMap.FloorMapID;
		String path = UtilClass.getInstance().setCSDirpath(exThemeName,m_activity);
		// The file name is the map name plus the extension after the last dot of ImageFilePath,
		// e.g. "Hall A" with "maps/hall.png" gives "Hall A.png"; a path with no dot yields the
		// whole trimmed path as the extension.
		String fileName = floorMap.FloorMapName + "." + floorMap.ImageFilePath.substring(floorMap.ImageFilePath.lastIndexOf(".") + 1).trim();
		File fileCheck = new File(path, fileName);
		// A cached file is built at once. Otherwise the download task calls createView from
		// completeTask when it is done. Without network nothing is built and only a toast shows,
		// but the header is still branded below.
		if (fileCheck.exists()){
			createView(view);
		}else if (UtilClass.isNetworkAvailable((MainHome_Activity)m_activity)){
			new DownloadFloorMapTask((MainHome_Activity) m_activity, new ProcessTask() {
				@Override
				public void completeTask() {
					createView(view);
				}
			}, true).execute(floorMap.ImageFilePath,floorMap.FloorMapName,floorMap.FloorMapID,eventID);
		} else {
			Toast.makeText(((MainHome_Activity)m_activity), R.string.nonet, Toast.LENGTH_SHORT).show();
		}

		branding(view);
		return view;
	}

	void createView(View view){
		// Guards the download callback, which can arrive after the fragment has left its activity.
		if(getActivity() == null)
			return;

		// The path is rebuilt here rather than taken from the onCreateView local, so createView
		// works the same when it is called from the download callback.
		path = UtilClass.getInstance().getCSDirpath("",m_activity) + floorMap.EventId+ "_" +  floorMap.FloorMapID + "/" + floorMap.FloorMapName + "." + floorMap.ImageFilePath.substring(floorMap.ImageFilePath.lastIndexOf(".") + 1).trim();
		System.out.println("assetPath: " + path.toString());

		if (floorMap != null) {
			txtSubHeader.setText(roomName);
			if (path!=null && path.length()>0) {
			bmp = BitmapFactory.decodeFile(path);
			if(bmp!=null) {
				// Only images both wider and taller than 3600 pixels are resized; a 5000x2000
				// image is kept as it is. The original size is recorded first so the scale ratio
				// can be computed.
				if (bmp.getWidth() > 3600 && bmp.getHeight() > 3600) {
					int bmpWidth = bmp.getWidth();
					int bmpHeight = bmp.getHeight();
					bmp = UtilClass.getInstance().getResizedBitmap(bmp, 3600);
					if (thisDBooth != null && !thisDBooth.isEmpty()) {
						float displayRatioX = (float) bmp.getWidth() / (float) bmpWidth;
						float displayRatioY = (float) bmp.getHeight() / (float) bmpHeight;
						// The smaller of the two ratios scales every booth rectangle, e.g. a
						// 4800x4800 image resized to 3600x3600 gives 0.75, and a Left of "400"
						// becomes "300". A booth with any non-integer edge keeps all four values,
						// because the assignments come after all four parses.
						float displayRatio = Math.min(displayRatioX, displayRatioY);
						for (DynamicBooth dynamicBooth : thisDBooth) {
							try {
								int left = (int) (Integer.parseInt(dynamicBooth.Left) * displayRatio);
								int top = (int) (Integer.parseInt(dynamicBooth.Top) * displayRatio);
								int right = (int) (Integer.parseInt(dynamicBooth.Right) * displayRatio);
								int bottom = (int) (Integer.parseInt(dynamicBooth.Bottom) * displayRatio);
								dynamicBooth.Left = String.valueOf(left);
								dynamicBooth.Top = String.valueOf(top);
								dynamicBooth.Right = String.valueOf(right);
								dynamicBooth.Bottom = String.valueOf(bottom);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}
				setImageBitmap(bmp);
			}else{
				Log.e("","floormap bitmap is null");
			}
		}
		}
	}

	@Override
	public void onResume() {
		// Paired with onPause, which sets the touch mode back to 1 while the fragment is not
		// visible.
		super.onResume();
		((MainHome_Activity)m_activity).sm.setTouchModeAbove(2);
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity)m_activity).sm.setTouchModeAbove(1);
	}

	private void setImageBitmap(Bitmap bmp2) {
		// Reuse path: the existing view is attached again with its booth lists and zoom state
		// unchanged, and no delayed zoom is scheduled.
		if(isDetailClick){
			isDetailClick=false;
			rl_imageView.addView(imageView);
		}else {
			imageView = new FloorMapTouchImageView(this, floorID, roomID);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setdBoothList(thisDBooth);
			if(showLocationBotth){
				if(thisDBooth!=null&&!thisDBooth.isEmpty()) {
					ArrayList<DynamicBooth> locationbothList = new ArrayList<>();
					for (DynamicBooth dynamicBooth : thisDBooth) {
						if (dynamicBooth.boothEntity.equalsIgnoreCase("2")) {
							locationbothList.add(dynamicBooth);
						}
					}
					if(!locationbothList.isEmpty()){
						imageView.setLocationBoothList(locationbothList);
					}
				}
			}
			imageView.setImageBitmap(bmp2);
			// MATRIX scale type makes the view draw the bitmap through its image matrix, which the
			// touch view can change to pan and zoom.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setFloorId(floorID);
			rl_imageView.addView(imageView);
			// The zoom runs 500 ms after the view is added. It is skipped only when the event
			// setting event_floormap_IsEnableLocationZoom equals "False" ignoring case; any other
			// value zooms to xPos, yPos.
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("event_floormap_IsEnableLocationZoom", ((MainHome_Activity) m_activity).util.currentevents.eventID).equalsIgnoreCase("False")) {
						imageView.zoomExhibitor(xPos, yPos);
					}
				}
			}, 500);
		}
	}

	@Override
	public void branding(View view) {
		RelativeLayout header = (RelativeLayout) view.findViewById(R.id.include_header);
		// The header takes the event's top bar color, and the title text view's background takes
		// the font color.
		header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		TextView tv=(TextView)view.findViewById(R.id.tv_title);
		tv.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets Fragment's private mChildFragmentManager field to null through reflection after
			// detaching. If the field is missing or cannot be written, the error is rethrown
			// unchecked.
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
