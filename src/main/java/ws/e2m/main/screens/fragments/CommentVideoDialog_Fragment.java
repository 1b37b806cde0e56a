/*
 * Shows and updates the comments and likes for one video wall item, whose id comes from the
 * "photoInstncID" argument. onCreateView reads that id, loads the item's local row for its like
 * data and calls refreshList. When the network is up, refreshList fetches comments in the
 * background and then populateCommentListView builds one row per comment from the local database;
 * when it is down, rows are built straight from the database. The like icon and the send button
 * start background tasks whose callbacks update the shared totalLike and likedUsers fields, or
 * clear the input and refresh. onResume and onPause are a pair that switch fullscreen mode and the
 * host's footer.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AddCommentVideoWallTask;
import ws.e2m.main.asynctask.AddLikeVideoWallTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.VideoWallCommentsTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.models.VideoWallComments;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CommentVideoDialog_Fragment extends Fragment implements OnClickListener, ChangeBrand
{
	/**
	 * Used only by msgPost to hide the soft keyboard before a comment is sent.
	 */
	InputMethodManager imm ;
	ImageView iv_like;
	View view;
	private LinearLayout ll_comment_Container,ll_comments,ll_no_result;
	Button btn_send;
	
	/**
	 * likedUsers is a "|"-separated list of user ids and totalLike is a numeric string; both are
	 * read for the like label and replaced by each successful like or unlike result.
	 */
	public String totalLike, likedUsers;
	/**
	 * Local database row for the item, or null if none was found; its likedUsers is kept in step
	 * with the field above so setLikeUnlike sees the latest state.
	 */
	VideoG selectedVideo;
	ImageLoader imageLoader;
	
	TextView tv_count_comment,txt_topHeading,tv_webview,tv_taplink;
	ScrollView ScrollView1;
	private DataBaseHandler dbHandler;
	
	ImageView homebtn;
	/**
	 * sdf parses stored CreatedDate values, simpleDateFormat is used only by the comment sort, and
	 * sdfDest is the display pattern; all use the default locale.
	 */
	SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy h:mma");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Created on the first tap of the like count label and reused on later taps.
	 */
	LikeDialog_Fragment likeDialog_Fragment;
	
	Activity m_activity;
	MainHome_Activity thisActivity;
	
	/**
	 * Caches the host; the cast throws ClassCastException unless the host is a MainHome_Activity,
	 * which every other method relies on.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		m_activity=activity;
		thisActivity=(MainHome_Activity)activity;
		dbHandler = thisActivity.databaseHandler;
	}
	
	CommentVideoDialog_Fragment frag;
	EditText text;
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		((MainHome_Activity)m_activity).adjustFontScale( ((MainHome_Activity)m_activity).getResources().getConfiguration());

		view = inflater.inflate(R.layout.comment_dialog, container, false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch((Activity) m_activity, view);
		
		Bundle bundle = this.getArguments();
		imm=(InputMethodManager)m_activity.getSystemService(Service.INPUT_METHOD_SERVICE); 
		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		// The home button shows only when the sliding side menu is enabled; its tap toggles that
		// menu in onClick.
		homebtn.setVisibility(UtilClass.isShowSlidingSideMenu==true?View.VISIBLE:View.GONE);
		homebtn.setOnClickListener(this);
		txt_topHeading = (TextView)view.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Comment(s)");
		
		ll_comment_Container = (LinearLayout) view.findViewById(R.id.ll_comment_Container);
		ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
		tv_count_comment = (TextView) view.findViewById(R.id.tv_count_comment);
		imageLoader = new ImageLoader(m_activity);
		
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		text = (EditText) view.findViewById(R.id.ed_add_comments);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		text.setText("");
		ScrollView1 = (ScrollView) view.findViewById(R.id.ScrollView1);
		
		iv_like = (ImageView) view.findViewById(R.id.iv_like);
		iv_like.setContentDescription("Like");
		// Without arguments photoInstncID stays null, no refresh is started, and getVideoDetail
		// below is called with null.
		if (bundle != null) 
		{
			if(bundle.containsKey("photoInstncID") && bundle.getString("photoInstncID") != null)
			{
				photoInstncID = bundle.getString("photoInstncID").toString().trim();
			}
			refreshList();
		}
		
		// If no row matches, totalLike and likedUsers keep their earlier values, which are null on
		// a first creation.
		selectedVideo = getVideoDetail(photoInstncID);
		if(selectedVideo != null)
		{
			totalLike = selectedVideo.totalLike;
			likedUsers = selectedVideo.likedUsers;
		}
		iv_like.setImageResource(R.drawable.like_inactive);
		if(thisActivity.util.isSelfLiked(likedUsers))
			iv_like.setImageResource(R.drawable.like_active);
		
		iv_like.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Only a logged-in user with a non-blank id can like; for anyone else the tap does
				// nothing.
				if(((MainHome_Activity)m_activity).util.user!=null && ((MainHome_Activity)m_activity).util.user.userID.trim().length() > 0)
				{
					
					String accessToken = ((MainHome_Activity)m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
					new AddLikeVideoWallTask(m_activity, accessToken, thisActivity.databaseHandler, new CompleteTask()
					{
						@Override
						public void completeTask(Object result) 
						{
							if(CommentVideoDialog_Fragment.this.isAdded())
							{
								ParseAddLike addLike = (ParseAddLike) result;
								// Only status code 1 is applied; a non-numeric status makes
								// Integer.parseInt throw inside the callback.
								if(!UtilClass.isNullOrBlank(addLike.StatusCode) && Integer.parseInt(addLike.StatusCode) == 1)
								{
									likedUsers = addLike.likedUser;
									totalLike = addLike.TotalCount;
									tv_count_comment.setText(setLikeComment(totalLike, likedUsers));
									// The next tap's setLikeUnlike sends the opposite action.
									if(selectedVideo != null)
										selectedVideo.likedUsers = likedUsers;
									if(thisActivity.util.isSelfLiked(likedUsers))
										iv_like.setImageResource(R.drawable.like_active);
									else
										iv_like.setImageResource(R.drawable.like_inactive);
								}
							}
						}
					}).execute("32",
							photoInstncID, ((MainHome_Activity)m_activity).util.user.userID, setLikeUnlike());
				}
			}
		});
		
		branding(view);
		
		return view;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// While this screen is shown, the window is forced out of fullscreen and the footer is
		// hidden; onPause reverses both, so the two must stay in step.
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainHome_Activity)m_activity).include_footer.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((MainHome_Activity)m_activity).include_footer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns "0" (unlike) when the current user is already in the liked list and "1" (like)
	 * otherwise, preferring selectedVideo's list because the like callback updates it.
	 */
	private String setLikeUnlike()
	{
		if(thisActivity.util.isSelfLiked(selectedVideo != null ? selectedVideo.likedUsers : likedUsers))
			return 0+"";
		else
			return 1+"";
	}
	public String photoInstncID;
	/**
	 * Queries the current event's videos filtered by this id, opening and closing the database
	 * around the call, and returns the first match or null.
	 */
	private VideoG getVideoDetail(String videoWallId)
	{
		VideoG videoG = null;
		String eventId = thisActivity.util.currentevents.eventID;
		ArrayList<VideoG> videoList = new ArrayList<VideoG>();
		thisActivity.databaseHandler.open();
		videoList = thisActivity.databaseHandler.getAllVideoG(eventId, videoWallId, null, null);
		thisActivity.databaseHandler.close();
		
		if(videoList != null && !videoList.isEmpty())
			videoG = videoList.get(0);
		
		return videoG;
	}
	
	/**
	 * Example: likedUsers "5|7|9", totalLike "3" and current user 7 give "You and 2 Others like
	 * this."; if user 7 is the only id, the result is "You  like this." with two spaces. Not liked
	 * with totalLike "0" gives "Be the first to like this.", and "4" gives "4 Others like this."
	 * When both inputs are blank the result is " like this.". In the self-liked case a blank
	 * totalLike makes Integer.parseInt throw.
	 */
	private String setLikeComment(String totalLike, String likedUsers)
	{
		String str = " like this.";
		boolean isSelfLiked = false;
		
		if(!UtilClass.isNullOrBlank(likedUsers))
		{
			// The pipe is escaped because split takes a regular expression.
			String arr[] = likedUsers.split("\\|");
			
			for(int i = 0; i < arr.length; i++)
			{
				if(thisActivity.util.user != null && thisActivity.util.user.userID.equalsIgnoreCase(arr[i]))
				{
					isSelfLiked = true;
					if(arr.length == 1)
						str = "You "+" like this.";
					else
						str = "You and "+ (Integer.parseInt(totalLike) - 1) + " Others like this."; 
					break;
				}
			}
		}
		if(!isSelfLiked && !UtilClass.isNullOrBlank(totalLike))
		{
			if(totalLike.equalsIgnoreCase("0"))
				str = "Be the first to like this.";
			else
				str = totalLike + " Others" + " like this.";
		}
		return str;
	}
	
	/**
	 * Returns at once if the fragment was never attached. If the network is up but no id is set,
	 * nothing is fetched or rendered.
	 */
	private void refreshList()
	{
		if(m_activity == null)
			return;
		
		String lastUpdateTime = "";
		if(photoInstncID!=null)
		{
			thisActivity.databaseHandler.open();
			// The stored update time for "VIDEOWALL_COMMENTS" in this event is passed as the last
			// argument of the fetch task.
			lastUpdateTime = thisActivity.databaseHandler.getLastUpdateTime("VIDEOWALL_COMMENTS", 
					thisActivity.util.currentevents.eventID, "0");
			thisActivity.databaseHandler.close();
		}
		if(UtilClass.isNetworkAvailable(thisActivity))
		{
			if(photoInstncID != null)
			{
				String accessToken = null;
				if(thisActivity.util.user != null && thisActivity.util.user.userID.trim().length() > 0)
					accessToken = thisActivity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
				
				new VideoWallCommentsTask(thisActivity, accessToken, thisActivity.databaseHandler, new ProcessTask()
				{
					@Override
					public void completeTask() 
					{
						// isAdded guards against touching views after the fragment has been
						// removed while the task ran.
						if(CommentVideoDialog_Fragment.this.isAdded())
							populateCommentListView();
					}
				}).execute("20", 
						thisActivity.util.currentevents.eventID, photoInstncID, lastUpdateTime);
			}
		}
		else
			populateCommentListView();
	}
	
	/**
	 * Checks the network first and then the input, showing a toast for each failure. The trimmed
	 * text is read when the task starts, so clearing the field later does not change what is sent.
	 */
	private void msgPost() 
	{
		if(UtilClass.isNetworkAvailable(thisActivity))
		{
			if(text.getText().toString().trim().length()>0)
			{
				if(m_activity.getCurrentFocus()!=null)
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
				
				String accessToken = null;
				if(thisActivity.util.user != null && !UtilClass.isNullOrBlank(thisActivity.util.user.userID))
					accessToken = thisActivity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
				
				// The result is ignored: on completion the input is cleared and the list refreshed
				// whether or not the post succeeded.
				new AddCommentVideoWallTask(thisActivity, accessToken, dbHandler, new CompleteTask()
				{
					@Override
					public void completeTask(Object result) 
					{
						if(CommentVideoDialog_Fragment.this.isAdded())
						{
							text.setText("");
							refreshList();
						}
					}
				}).execute("32", 
						photoInstncID, thisActivity.util.user != null ? thisActivity.util.user.userID : null, text.getText().toString().trim());
			}
			else
				Toast.makeText(m_activity, R.string.pls_enter_comment, Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_send:
			msgPost();
			break;
		case R.id.btn_home:
			((MainHome_Activity) m_activity).sm.toggle();
			break;
		// The liked-users screen opens only when totalLike is set and not "0".
		case R.id.tv_count_comment:
			if(likeDialog_Fragment == null)				
				likeDialog_Fragment = new LikeDialog_Fragment();
			if(totalLike != null && !totalLike.equalsIgnoreCase("0"))	
			{
				Bundle b = new Bundle();
				b.putString("EventID", thisActivity.util.currentevents.eventID);
				b.putString("likedUsers", likedUsers);
				thisActivity.util.startFragment(CommentVideoDialog_Fragment.this, likeDialog_Fragment, 
						"likeDialog_Fragment", b, true);
			}
			break;
		}
	}
	
	/**
	 * Runs on the main thread and does one database read per comment row. With an empty result,
	 * existing rows are left in place and only the no-result view is shown.
	 */
	void populateCommentListView()
	{
		thisActivity.databaseHandler.open();
		List<VideoWallComments> videoWallComment;
		videoWallComment = thisActivity.databaseHandler.getVideoWallComments(thisActivity.util.currentevents.eventID, photoInstncID, null);
		thisActivity.databaseHandler.close();

		ll_comment_Container.setVisibility(View.VISIBLE);
		tv_count_comment.setText(setLikeComment(totalLike, likedUsers));
		tv_count_comment.setOnClickListener(this);
		if(videoWallComment!=null && videoWallComment.size()>0)
		{
			ll_comments.removeAllViews();
			ll_no_result.setVisibility(View.GONE);
			// Sorts oldest first by parsing CreatedDate as "MMM dd yyyy h:mma"; if either date is
			// blank or fails to parse, the pair compares as equal.
			Collections.sort(videoWallComment, new Comparator<VideoWallComments>()
			{
				@Override
				public int compare(VideoWallComments o1, VideoWallComments o2) 
				{
					try
					{
						if((o1.CreatedDate != null && o1.CreatedDate.trim().length() > 0) && (o2.CreatedDate != null && o2.CreatedDate.trim().length() > 0))
							return simpleDateFormat.parse(o1.CreatedDate).compareTo(simpleDateFormat.parse(o2.CreatedDate));
					}
					catch(Exception ex){}
					return 0;
				}
				
			});
			LayoutInflater vi = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(final VideoWallComments vwc:videoWallComment)
			{
				
				View itemView = vi.inflate(R.layout.row_comment, null);
				
				ImageView iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
				TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				TextView tv_date = (TextView) itemView.findViewById(R.id.tv_date);
				TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);
				
				// The database is opened and closed around each attendee lookup.
				thisActivity.databaseHandler.open();
				
				final Attendee attendee = thisActivity.databaseHandler.getAttendeeByID(vwc.EventID,vwc.UserId);

				thisActivity.databaseHandler.close();
				
				if(attendee != null)
				{
					tv_name.setText(attendee.attendeeName);
					// Each row gets its own ImageLoader; rows without an attendee or image keep
					// the layout's default picture.
					ImageLoader rowImageloader = new ImageLoader(m_activity);
					if(attendee.attendeeImage!=null && attendee.attendeeImage.trim().length()>0)
					{
						rowImageloader.DisplayImage(attendee.attendeeImage, iv_image);
					}
				}
				
				// Tapping the avatar stores the attendee on the activity, then opens
				// MyProfileFragment for the current user or AttendeeProfileFragment for anyone
				// else, in the tablet details pane on tablets. Rows without an attendee show a
				// toast instead.
				iv_image.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if(attendee!=null)
						{
							AttendeeProfileFragment frag;
							((MainHome_Activity)m_activity).currentAttendee = attendee;
							if(((MainHome_Activity)m_activity).util.user != null && ((MainHome_Activity)m_activity).util.user.userID.trim().length() > 0
									&& ((MainHome_Activity)m_activity).util.user.userID.equalsIgnoreCase(attendee.attendeeID))
							{
								if(((MainHome_Activity)m_activity).util.isTablet)
									((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, new MyProfileFragment(), "MyProfileFragment", true, true);
								else
									((MainHome_Activity)m_activity).util.startFragment(m_activity, new MyProfileFragment(), "MyProfileFragment");
							}
						    else
						    {
						    	frag = new AttendeeProfileFragment();
						    	if(((MainHome_Activity)m_activity).util.isTablet)
								    ((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, frag, "AttendesDetail_Fragment", true, true);
								else
									((MainHome_Activity)m_activity).util.startFragment(m_activity, frag, "AttendesDetail_Fragment");
							}
						}
						else
							Toast.makeText((MainHome_Activity)m_activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
					}
				});
				
				if(vwc.CreatedDate!=null)
				
				try
				{
					if (!UtilClass.isNullOrBlank(vwc.CreatedDate))
						sdfDest.format(sdf.parse(vwc.CreatedDate));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				if(vwc.CreatedDate!=null)
				{
					// The shown date comes from UtilClass.timeDifferent, applied to CreatedDate
					// after local conversion and using the current event's date format.
					tv_date.setText(UtilClass.timeDifferent(UtilClass.convertToLocal(vwc.CreatedDate), UtilClass.getInstance(false).currentevents.dateFormat));
				}
				// The description is set only for non-blank comments, so blank ones keep the row
				// layout's text.
				if(vwc.Comment != null && vwc.Comment.trim().length() > 0)
					tv_description.setText(vwc.Comment);

				ll_comments.addView(itemView);
			}
		}
		else
		{
			ll_no_result.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Paints the header and the send button with the event's top bar colour. It must run after
	 * inflation, because it looks up views in the given root.
	 */
	public void branding(View v)
	{
		RelativeLayout include_header0 = (RelativeLayout)v.findViewById(R.id.include_header);
		include_header0.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		
		Button btn_send = (Button) v.findViewById(R.id.btn_send);
		btn_send.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
	}

	/**
	 * After detach, the private mChildFragmentManager field of the Fragment class is set to null
	 * through reflection. If that field is not present at runtime, the exception is rethrown as a
	 * RuntimeException and detaching fails.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Reset the fragment's private child fragment manager through reflection
		try
		{
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
	
}
