/*
 * Reads the sign-in settings in two steps. The inherited ParseUser.doParse finds the answer object
 * and fills the shared status fields. This class then adds the header text and four row arrays.
 * Three of those arrays become model objects through a reflective copy. ExceptionEmail rows become
 * two-element {ClientId, Email} arrays. The lists are created with the instance and only appended
 * to, so parsing twice with one instance adds the rows again.
 */
package ws.e2m.main.parser;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the app's sign-in settings: {"LoginType": {"StatusCode", "LoginType" (social sign-in
 * offered), "Register" (registration open), "HeaderText", "ClientData": [...], "SSODetail":
 * [...], "ExceptionEmail": [{"ClientId", "Email"}], "APIGateWaySettings": [...]}}. Rows name
 * their fields as the models do.
 */
public class ParseLoginType extends ParseUser {

	public String HeaderText;
	public ArrayList<ClientData> ClientDataList = new ArrayList<ClientData>();
	public ArrayList<SSODetail> SSODetailList = new ArrayList<SSODetail>();
	public ArrayList<String[]> ExceptionEmailList = new ArrayList<String[]>();
	public ArrayList<APIGateWayData> apiGateWaydataList = new ArrayList<APIGateWayData>();

	public void doParse(String response) {
		super.doParse(response, "default", null);
		// result stays null when the response is blank or none of its top-level values is an
		// object. In that case nothing is added to the lists.
		if (result == null) {
			return;
		}
		// Goes through value(), so a blank header becomes null, and it is decrypted when a user
		// key is set. The row values below are read raw through getJsonValue.
		HeaderText = value(result, "HeaderText");
		JSONArray rows = result.optJSONArray("ClientData");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			ClientDataList.add(fill(new ClientData(), rows.optJSONObject(i)));
		}
		rows = result.optJSONArray("SSODetail");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			SSODetailList.add(fill(new SSODetail(), rows.optJSONObject(i)));
		}
		rows = result.optJSONArray("ExceptionEmail");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			ExceptionEmailList.add(new String[]{UtilClass.getJsonValue(row, "ClientId"), UtilClass.getJsonValue(row, "Email")});
		}
		rows = result.optJSONArray("APIGateWaySettings");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			apiGateWaydataList.add(fill(new APIGateWayData(), rows.optJSONObject(i)));
		}
	}

	/**
	 * Sets each public String field of item, inherited ones included, whose name is a key of row.
	 * Other fields keep their defaults, and a null row leaves item untouched. Example: a model
	 * with public String fields Name and Url and a row {"Name":"A","X":"1"} gets Name "A" and Url
	 * unchanged.
	 */
	private <T> T fill(T item, JSONObject row) {
		for (Field field : item.getClass().getFields()) {
			if (row != null && row.has(field.getName()) && field.getType() == String.class) {
				try {
					field.set(item, UtilClass.getJsonValue(row, field.getName()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return item;
	}
}
