package ws.e2m.main.models;

import android.database.Cursor;

/**
 * One entry of the event's menu, as stored in the Menu table. ID is the menu index that
 * MainHome_Activity.onOptionsItemSelectedForDynamicMenu opens; the flags say where the entry
 * shows (side menu, home, footer, a home menu group).
 */
public class Menu {

	public String ID;
	public String EventID;
	public String Text = "";
	public String Description = "";
	public String DisplayOrder = "0";
	public String ParentID = "0";
	public String PrivilegeCodes = "";
	public String MenuIconServerPath = "";
	public byte[] MenuImageBlob;
	public String IsFooter = "false";
	public String BottomDisplayOrder = "0";
	public String IsHome = "false";
	public String HomeMenuDisplayOrder = "0";
	public String IsDefaultMenu = "false";
	public String IsSystemMenu = "false";
	public String ItemIDs = "";
	public String MenuType = "";
	public String HeaderCaptionList = "";
	public String HeaderCaptionDetails = "";
	public String HomeTemplateID = "";
	public String IsMoreMenu = "false";
	public String MoreMenuDisplayOrder = "0";
	public String IsHomeMenuGroup = "false";
	public String GroupMenuDisplayOrder = "0";
	public String GroupParentID = "";

	public void setObject(Cursor c) {
		for (int i = 0; i < c.getColumnCount(); i++) {
			String column = c.getColumnName(i);
			try {
				if (column.equals("MenuImageBlob")) {
					MenuImageBlob = c.getBlob(i);
				} else if (!c.isNull(i)) {
					Menu.class.getField(column).set(this, c.getString(i));
				}
			} catch (Exception e) {
				// a column without a field of the same name
			}
		}
	}
}
