/*
 * Holds one menu-group sync payload read from JSON and applies it to the local database through
 * doParseMenuGroup. That method works in a fixed order. It first deletes the rows listed in
 * deleted for the current event, then records lastModifiedDate as the MENUGROUPS update time. Next
 * it resolves each group's icon to a local file, downloading it when absent, and finally hands the
 * whole data list to DataBaseHandler for insert or update. The context passed in is kept in a
 * field and used to find the icon directory.
 */
package ws.e2m.main.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class MenuGroups {

    /**
     * Gson fills these fields from the keys named in SerializedName, so the JSON key "Data"
     * becomes data, and Expose marks each one for Gson's expose-only mode.
     */
    @Expose
    @SerializedName("Data")
    private List<MenuGroup> data = null;

    @Expose
    @SerializedName("RevisionNo")
    private int revisionNo;

    @Expose
    @SerializedName("DataType")
    private String dataType;

    @Expose
    @SerializedName("Deleted")
    private String deleted;


    @Expose
    @SerializedName("LastModifiedDate")
    private String lastModifiedDate;

    Context context;

    public List<MenuGroup> getData() {
        return data;
    }

    public void setData(List<MenuGroup> data) {
        this.data = data;
    }



    public int getRevisionNo() {
        return revisionNo;
    }

    public void setRevisionNo(int revisionNo) {
        this.revisionNo = revisionNo;
    }



    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }


    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Turns a comma-separated ID string into a SQL IN list: each piece is trimmed, any single
     * quotes inside it are doubled, and it is wrapped in single quotes, so "5, 7,O'K" gives
     * '5','7','O''K'.
     */
    private static String toQuotedList(String csv) {
        StringBuilder sb = new StringBuilder();
        for (String id : csv.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(id.trim().replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    public void doParseMenuGroup(DataBaseHandler dbHandler, String currentEventID, Context con)
    {
        this.context =con;

        if (!CommonUtils.isNullOrEmpty(deleted)&& !UtilClass.isNullOrBlank(deleted)) {
            deleted = UtilClass.removeCommaAtEnd(deleted);

            // escape double quotes so the event ID cannot break out of the SQL string literal
            String safeEventID = currentEventID == null ? null : currentEventID.replace("\"", "\"\"");
            String deleteQuery = "DELETE FROM MenuGroup WHERE EventID=\"" + safeEventID + "\" AND ID IN (" + toQuotedList(deleted) + ")";
            dbHandler.ExecuteRequest(deleteQuery);
        }

        // The update time is stored only when it is non-blank and differs from
        // UtilClass.BLANK_DATE.
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("MENUGROUPS", lastModifiedDate,currentEventID,null);
        }

        if (data != null ) {

            for (int i=0;i<data.size();i++){

                // Null entries are skipped here but stay in the list that is passed to
                // insertorupdateMenuGroup.
                if (data.get(i)!=null){

                    if (!UtilClass.isNullOrBlank(data.get(i).getImageUrl())){

                        // The file name is the text after the last slash, so "icons/menu/food.png"
                        // gives "food.png".
                        String imageName = data.get(i).getImageUrl().substring(data.get(i).getImageUrl().lastIndexOf('/') + 1);

                        String fileAbsolutePath = UtilClass.getInstance().setMenuGroupIconsDirPath(context);

                        File f = new File(fileAbsolutePath, imageName);
                        // An existing file is reused. Otherwise the URL is built from a fixed base
                        // plus the relative image URL, and the name returned by the download
                        // becomes the local path.
                        if (!f.exists()) {
                            String mainImageName = new HttpManager().downloadFromUrl("https://cms.example/" + data.get(i).getImageUrl(), fileAbsolutePath, imageName.trim());
                            data.get(i).setMenuGroupIconLocalPath(mainImageName);

                        } else {
                            data.get(i).setMenuGroupIconLocalPath(f.getAbsolutePath());

                        }

                        // Only groups with an image URL reach this step; for them, a display order
                        // of 0 is replaced by 999999.
                        if (data.get(i).getHomeMenuDisplayOrder()==0){
                            data.get(i).setHomeMenuDisplayOrder(999999);
                        }

                    }
                }
            }

            dbHandler.insertorupdateMenuGroup(data);

        }

    }
}
