/*
 * Reads a registration response whose RegistrationResponse object holds string fields and a
 * Products array, passes each value through EncryptionDecryption.decryptString, and stores the
 * results in the public fields. doParse first turns the passed guid into a key by running it
 * through decryptString with the "default" key. It then uses that key for the top-level fields and
 * hands it to getBeacon for each product. Callers read results from the fields after doParse
 * returns; any exception is swallowed silently, leaving whatever was set before it.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.BeconProduct;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParserBeaconProduct {


	public String IsSuccess;
	public String Message;
	public String ReturnMessage;
	public String ReturnMessageTitle;
	public String Major;
	public String Minor;
	/**
	 * Filled from the SensorCount key, not from a key named DeviceCount.
	 */
	public String DeviceCount;
	public String ImageUrl;

	/**
	 * Stays null when the response has no Products array; entries that are not JSON objects are
	 * skipped, so the list can be shorter than that array.
	 */
	public ArrayList<BeconProduct> mBeconProduct;


	public void doParse(String response, String str_guid) {

		// A null or blank response skips all parsing and leaves every field as it was.
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				JSONObject response_jsonobj = new JSONObject(response);
				JSONObject main_jsonobj = response_jsonobj.optJSONObject("RegistrationResponse");
				if (main_jsonobj != null) {


					String str_SenserCount = main_jsonobj.optString("SensorCount");
					String str_IsSuccess = main_jsonobj.optString("IsSuccess");
					String str_Message = main_jsonobj.optString("Message");
					String str_ReturnMessage = main_jsonobj.optString("ReturnMessage");
					String str_ReturnMessageTitle = main_jsonobj.optString("ReturnMessageTitle");
					String str_Major = main_jsonobj.optString("Major");
					String str_Minor = main_jsonobj.optString("Minor");
					String str_ImageUrl = main_jsonobj.optString("ImageUrl");


					// Reassigning str_guid here matters: every later decryptString call, including
					// those inside getBeacon, uses this derived key rather than the value passed
					// in.
					str_guid = EncryptionDecryption.decryptString(str_guid, "default");
					if (!UtilClass.isNullOrBlank(str_SenserCount)) {
						DeviceCount = EncryptionDecryption.decryptString(str_SenserCount, str_guid);
					}
					if (!UtilClass.isNullOrBlank(str_IsSuccess)) {
						IsSuccess = EncryptionDecryption.decryptString(str_IsSuccess, str_guid);
					}
					if (!UtilClass.isNullOrBlank(str_Message)) {
						Message = EncryptionDecryption.decryptString(str_Message, str_guid);
					}
					if (!UtilClass.isNullOrBlank(str_ReturnMessage)) {
						ReturnMessage = EncryptionDecryption.decryptString(str_ReturnMessage, str_guid);
					}
					if (!UtilClass.isNullOrBlank(str_ReturnMessageTitle)) {
						ReturnMessageTitle = EncryptionDecryption.decryptString(str_ReturnMessageTitle, str_guid);
					}
					if (!UtilClass.isNullOrBlank(str_Major)) {
						Major = EncryptionDecryption.decryptString(str_Major, str_guid);
					}
					if (!UtilClass.isNullOrBlank(str_Minor)) {
						Minor = EncryptionDecryption.decryptString(str_Minor, str_guid);
					}

					// Unlike the product ImgUrl, the top-level ImageUrl is stored as received,
					// without going through decryptString; a relative value such as img/a.png gets
					// the fixed host prefix.
					if (!UtilClass.isNullOrBlank(str_ImageUrl)) {
						if (str_ImageUrl.startsWith("http") || str_ImageUrl.startsWith("https")) {
							ImageUrl = str_ImageUrl;
						} else {
							ImageUrl = "https://cms.example/" + str_ImageUrl;
						}
					}

					JSONArray product_array = main_jsonobj.optJSONArray("Products");
					if (product_array != null) {
						int list_count = product_array.length();
						mBeconProduct = new ArrayList<>(list_count);
						for (int n = 0; n < list_count; n++) {
							JSONObject jsonObject = product_array.optJSONObject(n);
							if (jsonObject != null) {
								BeconProduct mBecon = getBeacon(jsonObject, str_guid);
								mBeconProduct.add(mBecon);
							}
						}
					}

				}
			} catch (Exception e) {
			}
		}

	}


	/**
	 * Builds one BeconProduct from a product object, using str_sk, the key derived in doParse;
	 * fields whose JSON value is missing or blank stay at their defaults.
	 */
	private BeconProduct getBeacon(JSONObject json_object, String str_sk) {

		BeconProduct mBecon = new BeconProduct();

		String str_description = json_object.optString("Description");
		String str_ImgUrl = json_object.optString("ImgUrl");
		String str_Make = json_object.optString("Make");
		String str_Price = json_object.optString("Price");
		String str_ProductId = json_object.optString("ProductId");
		String str_ProductName = json_object.optString("ProductName");
		String str_ProductURL = json_object.optString("ProductURL");


		if (!UtilClass.isNullOrBlank(str_description)) {
			mBecon.Description = EncryptionDecryption.decryptString(str_description, str_sk);
		}
		if (!UtilClass.isNullOrBlank(str_ImgUrl)) {
			// Decryption happens before the prefix check, so the scheme test runs on the decrypted
			// text and a relative path is prefixed only after decryption.
			str_ImgUrl = EncryptionDecryption.decryptString(str_ImgUrl, str_sk);

			if (str_ImgUrl.startsWith("http") || str_ImgUrl.startsWith("https")) {
				mBecon.ImgUrl = str_ImgUrl;
			} else {
				mBecon.ImgUrl = "https://cms.example/" + str_ImgUrl;
			}
		}
		if (!UtilClass.isNullOrBlank(str_Make)) {
			mBecon.Make = EncryptionDecryption.decryptString(str_Make, str_sk);
		}
		if (!UtilClass.isNullOrBlank(str_Price)) {
			mBecon.Price = EncryptionDecryption.decryptString(str_Price, str_sk);
		}
		if (!UtilClass.isNullOrBlank(str_ProductId)) {
			mBecon.ProductId = EncryptionDecryption.decryptString(str_ProductId, str_sk);
		}
		if (!UtilClass.isNullOrBlank(str_ProductName)) {
			mBecon.ProductName = EncryptionDecryption.decryptString(str_ProductName, str_sk);
		}
		if (!UtilClass.isNullOrBlank(str_ProductURL)) {
			mBecon.ProductURL = EncryptionDecryption.decryptString(str_ProductURL, str_sk);
		}

		return mBecon;
	}
}
