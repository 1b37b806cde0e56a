/*
 * Turns a menu sync payload into MenuList rows for one event and writes them through
 * DataBaseHandler. doParseMenu stores the payload's last-modified time and deletes the rows listed
 * under "Deleted". It then maps each object under "Data" through getMenu, which copies non-blank
 * JSON fields and downloads the menu icon bytes. When "Data" is an array, each element is mapped
 * on a fixed thread pool and collected in the shared menuList under a lock; a single object is
 * mapped on the calling thread. The parsed list is inserted or updated in one call, and
 * getIsDbChanged reports whether a delete or insert was issued.
 */
package ws.e2m.main.parser;

import android.content.Context;
import android.database.DatabaseUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MenuList;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericMenuParser {

    /**
     * Filled by doParseMenu, from worker threads when Data is an array, so every add goes through
     * a lock on this list; a new list is created on each parse that finds Data.
     */
    private ArrayList<MenuList> menuList;

    private String lastModifiedDate;
    /**
     * Set to true once a delete or an insert has been sent to the database; nothing in this class
     * sets it back to false, so callers read it through getIsDbChanged after doParseMenu returns.
     */
    private boolean isdbChanged =false;
    public boolean getIsDbChanged(){
        return isdbChanged;
    }

    private String deleted;
    private String eventID;
    /**
     * Holds the Data array so the pool tasks created in doParseMenu can read their own element by
     * index.
     */
    JSONArray listObj;
    Context context;

    // Get all the data
    public void doParseMenu(final DataBaseHandler dbHandler,final  JSONObject dataobj, final String _eventID, final Context _context) {
        context = _context;
        String dataType = dataobj.optString("DataType");
        eventID = _eventID;
        UtilClass.isNullOrBlank(dataType);
        lastModifiedDate = dataobj.optString("LastModifiedDate");
        // The timestamp is stored under "MENU" only when it is present and differs from
        // UtilClass.BLANK_DATE (compared ignoring case), so a blank or BLANK_DATE value leaves the
        // previously stored sync time as it was.
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                //store last update time of the menu in db.
                dbHandler.insertLastUpdateTime("MENU", lastModifiedDate, eventID, null);
            }
        }

        //comma-separated ids of deleted menus.
        String deletedids = dataobj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedids)) {
            // The trailing comma is removed and toSqlList also drops empty entries, so "12,15,"
            // ends up in the query as '12','15'.
            deleted = UtilClass.removeCommaAtEnd(deletedids);
            // The event id and each deleted id are quoted by sqlEscapeString, so both are compared
            // as text literals.
            dbHandler.ExecuteRequest("DELETE FROM Menu WHERE EventID=" + DatabaseUtils.sqlEscapeString(String.valueOf(eventID)) + " AND ID IN (" + toSqlList(deleted) + ")");
            isdbChanged = true;
        }


        //this json array will contains a list of all data json objects.
        JSONArray dataObjArray = dataobj.optJSONArray("Data");
        this.listObj = dataObjArray;
        if (dataObjArray != null) {
            int len = dataObjArray.length();
            // Tasks finish in any order, so the order of menuList can differ from the order of the
            // Data array.
            menuList = new ArrayList<>(len);

            // The pool is sized to the processor count; getMenu can block on network calls (the
            // CDN check and the icon download), so elements are mapped concurrently rather than
            // one after another.
            ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            for (int i = 0; i < len; i++) {

                // The loop index is copied into a final local so each task reads its own element.
                final int val = i;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject dataObj = listObj.optJSONObject(val);
                        // Entries that are not JSON objects are skipped and add nothing to the
                        // list.
                        if (dataObj != null) {
                            MenuList list = getMenu(dataObj);

                            //store eventid in each models.
                            list.EventID = eventID;

                            // the list is shared by all worker threads
                            synchronized (menuList) {
                                menuList.add(list);
                            }
                        }
                    }
                });
            }

            // This will make the executor accept no new threads
            // and finish all existing threads in the queue
            executor.shutdown();
            // Wait until all threads are finish
            while (!executor.isTerminated()) {

            }
        } else {
            // When Data is a single object rather than an array, it is mapped on the calling
            // thread, icon download included.
            JSONObject dataObj = dataobj.optJSONObject("Data");
            if (dataObj != null) {
                menuList = new ArrayList<>(1);
                MenuList list = getMenu(dataObj);

                //store eventid in each models.
                list.EventID = eventID;

                menuList.add(list);

            }
        }


        //insert menu data if any was parsed
        if (menuList != null && !menuList.isEmpty()) {
            dbHandler.insertorupdateMenu(menuList);
            isdbChanged = true;
        }
    }

    /**
     * Splits a comma-separated id string, trims each part, drops empty parts, quotes each with
     * sqlEscapeString and joins them with commas; null gives "NULL", and " 4, o'k ,," gives
     * '4','o''k'.
     */
    private static String toSqlList(String ids) {
        if (ids == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(DatabaseUtils.sqlEscapeString(trimmed));
        }
        return sb.toString();
    }

    /**
     * Copies each JSON field into a new MenuList only when it is non-blank; optString returns ""
     * for a missing key, so absent or blank fields keep MenuList's own defaults. Some keys land in
     * differently named fields: Name to Text, MenuIconURI to MenuIconServerPath, IsBottomMenu to
     * IsFooter, IsHomeMenu to IsHome, GroupParentId to GroupParentID. It runs on pool threads when
     * Data is an array.
     */
    private MenuList getMenu(JSONObject dataObj) {
        MenuList menu = new MenuList();

        String key = "";
        key = "Description";
        String value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.Description = value;
        }

        key = "DisplayOrder";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.DisplayOrder = value;
        }

        key = "ID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.ID = value;
        }

        key = "ParentID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.ParentID = value;
        }

        key = "PrivilegeCodes";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.PrivilegeCodes = value;
        }

        key = "Name";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.Text = value;
        }

        key = "MenuIconURI";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.MenuIconServerPath = value;
        }

        key = "IsBottomMenu";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.IsFooter = value;
        }

        key = "BottomDisplayOrder";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.BottomDisplayOrder = value;
        }

        key = "IsHomeMenu";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.IsHome = value;
        }

        key = "HomeMenuDisplayOrder";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.HomeMenuDisplayOrder = value;
        }

        key = "IsDefaultMenu";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.IsDefaultMenu = value;
        }

        key = "IsSystemMenu";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.IsSystemMenu = value;
        }

        key = "ItemIDs";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.ItemIDs = value;
        }
        key = "MenuType";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.MenuType = value;
        }
        key = "HeaderCaptionList";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.HeaderCaptionList = value;
        }
        key = "HeaderCaptionDetails";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.HeaderCaptionDetails = value;
        }
        key = "HomeTemplateID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.HomeTemplateID = value;
        }

        key = "IsMoreMenu";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.IsMoreMenu = value;
        }

        key = "MoreMenuDisplayOrder";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            menu.MoreMenuDisplayOrder = value;
        }

        // The three group keys are checked with has() first and are copied only when present and
        // non-blank.
        if (dataObj.has("IsHomeMenuGroup")) {
            key = "IsHomeMenuGroup";
            value = dataObj.optString(key);
            if (!UtilClass.isNullOrBlank(value)) {
                menu.IsHomeMenuGroup = value;
            }
        }
        if (dataObj.has("GroupMenuDisplayOrder")) {
            key = "GroupMenuDisplayOrder";
            value = dataObj.optString(key);
            if (!UtilClass.isNullOrBlank(value)) {
                menu.GroupMenuDisplayOrder = value;
            }
        }
        if (dataObj.has("GroupParentId")) {
            key = "GroupParentId";
            value = dataObj.optString(key);
            if (!UtilClass.isNullOrBlank(value)) {
                menu.GroupParentID = value;
            }
        }

        // download the menu icon, preferring the CDN when it has the file
        if (!UtilClass.isNullOrBlank(menu.MenuIconServerPath)) {
            String iconName = "";
            iconName = menu.MenuIconServerPath.substring(menu.MenuIconServerPath.lastIndexOf('/') + 1);
            // The default icon URL is the fixed asset host followed by the server path, and it is
            // also the fallback used in the CDN branch.
            final String backgroundImageUrl = "https://assets.example/" + menu.MenuIconServerPath;
            String menuimagepath = backgroundImageUrl;
            // With CDN on, the CDN copy is kept only when the HEAD request returns 200. Any other
            // status switches to the fallback URL. An IOException also switches to the fallback URL.
            if (UtilClass.IS_CDN) {
                // The CDN URL is UtilClass.IMAGE_URL_CDN plus the same server path; the HEAD
                // request asks only for the status, not the image.
                menuimagepath = UtilClass.IMAGE_URL_CDN + menu.MenuIconServerPath;
                try {
                    URL imageurl = new URL(menuimagepath);
                    HttpURLConnection huc1 = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageurl.openConnection());
                    huc1.setRequestMethod("HEAD");
                    int responseCode = huc1.getResponseCode();

                    if (responseCode == 200) {
                        System.out.println("FILE_EXISTS");
                    } else {
                        System.out.println("FILE_NOT_EXISTS:" + menuimagepath);
                        menuimagepath = backgroundImageUrl;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    menuimagepath = backgroundImageUrl;

                }
            }
            System.out.println("menuimagepath:" + menuimagepath);
            // The bytes come from whichever URL is left after the check and are stored on the
            // model, so each menu with an icon costs one download during parsing, plus one HEAD
            // request when CDN is on.
            menu.MenuImageBlob = new HttpManager().getByteArray(menuimagepath);
        }


        return menu;
    }

}
