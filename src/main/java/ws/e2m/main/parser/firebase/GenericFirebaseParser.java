/*
 * Fetches one event's data from the Firebase Realtime Database with a single read of the data
 * node, converts that event's child map to a JSONObject and records its RevisionNo. It then hands
 * the JSON to GenericParser, tagged with the InitialData5 endpoint path. doParse returns at once;
 * all the work happens later, inside the listener callback.
 */
package ws.e2m.main.parser.firebase;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.UtilClass;

public class GenericFirebaseParser {

    Query query;
    Context context;
    /**
     * eventDataset and revisonno are fields, so if a later call finds no child for eventID, the
     * values left by an earlier call on the same instance are used again.
     */
    JSONObject eventDataset;
    String revisonno;


    public void doParse(final DataBaseHandler dbHandler, final String eventID, final String userId, final Context cntx) {

        context = cntx;
        DatabaseReference rootRef = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference();
        if (FirebaseDatabase.getInstance() != null)
            FirebaseDatabase.getInstance().goOnline();

        query = rootRef.child("data");
        query.addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Map<String, Object> map = (Map<String, Object>) dataSnapshot.child(eventID).getValue();

                if (map != null) {
                    eventDataset = new JSONObject(map);
                }

                if (eventDataset != null) revisonno = eventDataset.optString("RevisionNo");

                // A revision of "0" is treated like a blank one and is not stored.
                if (!UtilClass.isNullOrBlank(revisonno) && !revisonno.equalsIgnoreCase("0")) {

                    dbHandler.insertLastUpdateTime("INITIAL_DATA5", revisonno, eventID, null);
                }

                GenericParser parser = new GenericParser();
                parser.setIsScreenUpdateable(true);

                if (eventDataset != null) {
                    parser.doParse(dbHandler, eventDataset.toString(), eventID, userId, "/api/E2MEventData/InitialData5", cntx);
                }

            }
            // A cancelled read does nothing, so no data is parsed and no revision is stored.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
