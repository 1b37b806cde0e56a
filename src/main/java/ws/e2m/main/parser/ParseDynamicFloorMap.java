/*
 * Turns a floor-map JSON response into a DynamicFloor holding floor maps, booths and
 * booth-to-exhibitor mappings, plus its LastUpdatedDate and Deleted values, then starts a
 * background download of each floor map's image. doParse fills the model one section at a time. In
 * its finally block it passes the floor-map list to DownloadFilesTask, which runs on an AsyncTask
 * thread. The task builds each target directory from the outer eventID field, so doParse must set
 * that field before it starts the task.
 */
package ws.e2m.main.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicFloormapList;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseDynamicFloorMap {

    public String eventID;
    public String entityID;
    public String parentID;
    Context context;

    /**
     * Returns null only when response is null, and then no download task is started. For any
     * non-null response, a DynamicFloor is returned even if parsing fails partway.
     */
    public DynamicFloor doParse(String EventID, String response, Context context) {

        // Initializing
        DynamicFloor mFloor = null;
        JSONObject jsonObject = null;
        JSONObject jsonInnerObject = null;
        JSONArray jsonArray = null;

        this.context = context;
        this.eventID = EventID;

        // Every field of the result comes from the JSON, except booth and mapping EventID, which
        // are copied from the EventID argument.
        if (response != null) {
            mFloor = new DynamicFloor();

            try {
                jsonObject = new JSONObject(response);

                // org.json's opt returns null when a key is missing, so a response without
                // "Floormaps", "Booths" or "Mappings" skips only that section. LastUpdatedDate
                // and Deleted are still set.
                if (jsonObject.opt("Floormaps") != null) {
                    // The list is created before the type check, so a key whose value is neither
                    // an array nor an object still stores an empty list. For example, JSON null
                    // reaches this point because opt returns JSONObject.NULL rather than null.
                    ArrayList<DynamicFloorMap> floorMapList = new ArrayList<DynamicFloorMap>();

                    // The server may send a single item as a bare object instead of a one-element
                    // array. Both shapes are accepted and end up as a list.
                    if (jsonObject.get("Floormaps") instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("Floormaps");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            DynamicFloorMap floorMap = null;
                            // getJSONObject throws if an element is not an object. That jumps to
                            // the catch, so this section's list is never stored, and later
                            // sections, LastUpdatedDate and Deleted stay unset.
                            jsonInnerObject = jsonArray.getJSONObject(i);
                            floorMap = new DynamicFloorMap();
                            floorMap.FloorMapID = UtilClass.getJsonValue(jsonInnerObject, "FloorMapID");
                            // Floor maps take EventID from the JSON, unlike booths and mappings
                            // below.
                            floorMap.EventId = UtilClass.getJsonValue(jsonInnerObject, "EventID");
                            floorMap.FloorMapName = UtilClass.getJsonValue(jsonInnerObject, "FloorMapName");
                            floorMap.ImageFilePath = UtilClass.getJsonValue(jsonInnerObject, "ImageFilePath");
                            floorMap.TotalHeight = UtilClass.getJsonValue(jsonInnerObject, "TotalHeight");
                            floorMap.TotalWidth = UtilClass.getJsonValue(jsonInnerObject, "TotalWidth");
                            floorMapList.add(floorMap);

                        }

                    } else if (jsonObject.get("Floormaps") instanceof JSONObject) {
                        jsonInnerObject = jsonObject.getJSONObject("Floormaps");
                        DynamicFloorMap floorMap = new DynamicFloorMap();
                        floorMap.FloorMapID = UtilClass.getJsonValue(jsonInnerObject, "FloorMapID");
                        floorMap.EventId = UtilClass.getJsonValue(jsonInnerObject, "EventID");
                        floorMap.FloorMapName = UtilClass.getJsonValue(jsonInnerObject, "FloorMapName");
                        floorMap.ImageFilePath = UtilClass.getJsonValue(jsonInnerObject, "ImageFilePath");
                        floorMap.TotalHeight = UtilClass.getJsonValue(jsonInnerObject, "TotalHeight");
                        floorMap.TotalWidth = UtilClass.getJsonValue(jsonInnerObject, "TotalWidth");
                        floorMapList.add(floorMap);

                    }
                    // The list is stored only after all elements parse, so a partial list is never
                    // kept.
                    mFloor.dynaFloormapList.setFloormapList(floorMapList);

                }

                // Booths follow the same array-or-single-object handling as floor maps. Each booth
                // keeps its geometry (Left, Top, Right, Bottom, Height, Width) exactly as
                // getJsonValue returns it, with no numeric parsing here.
                if (jsonObject.opt("Booths") != null) {

                    ArrayList<DynamicBooth> boothList = new ArrayList<DynamicBooth>();

                    if (jsonObject.get("Booths") instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("Booths");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DynamicBooth booth = null;
                            jsonInnerObject = jsonArray.getJSONObject(i);
                            booth = new DynamicBooth();
                            booth.FloorMapID = UtilClass.getJsonValue(jsonInnerObject, "FloorMapID");
                            booth.RoomID = UtilClass.getJsonValue(jsonInnerObject, "RoomID");
                            booth.RoomName = UtilClass.getJsonValue(jsonInnerObject, "RoomName");
                            booth.RoomDescription = UtilClass.getJsonValue(jsonInnerObject, "RoomDescription");
                            booth.Left = UtilClass.getJsonValue(jsonInnerObject, "Left");
                            booth.Top = UtilClass.getJsonValue(jsonInnerObject, "Top");
                            booth.Right = UtilClass.getJsonValue(jsonInnerObject, "Right");
                            booth.Bottom = UtilClass.getJsonValue(jsonInnerObject, "Bottom");
                            booth.Height = UtilClass.getJsonValue(jsonInnerObject, "Height");
                            booth.Width = UtilClass.getJsonValue(jsonInnerObject, "Width");
                            booth.boothEntity = UtilClass.getJsonValue(jsonInnerObject, "EntityType");
                            // Stamping the caller's event id ties each booth to the event being
                            // parsed, whatever the JSON contains.
                            booth.EventID = EventID;
                            boothList.add(booth);

                        }
                    } else if (jsonObject.get("Booths") instanceof JSONObject) {
                        jsonInnerObject = jsonObject.getJSONObject("Booths");
                        DynamicBooth booth = new DynamicBooth();
                        booth.FloorMapID = UtilClass.getJsonValue(jsonInnerObject, "FloorMapID");
                        booth.RoomID = UtilClass.getJsonValue(jsonInnerObject, "RoomID");
                        booth.RoomName = UtilClass.getJsonValue(jsonInnerObject, "RoomName");
                        booth.RoomDescription = UtilClass.getJsonValue(jsonInnerObject, "RoomDescription");
                        booth.Left = UtilClass.getJsonValue(jsonInnerObject, "Left");
                        booth.Top = UtilClass.getJsonValue(jsonInnerObject, "Top");
                        booth.Right = UtilClass.getJsonValue(jsonInnerObject, "Right");
                        booth.Bottom = UtilClass.getJsonValue(jsonInnerObject, "Bottom");
                        booth.Height = UtilClass.getJsonValue(jsonInnerObject, "Height");
                        booth.Width = UtilClass.getJsonValue(jsonInnerObject, "Width");
                        booth.boothEntity = UtilClass.getJsonValue(jsonInnerObject, "EntityType");
                        booth.EventID = EventID;
                        boothList.add(booth);

                    }

                    mFloor.dynaBoothList.setBoothList(boothList);
                }

                // Mappings link a FloormapID and RoomID to an ExhibitorID, using the same
                // array-or-object handling as the sections above.
                if (jsonObject.opt("Mappings") != null) {

                    ArrayList<DynamicMapping> mappingList = new ArrayList<DynamicMapping>();

                    if (jsonObject.get("Mappings") instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("Mappings");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            DynamicMapping mapping = null;
                            jsonInnerObject = jsonArray.getJSONObject(i);
                            mapping = new DynamicMapping();
                            mapping.MapID = UtilClass.getJsonValue(jsonInnerObject, "MapID");
                            // This section reads the key "FloormapID" with a lowercase m, while
                            // floor maps and booths read "FloorMapID".
                            mapping.FloormapID = UtilClass.getJsonValue(jsonInnerObject, "FloormapID");
                            mapping.RoomID = UtilClass.getJsonValue(jsonInnerObject, "RoomID");
                            mapping.ExhibitorID = UtilClass.getJsonValue(jsonInnerObject, "ExhibitorID");
                            mapping.EventID = EventID;
                            mappingList.add(mapping);

                        }
                    } else if (jsonObject.get("Mappings") instanceof JSONObject) {
                        jsonInnerObject = jsonObject.getJSONObject("Mappings");
                        DynamicMapping mapping = new DynamicMapping();
                        mapping.MapID = UtilClass.getJsonValue(jsonInnerObject, "MapID");
                        mapping.FloormapID = UtilClass.getJsonValue(jsonInnerObject, "FloormapID");
                        mapping.RoomID = UtilClass.getJsonValue(jsonInnerObject, "RoomID");
                        mapping.ExhibitorID = UtilClass.getJsonValue(jsonInnerObject, "ExhibitorID");
                        mapping.EventID = EventID;
                        mappingList.add(mapping);

                    }
                    mFloor.dynaMappingList.setMappingList(mappingList);
                }

                // These top-level values are read only after all three sections parse without
                // throwing.
                mFloor.LastUpdatedDate = UtilClass.getJsonValue(jsonObject, "LastUpdatedDate");
                mFloor.Deleted = UtilClass.getJsonValue(jsonObject, "Deleted");

            } catch (Exception e) {
                // The exception is only printed, so the caller cannot tell a failed parse from a
                // complete one except by the missing data.
                e.printStackTrace();
            } finally {

                // Because this is in finally, a download is started even after a parse exception,
                // using whatever floor-map list was stored by then.
                new DownloadFilesTask(mFloor.dynaFloormapList, context).execute();

            }
        }
        return mFloor;
    }

    /**
     * Replaces both slash kinds with underscores so a value cannot add directory levels. For
     * example, "12/A" becomes "12_A".
     */
    private static String toPathComponent(String value) {
        return value.replace('/', '_').replace('\\', '_');
    }


    /**
     * This is a non-static inner class, so it reads the enclosing instance's eventID when
     * doInBackground runs, not when the task is created.
     */
    private class DownloadFilesTask extends AsyncTask<DynamicFloormapList, Void, String> {
        DynamicFloormapList fMapList;
        Context context;
        String result = "";

        public DownloadFilesTask(DynamicFloormapList fMapList, Context context) {
            this.fMapList = fMapList;
            this.context = context;
        }

        @Override
        protected String doInBackground(DynamicFloormapList... params) {
            System.out.println("Downloading Dynamic floormap");
            for (DynamicFloorMap df : fMapList.getFloormapList()) {

                // Floor maps with no image path are skipped. The others are downloaded one after
                // another, each with its own HttpManager.
                if (!UtilClass.isNullOrBlank(df.ImageFilePath)) {
                    System.out.println("====Dynamic floormap ImageFilePath=====" + df.ImageFilePath.trim().toString());
                    HttpManager httpManager = new HttpManager();
                    // For FloorMapName "Hall A" and ImageFilePath "maps/h1.png", the file is "Hall
                    // A.png" in directory eventID_FloorMapID. If the path has no dot, lastIndexOf
                    // gives -1, so the whole path becomes the extension: "maps/h1" yields "Hall
                    // A.maps_h1".
                    httpManager.downloadFromUrl(UtilClass.getInstance().getfullImagePath(df.ImageFilePath), UtilClass.getInstance().setCSDirpath(toPathComponent(eventID + "_" + df.FloorMapID), context), toPathComponent(df.FloorMapName + "." + df.ImageFilePath.substring(df.ImageFilePath.lastIndexOf(".") + 1).trim()));
                }
            }
            result = "==========ParseDynamicFloorMap =========Dynamic Floormap downloaded====";
            System.out.println(result);
            // onPostExecute is not overridden, so this string is only printed and nothing is
            // notified when the downloads finish.
            return result;
        }
    }
}
