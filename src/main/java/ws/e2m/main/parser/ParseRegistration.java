/*
 * Parses a sign-up response into a status message, a status code and a ProfileUser. doParse
 * decrypts the caller's encrypted user key and uses it to run Message and StatusCode through
 * decryptString. It then hands the UserInfo object to getUser with the same key. getUser decrypts
 * most profile fields, copies a few flags as plain text and downloads the QR image, so doParse
 * makes a network request whenever QRImagePath is present.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseRegistration {
    public String message;
    public String statusCode;
    /**
     * Replaced only when UserInfo is present. Otherwise it keeps its prior value, unless an
     * exception clears it.
     */
    public ProfileUser user;


    /**
     * userInfoCode is the encrypted user key and is decrypted with the fixed key code before any
     * field is read. Nothing is set when the response is blank or has no SignUpWithAllEvents
     * object. On an exception it is logged and message, statusCode and user are cleared.
     */
    public void doParse(String response, String userInfoCode) {

        if ((!UtilClass.isNullOrBlank(response))) {
            try {
                // Logs the whole raw response at error level before parsing.
                Log.e("response  == ", response.toString());
                JSONObject jObj = new JSONObject(response);
                JSONObject userInfoObj;
                String userKey;

                userInfoObj = jObj.optJSONObject("SignUpWithAllEvents");

                if ((userInfoObj != null)) {

                    String tempValue;
                    String keyCode = "default";
                    userKey = EncryptionDecryption.decryptString(userInfoCode, keyCode);
                    tempValue = userInfoObj.optString("Message");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        // Message and StatusCode are themselves encrypted values, so these fields
                        // hold the decrypted text, not the raw response value.
                        message = EncryptionDecryption.decryptString(tempValue, userKey);
                    }


                    tempValue = userInfoObj.optString("StatusCode");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        statusCode = EncryptionDecryption.decryptString(tempValue, userKey);
                    }


                    //get user profile obj
                    JSONObject profileObj = userInfoObj.optJSONObject("UserInfo");
                    if (profileObj != null) {
                        user = getUser(profileObj, userKey);

                    }

                }


            } catch (Exception ex) {
                Log.e("ParseRegistration", "Failed to parse registration response", ex);
                // Clearing all three outputs stops a caller from acting on a message or status
                // decrypted before the failure. Exceptions thrown inside getUser, including from
                // the image download, also land here.
                message = null;
                statusCode = null;
                user = null;
            }

        }
    }

    /**
     * Any field whose key is missing or blank stays at ProfileUser's default. Any exception from
     * decryptString or from the image download propagates up to doParse.
     */
    private ProfileUser getUser(JSONObject profileObj, String userKey) {
        ProfileUser u = new ProfileUser();
        String tempValue;

        tempValue = profileObj.optString("UserID");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.userID = EncryptionDecryption.decryptString(tempValue, userKey);
        }

        tempValue = profileObj.optString("FirstName");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.firstName = EncryptionDecryption.decryptString(tempValue, userKey);
        }

        tempValue = profileObj.optString("LastName");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.lastName = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("ImagePath");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.imagePath = EncryptionDecryption.decryptString(tempValue, userKey);
        }


        tempValue = profileObj.optString("City");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.city = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("Company");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.company = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("Designation");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.designation = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("State");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.state = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("ContactNo");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.contactNo = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("Profile");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.profile = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        // not encrypted
        tempValue = profileObj.optString("IsEmailDisabled");
        // IsEmailDisabled, IsMessagingDisabled and IsPhoneNoDisabled are stored exactly as
        // received, without decryptString.
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.isEmailDisabled = tempValue;
        }
        tempValue = profileObj.optString("IsMessagingDisabled");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.isMessagingDisabled = tempValue;
        }
        tempValue = profileObj.optString("IsPhoneNoDisabled");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.isPhoneNoDisabled = tempValue;
        }
        tempValue = profileObj.optString("IsGameTNCApplied");
        // Unlike the three flags just above, IsGameTNCApplied goes through decryptString.
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.isGameTNCApplied = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("QRImagePath");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            tempValue = EncryptionDecryption.decryptString(tempValue, userKey);
            // A decrypted value beginning with http is used as a full URL. On either branch the
            // image bytes are fetched and converted with getB64ByteArraytoString. qRImagePath
            // therefore ends up holding the image content as a string rather than a path.
            if (tempValue.startsWith("http") || tempValue.startsWith("https")) {
                byte data[] = new HttpManager().getByteArray(tempValue);
                String requiredString = UtilClass.getInstance().getB64ByteArraytoString(data);
                u.qRImagePath = requiredString;

            } else {
                // relative path: prefix the service base URL
                tempValue = "https://event-service.example/" + tempValue;

                byte data1[] = new HttpManager().getByteArray(tempValue);
                String requiredString1 = UtilClass.getInstance().getB64ByteArraytoString(data1);
                u.qRImagePath = requiredString1;
            }

        }

        tempValue = profileObj.optString("RoleID");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            // The RoleID value from the response is stored in RoleCode.
            u.RoleCode = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("IsE2mUser");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            // IsE2mUser is stored as received, without decryptString.
            u.isE2mUser = tempValue;
        }
        tempValue = profileObj.optString("Email");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.email = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("PrivateViewPrivateSchedule");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.privateView = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("CannotViewOrSchedule");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.cannotView = EncryptionDecryption.decryptString(tempValue, userKey);
        }

        // nested object
        JSONObject sLinkObj = profileObj.optJSONObject("SocialLinks");
        // SocialLinks is optional. When it is absent, the facebook, linkedIn and twitter fields
        // are left untouched.
        if (sLinkObj != null) {

            tempValue = sLinkObj.optString("Facebook");
            if (!UtilClass.isNullOrBlank(tempValue)) {
                u.facebook = EncryptionDecryption.decryptString(tempValue, userKey);
            }
            tempValue = sLinkObj.optString("LinkedIn");
            if (!UtilClass.isNullOrBlank(tempValue)) {
                u.linkedIn = EncryptionDecryption.decryptString(tempValue, userKey);
            }
            tempValue = sLinkObj.optString("Twitter");
            if (!UtilClass.isNullOrBlank(tempValue)) {
                u.twitter = EncryptionDecryption.decryptString(tempValue, userKey);
            }
        }

        tempValue = profileObj.optString("Country");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.Country = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("CountryID");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            u.CountryID = EncryptionDecryption.decryptString(tempValue, userKey);
        }
        tempValue = profileObj.optString("MakeMeVisible");
        // MakeMeVisible is kept whenever it is non-empty and is stored as received, without
        // decryptString.
        if (tempValue != null && tempValue.length() > 0) {
            u.MakeMeVisible = tempValue;
        }
        return u;
    }


}//end of class
