/*
 * Shows one session, looked up in the local database by the SESSIONID argument. If it is not
 * found, the bare layout is returned with no listeners set. The bookmark button appears only when
 * getSessionEntity returns an option. toggleBookmark flips the local record, relabels the button
 * and then calls BookmarkNew_Task. Notes are shown from the database by populateNotes, refreshed
 * from the API by refreshNotes, and saved or deleted through NoteAddEditDeleteTask, where
 * editingNoteID decides between adding and editing. One onClick handles the bookmark, save-note
 * and alert buttons.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MyAgendaSpeakerRecyclerViewAdapter;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.NoteAddEditDeleteTask;
import ws.e2m.main.asynctask.NoteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Note;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * A session's details: its track, time, place and description, its speakers, the bookmark and
 * alert actions, and the user's notes on it (added, edited and deleted through the event API).
 * Arguments: SESSIONID, SESSIONTRACKNAME, SESSIONTRACKBGCOLOR.
 */
public class SessionInfo_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    private MainHome_Activity activity;
    /**
     * Null when the ID is unknown; nothing else in this class runs then, because no listeners are
     * attached.
     */
    private Session session;
    /**
     * Null hides the bookmark button, and showBookmark then does nothing.
     */
    private EntityOptions bookmarkOption;
    private Button btn_bookmark;
    private LinearLayout ll_notes;
    private EditText et_note;
    /** The note being edited, or null when a new one is written. */
    private String editingNoteID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_info, container, false);
        activity = (MainHome_Activity) getActivity();
        Bundle b = getArguments();
        session = activity.databaseHandler.getSessionByID(activity.util.currentevents.eventID, b.getString("SESSIONID"));
        if (session == null) {
            return view;
        }
        TextView txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(session.title);

        TextView tv_track = (TextView) view.findViewById(R.id.tv_track);
        String trackName = b.getString("SESSIONTRACKNAME");
        tv_track.setVisibility(UtilClass.isNullOrBlank(trackName) ? View.GONE : View.VISIBLE);
        tv_track.setText(trackName);
        try {
            // A missing or malformed colour string throws a RuntimeException, which falls back to
            // no background.
            tv_track.setBackgroundColor(Color.parseColor(b.getString("SESSIONTRACKBGCOLOR")));
        } catch (RuntimeException e) {
            tv_track.setBackgroundColor(Color.TRANSPARENT);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(session.title);
        // Example: with IsContinueNextDay "TRUE", the end shows ClosingTimeText as stored;
        // otherwise the end time is formatted like the start time.
        String end = "true".equalsIgnoreCase(session.IsContinueNextDay) ? session.ClosingTimeText
                : activity.util.displayTime(session.endTime);
        ((TextView) view.findViewById(R.id.tv_Time)).setText(UtilClass.convertDateformat(session.startDate, "yyyy-MM-dd",
                activity.util.currentevents.dateFormat) + " " + activity.util.displayTime(session.startTime) + " - " + end);
        ((TextView) view.findViewById(R.id.tv_Location)).setText(session.location);
        ((TextView) view.findViewById(R.id.tv_details)).setText(UtilClass.removeHTML(session.conferenceDetails));

        btn_bookmark = (Button) view.findViewById(R.id.btn_bookmark);
        // The bookmark label texts come from this option: Name when not bookmarked, NameOff when
        // bookmarked.
        bookmarkOption = activity.util.getSessionEntity(activity.databaseHandler, session, "1");
        btn_bookmark.setVisibility(bookmarkOption == null ? View.GONE : View.VISIBLE);
        btn_bookmark.setOnClickListener(this);
        showBookmark();
        view.findViewById(R.id.btn_alert).setOnClickListener(this);

        populateSpeakers(view);

        ll_notes = (LinearLayout) view.findViewById(R.id.ll_notes);
        et_note = (EditText) view.findViewById(R.id.et_note);
        view.findViewById(R.id.btn_save_note).setOnClickListener(this);
        populateNotes();
        if (UtilClass.isNetworkAvailable(activity)) {
            refreshNotes();
        }
        return view;
    }

    @Override
    public void branding(View view) {
        activity.setBackground(view.findViewById(R.id.ll_session_info));
    }

    private void showBookmark() {
        if (bookmarkOption != null) {
            // Uses the same entity value "2" as toggleBookmark and BookmarkNew_Task, so all three
            // must change together.
            boolean isBookmarked = activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID,
                    "2", activity.util.user.userID, session.instanceId);
            btn_bookmark.setText(isBookmarked ? bookmarkOption.NameOff : bookmarkOption.Name);
        }
    }

    private void populateSpeakers(View view) {
        RecyclerView rv_speakers = (RecyclerView) view.findViewById(R.id.rv_speakers);
        // A blank speaker list skips the query, and the "speakers" heading is hidden.
        ArrayList<Speaker> speakers = UtilClass.isNullOrBlank(session.speakers) ? new ArrayList<Speaker>()
                : activity.databaseHandler.getSessionSpeaker(activity.util.currentevents.eventID, session.speakers, false);
        view.findViewById(R.id.tv_speaker).setVisibility(speakers.isEmpty() ? View.GONE : View.VISIBLE);
        rv_speakers.setLayoutManager(new LinearLayoutManager(activity));
        rv_speakers.setAdapter(new MyAgendaSpeakerRecyclerViewAdapter(this, activity, activity, speakers,
                new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object item) {
                        if (item instanceof Speaker) {
                            Bundle bundle = new Bundle();
                            bundle.putString("SpeakerId", ((Speaker) item).instanceId);
                            bundle.putString("COMINGFROM", "SessionInfo");
                            activity.util.startFragment(SessionInfo_Fragment.this, new SpeakerDetail_Fragment(),
                                    SpeakerDetail_Fragment.class.getSimpleName(), bundle);
                        }
                    }
                }));
    }

    /** Lists the user's notes on the session; a tap on one edits it. */
    private void populateNotes() {
        // Clearing first lets this run again after every refresh without listing notes twice.
        ll_notes.removeAllViews();
        for (final Note note : activity.databaseHandler.getNotes(activity.util.currentevents.eventID,
                activity.util.user.userID, session.instanceId)) {
            View row = LayoutInflater.from(activity).inflate(R.layout.row_session_note, ll_notes, false);
            TextView tv_note = (TextView) row.findViewById(R.id.tv_note);
            tv_note.setText(note.Note);
            tv_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next save edits this note instead of adding a new one.
                    editingNoteID = note.InstanceID;
                    et_note.setText(note.Note);
                }
            });
            row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNote(note);
                }
            });
            ll_notes.addView(row);
        }
    }

    private String accessToken() {
        // Read from preferences on each call, so the current token is sent.
        return new AppPreferences(activity).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
    }

    /** Fetches the user's notes from the event API into the database, then lists them. */
    private void refreshNotes() {
        new NoteTask(activity, accessToken(), activity.databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                // NoteTask can finish after the user has left, so the list is rebuilt only while
                // the fragment is attached.
                if (isAdded()) {
                    populateNotes();
                }
            }
        }, false).execute(session.instanceId, activity.util.currentevents.eventID, activity.util.user.userID);
    }

    private void saveNote() {
        String text = et_note.getText().toString().trim();
        // A blank note shows an error on the field and sends nothing.
        if (text.length() == 0) {
            et_note.setError(getString(R.string.agenda_add_note));
            return;
        }
        if (!UtilClass.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        // "0" asks for a new note; a note ID edits that note. On completion the editor is cleared
        // and the notes are fetched again.
        new NoteAddEditDeleteTask(activity, accessToken(), activity.databaseHandler, false, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                editingNoteID = null;
                et_note.setText("");
                refreshNotes();
            }
        }).execute(activity.util.currentevents.eventID, activity.util.user.userID, session.instanceId,
                editingNoteID == null ? "0" : editingNoteID, text);
    }

    private void deleteNote(final Note note) {
        if (!UtilClass.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        new NoteAddEditDeleteTask(activity, accessToken(), activity.databaseHandler, true, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                // The notes refresh keeps the stored notes when the server has none left, so the
                // deleted one is taken out here.
                activity.databaseHandler.deleteNote(activity.util.currentevents.eventID, note.InstanceID);
                // If the deleted note was open in the editor, the editor is cleared so a later
                // save does not target the deleted ID.
                if (note.InstanceID.equals(editingNoteID)) {
                    editingNoteID = null;
                    et_note.setText("");
                }
                // The local list is shown at once, before the slower refresh from the server.
                populateNotes();
                refreshNotes();
            }
        }).execute(note.InstanceID);
    }

    /** Bookmarks the session or takes the bookmark off, here and on the server. */
    private void toggleBookmark() {
        if (!UtilClass.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        String eventID = activity.util.currentevents.eventID;
        String userID = activity.util.user.userID;
        // The local record is flipped before the server call. The task receives the same arguments
        // whether the bookmark was added or removed.
        if (activity.databaseHandler.getBookmarkByEntityIDInstanceID(eventID, "2", userID, session.instanceId)) {
            activity.databaseHandler.deleteBookmark(eventID, "2", userID, session.instanceId);
        } else {
            activity.databaseHandler.insertBookmark(eventID, "2", session.instanceId, userID);
        }
        showBookmark();
        new BookmarkNew_Task(activity, accessToken(), new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                // Tracking is sent only when the task returns a result.
                if (result != null) {
                    MyApplication.setGATracking(activity, "Session", session.title, "BookMark", null);
                }
            }
        }).execute(eventID, userID, session.instanceId, "2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bookmark:
                toggleBookmark();
                break;
            case R.id.btn_save_note:
                saveNote();
                break;
            case R.id.btn_alert:
                Bundle bundle = new Bundle();
                // The alert is addressed to the user, with the session's ID and title as postback
                // values.
                bundle.putString("RECIPIENTID", activity.util.user.userID);
                bundle.putString("POSTBACK", session.instanceId);
                bundle.putString("POSTBACKMSG", session.title);
                activity.util.startFragment(this, new AlertScheduleDateTimeChooserFragment(),
                        "AlertScheduleDateTimeChooserFragment", bundle);
                break;
        }
    }
}
