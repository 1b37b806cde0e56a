/*
 * Reads an encrypted exhibitor answer in two steps. First, responseID is decrypted with the
 * "default" key to get the answer's own key, held in the field key. Then value() uses that key to
 * decrypt each exhibitor, exhibitor type and product field. Types and products go through
 * getLayoutChildren with types "7" and "19". lastModifiedDate and deleted are read without
 * decryption. Because value() depends on key, it must not run before key is set in doParse.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Reads the Exhibitors answer. Its values are encrypted with the answer's key, which the
 * ResponseID header carries encrypted with the shared key: "Exhibitors", "ExhibitorTypes"
 * (LayoutChild type 7) and "Products" (type 19), with the plain "LastModifiedDate" and the
 * comma-separated ids of exhibitors "Deleted" since.
 */
public class ParseExhibitor {

	public String eventID;
	public String lastModifiedDate;
	public String deleted;
	/**
	 * Each list is null when its array is missing from the answer or when parsing fails before it
	 * is reached.
	 */
	public ArrayList<Exhibitor> exhibitorList;
	public ArrayList<LayoutChild> layoutChildList;
	public ArrayList<LayoutChild> productList;

	private String key;

	public void doParse(String response, String eventID, String parentID, String id, String responseID) {
		// Set before the blank check, so eventID is recorded even when the response is empty and
		// nothing else is parsed.
		this.eventID = eventID;
		if (UtilClass.isNullOrBlank(response)) {
			return;
		}
		try {
			// Must come first: every value() call below decrypts with this key.
			key = EncryptionDecryption.decryptString(responseID, "default");
			JSONObject root = new JSONObject(response);
			lastModifiedDate = root.optString("LastModifiedDate");
			// Kept as the raw comma-separated string, trailing comma included if it was sent.
			deleted = root.optString("Deleted");
			JSONArray exhibitors = root.optJSONArray("Exhibitors");
			if (exhibitors != null) {
				exhibitorList = new ArrayList<Exhibitor>();
				for (int i = 0; i < exhibitors.length(); i++) {
					JSONObject o = exhibitors.optJSONObject(i);
					if (o != null) {
						Exhibitor exhibitor = new Exhibitor();
						exhibitor.eventID = eventID;
						exhibitor.instanceId = value(o, "instanceId");
						exhibitor.exhibitorName = value(o, "exhibitorName");
						exhibitor.description = value(o, "description");
						exhibitor.typeID = value(o, "typeID");
						exhibitor.booth = value(o, "booth");
						exhibitor.geoLocation = value(o, "geoLocation");
						exhibitor.email = value(o, "email");
						exhibitor.phone = value(o, "phone");
						exhibitor.website = value(o, "website");
						exhibitor.logo = value(o, "logo");
						exhibitor.productIDs = value(o, "productIDs");
						exhibitorList.add(exhibitor);
					}
				}
			}
			// Types and products share one shape, key, value and displayName, and differ only in
			// the LayoutChild type.
			layoutChildList = getLayoutChildren(root.optJSONArray("ExhibitorTypes"), "7");
			productList = getLayoutChildren(root.optJSONArray("Products"), "19");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, for a missing array. Non-object elements are skipped, and
	 * each child takes the current eventID field.
	 */
	private ArrayList<LayoutChild> getLayoutChildren(JSONArray array, String type) {
		if (array == null) {
			return null;
		}
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				LayoutChild child = new LayoutChild();
				child.eventID = eventID;
				child.type = type;
				child.key = value(o, "key");
				child.value = value(o, "value");
				child.displayName = value(o, "displayName");
				list.add(child);
			}
		}
		return list;
	}

	/** The decrypted value of name, or null when it is blank. */
	private String value(JSONObject o, String name) {
		// A blank value returns null, so it never reaches decryption.
		String text = o.optString(name);
		return UtilClass.isNullOrBlank(text) ? null : EncryptionDecryption.decryptString(text, key);
	}
}
