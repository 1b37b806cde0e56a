/*
 * Describes one stored route between two rooms on a floor map and converts it to and from database
 * rows. getContentValue builds the row to write, using its event ID argument rather than the
 * EventID field. setObject reads a row back and then parses the Coordinates string into
 * listWayPoints. getCoordinatePoints parses a simpler "x,y|x,y" string into points.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PointF;

import java.util.ArrayList;

public class WayFinder {

    public String EventID = "";
    public String FloorMapID = "";
    public String WayID = "";
    public String SourceRoomID = "";
    public String DestinationRoomID = "";
    public String RouteName = "";
    public String lastModifyDate = "";
    public String Coordinates = "";
    /**
     * Filled only by setObject, so it stays null on a new object until setObject runs with
     * non-blank Coordinates.
     */
    public ArrayList<WayPoints> listWayPoints ;

   public ContentValues getContentValue(String eventID){
       ContentValues values = new ContentValues();

       values.put("EventID", eventID);
       values.put("WayID", WayID);
       values.put("FloormapID", FloorMapID);
       values.put("SourceRoomID", SourceRoomID);
       values.put("DestinationRoomID", DestinationRoomID);
       values.put("RouteName", RouteName);
       values.put("Coordinates", Coordinates);
       values.put("LastModifiedDate", lastModifyDate);

       return values;
   }
    public void setObject (Cursor c) {

        EventID = c.getString(c.getColumnIndex("EventID"));
        FloorMapID = c.getString(c.getColumnIndex("FloormapID"));
        WayID = c.getString(c.getColumnIndex("WayID"));
        SourceRoomID = c.getString(c.getColumnIndex("SourceRoomID"));
        DestinationRoomID = c.getString(c.getColumnIndex("DestinationRoomID"));
        RouteName = c.getString(c.getColumnIndex("RouteName"));
        lastModifyDate = c.getString(c.getColumnIndex("LastModifiedDate"));
        Coordinates = c.getString(c.getColumnIndex("Coordinates"));

        // format: "x,y|name#@#x,y|name..."
        if (Coordinates!=null && Coordinates.trim().length()>0) {
            // Example: "10.5,20|Lobby#@#30,40|Hall" splits into two entries and yields the point
            // (10.5,20) named "Lobby" and the point (30,40) named "Hall".
            String values[] = Coordinates.split("#@#");
            if (values != null) {
                listWayPoints = new ArrayList<WayPoints>(values.length);

                for (String cTest:values){
                    // The first "|" separates point from name, so a name may itself contain "|";
                    // an entry without one is skipped.
                    int index = cTest.indexOf("|");
                    if (index>-1){
                        String cPOINT= cTest.substring(0,index);
                        String cNAME= cTest.substring(index+1);

                        PointF mPoint=null;
                        // Only the first comma separates x from y, so "1,2,3" leaves y as "2,3",
                        // which fails to parse; that entry is skipped after its stack trace is
                        // printed.
                        index = cPOINT.indexOf(",");
                        if(index>-1){
                            String x= cPOINT.substring(0,index);
                            String y= cPOINT.substring(index+1);
                            try {
                                mPoint =  new PointF(Float.parseFloat(x), Float.parseFloat(y));
                            }catch (NumberFormatException e){e.printStackTrace();}

                            if (mPoint !=null){
                                WayPoints waypointPOJO = new WayPoints();
                                waypointPOJO.coordinatePointF = mPoint;
                                waypointPOJO.routeName = cNAME;
                                listWayPoints.add(waypointPOJO);
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * wayPoints must be non-null, and an empty string returns null. For "1,2|3,4" the result is
     * [(1,2),(3,4)]. A bad number ends the loop, but the points parsed before it are still
     * returned.
     */
    ArrayList<PointF> getCoordinatePoints(String wayPoints){
        ArrayList<PointF> list=null;
        try
        {
            if (wayPoints.length()>0)
            {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" means alternation.
                String points[] = wayPoints.split("\\|");
                if (points != null) {
                    list = new ArrayList<PointF>(points.length);
                    for (String cTest:points)

                    {
                        int commaIndex = cTest.indexOf(",");
                        if (commaIndex>-1){
                            String x= cTest.substring(0,commaIndex);
                            String y= cTest.substring(commaIndex+1);

                            list.add(new PointF(Float.parseFloat(x), Float.parseFloat(y)));
                        }
                    }
                }
            }
        }catch (NumberFormatException e){e.printStackTrace();}

        return list;
    }

}
