/*
 * Maps one Firestore attendee document onto an Attendee model and can adjust the device's Firebase
 * topic subscriptions for one attendee. doParse reads each known key only when it is present. Text
 * values are passed through UtilClass.dataEncryption, boolean flags become "true" or "false"
 * strings, and IDs are copied as plain text. After mapping, if the document's ID matches atnid,
 * the mark-safe flag decides which of two event topics to join and which to leave. cloneAttendee
 * copies a finished model under a different group ID.
 */
package ws.e2m.main.parser.firebase;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.Map;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

public class ParseAttendee {

    /**
     * Any exception in the outer block stops mapping at that key but still returns the partly
     * filled model, so callers can receive an Attendee whose later fields are unset.
     */
    public Attendee doParse(QueryDocumentSnapshot dataset, String atnid) {

        // Created before the try so that an object is returned even if the first read throws.
        Attendee attendeeDO = new Attendee();

        try {


            /// Firestore database

            if (dataset.get("AgendaViewType") != null) {
                // AgendaViewType, Attending, EventID, ID and UserGroupID are stored through
                // toString without dataEncryption, whatever type Firestore holds for them.
                attendeeDO.agendaViewType = dataset.get("AgendaViewType").toString();
            }
            if (dataset.get("Attended") != null) {
                // getBoolean returns a Boolean, and toString turns it into "true" or "false", the
                // form the topic check below compares against.
                attendeeDO.Attended = dataset.getBoolean("Attended").toString();
            }
            if (dataset.get("Attending") != null) {
                attendeeDO.attending = dataset.get("Attending").toString();
            }
            if (dataset.get("CallingCode") != null) {
                String call_code = dataset.get("CallingCode").toString();
                if (!UtilClass.isNullOrBlank(call_code)) {
                    // Only non-blank text is passed to dataEncryption; an empty CallingCode leaves
                    // the field unset.
                    attendeeDO.CallingCode = UtilClass.dataEncryption(call_code);
                }
            }
            if (dataset.get("CannotViewOrSchedule") != null) {
                attendeeDO.cannotView = dataset.getBoolean("CannotViewOrSchedule").toString();
            }
            if (dataset.get("Company") != null) {
                String company = dataset.get("Company").toString();
                if (!UtilClass.isNullOrBlank(company)) {
                    attendeeDO.company = UtilClass.dataEncryption(company);
                }
            }
            if (dataset.get("CountryName") != null) {
                String cntry_name = dataset.get("CountryName").toString();
                if (!UtilClass.isNullOrBlank(cntry_name)) {
                    attendeeDO.CountryName = UtilClass.dataEncryption(cntry_name);
                }
            }
            if (dataset.get("Designation") != null) {
                String designation = dataset.get("Designation").toString();
                if (!UtilClass.isNullOrBlank(designation)) {
                    attendeeDO.designation = UtilClass.dataEncryption(designation);
                }
            }
            if (dataset.get("Email") != null) {
                String email = dataset.get("Email").toString();
                if (!UtilClass.isNullOrBlank(email)) {
                    attendeeDO.email = UtilClass.dataEncryption(email);
                }
            }
            if (dataset.get("EventID") != null) {
                attendeeDO.eventID = dataset.get("EventID").toString();
            }
            if (dataset.get("FirstName") != null) {
                String first_nm = dataset.get("FirstName").toString();
                if (!UtilClass.isNullOrBlank(first_nm)) {
                    // Names, phone and similar values are trimmed before dataEncryption, while
                    // Company, Email and Designation are passed on as stored.
                    attendeeDO.firstName = UtilClass.dataEncryption(first_nm.trim());
                }
            }
            // The ID is kept as plain text because the topic check compares it directly with
            // atnid.
            if (dataset.get("ID") != null) {
                attendeeDO.attendeeID = dataset.get("ID").toString();
            }
            if (dataset.get("IsEmailDisabled") != null) {
                attendeeDO.isEmailDisabled = dataset.getBoolean("IsEmailDisabled").toString();
            }
            if (dataset.get("IsExhibitor") != null) {
                attendeeDO.isExhibitor = dataset.getBoolean("IsExhibitor").toString();
            }
            if (dataset.get("IsMarkedSafe") != null) {
                attendeeDO.isMarkSafe = dataset.getBoolean("IsMarkedSafe").toString();
            }
            if (dataset.get("IsMessageDisabled") != null) {
                attendeeDO.isMessageDisabled = dataset.getBoolean("IsMessageDisabled").toString();
            }
            if (dataset.get("IsPhoneNoDisabled") != null) {
                attendeeDO.isPhoneNoDisabled = dataset.getBoolean("IsPhoneNoDisabled").toString();
            }
            if (dataset.get("IsShowCheckinDisabled") != null) {
                attendeeDO.isShowCheckedInDisabled = dataset.getBoolean("IsShowCheckinDisabled").toString();
            }
            if (dataset.get("IsShowInAttendeeDisabled") != null) {
                attendeeDO.isShowAttendeeListDisabled = dataset.getBoolean("IsShowInAttendeeDisabled").toString();
            }
            if (dataset.get("IsShowNetworkingDisabled") != null) {
                attendeeDO.isShowNetworkingDisabled = dataset.getBoolean("IsShowNetworkingDisabled").toString();
            }
            if (dataset.get("IsVisible") != null) {
                attendeeDO.IsVisible = dataset.getBoolean("IsVisible").toString();
            }
            if (dataset.get("LastName") != null) {
                String last_nm = dataset.get("LastName").toString();
                if (!UtilClass.isNullOrBlank(last_nm)) {
                    attendeeDO.lastName = UtilClass.dataEncryption(last_nm.trim());
                }
            }
            // Name is mapped separately from FirstName and LastName; no value is built from the
            // two parts here.
            if (dataset.get("Name") != null) {
                String att_name = dataset.get("Name").toString();
                if (!UtilClass.isNullOrBlank(att_name)) {
                    attendeeDO.attendeeName = UtilClass.dataEncryption(att_name.trim());
                }
            }
            if (dataset.get("Phone") != null) {
                String phone = dataset.get("Phone").toString();
                if (!UtilClass.isNullOrBlank(phone)) {
                    attendeeDO.phone = UtilClass.dataEncryption(phone.trim());
                }
            }
            if (dataset.get("PriorityOrder") != null) {
                String priorityid = dataset.get("PriorityOrder").toString();
                // A PriorityOrder of "0" is treated like a missing one and leaves the field unset
                // instead of storing a zero.
                if (!UtilClass.isNullOrBlank(priorityid) && !priorityid.equalsIgnoreCase("0")) {
                    attendeeDO.PriorityOrder = UtilClass.dataEncryption(priorityid.trim());
                }
            }
            if (dataset.get("PrivateViewPrivateSchedule") != null) {
                attendeeDO.privateView = dataset.getBoolean("PrivateViewPrivateSchedule").toString();
            }
            if (dataset.get("Profile") != null) {
                String profile = dataset.get("Profile").toString();
                if (!UtilClass.isNullOrBlank(profile)) {
                    attendeeDO.profile = UtilClass.dataEncryption(profile);
                    // simplifiedprofile is derived from the value already passed through
                    // dataEncryption, not from the raw profile text.
                    attendeeDO.simplifiedprofile = UtilClass.removeHTML(attendeeDO.profile);
                }
            }
            if (dataset.get("Salutation") != null) {
                String salutation = dataset.get("Salutation").toString();
                if (!UtilClass.isNullOrBlank(salutation)) {
                    attendeeDO.Salutation = UtilClass.dataEncryption(salutation.trim());
                }
            }
            if (dataset.get("SocialLinks") != null) {
                Object obj = dataset.get("SocialLinks");
                // SocialLinks is used only when Firestore returns it as a map. Each entry is cast
                // to String, so a non-text value throws, and the outer catch ends mapping there,
                // leaving UserGroupID and the later keys unset.
                if (obj instanceof Map) {
                    Map social_link = (Map) obj;

                    if (social_link.containsKey("Facebook")) {
                        String facebook = (String) social_link.get("Facebook");
                        if (!UtilClass.isNullOrBlank(facebook)) {
                            attendeeDO.facebook = UtilClass.dataEncryption(facebook.trim());
                        }
                    }
                    if (social_link.containsKey("Twitter")) {
                        String twitter = (String) social_link.get("Twitter");
                        if (!UtilClass.isNullOrBlank(twitter)) {
                            attendeeDO.twitter = UtilClass.dataEncryption(twitter.trim());
                        }
                    }
                    if (social_link.containsKey("LinkedIn")) {
                        String linkedin = (String) social_link.get("LinkedIn");
                        if (!UtilClass.isNullOrBlank(linkedin)) {
                            attendeeDO.linkedIn = UtilClass.dataEncryption(linkedin.trim());
                        }
                    }
                }
            }
            // Stored as plain text; cloneAttendee replaces this value with its gid argument.
            if (dataset.get("UserGroupID") != null) {
                attendeeDO.groupId = dataset.get("UserGroupID").toString();
            }

            if (dataset.get("UserImage") != null) {
                String img_url = dataset.get("UserImage").toString();
                if (!UtilClass.isNullOrBlank(img_url)) {

                    if (img_url.toLowerCase().startsWith("http") || img_url.toLowerCase().startsWith("https")) {
                        attendeeDO.attendeeImage = UtilClass.dataEncryption(img_url);
                    } else {
                        attendeeDO.attendeeImage = UtilClass.dataEncryption("https://cms.example/" + img_url);
                    }
                }
            }

            // The QR path is stored as given, with no host prefix added, unlike UserImage.
            if (dataset.get("UserProfileCustomQRPath") != null) {
                String qr_image = dataset.get("UserProfileCustomQRPath").toString();
                if (!UtilClass.isNullOrBlank(qr_image)) {
                    attendeeDO.UserProfileCustomQRPath = UtilClass.dataEncryption(qr_image);
                }
            }

            if (dataset.get("UserType") != null) {
                String user_type = dataset.get("UserType").toString();
                if (!UtilClass.isNullOrBlank(user_type)) {
                    attendeeDO.UserType = UtilClass.dataEncryption(user_type);
                }
            }


            // This inner try keeps a topic failure from discarding the mapped model; if attendeeID
            // or isMarkSafe was never set, the resulting exception is printed and no topic
            // changes.
            try {
                // Only the document for the attendee given as atnid changes subscriptions; a null
                // atnid makes equalsIgnoreCase return false, so nothing changes.
                if (attendeeDO.attendeeID.equalsIgnoreCase(atnid)) {
                    // The two topics are kept mutually exclusive: with eventID 42 and IsMarkedSafe
                    // true, the device joins 42_GMAS and leaves 42_GYTA; with false, it joins
                    // 42_GYTA and leaves 42_GMAS.
                    if (attendeeDO.isMarkSafe.equalsIgnoreCase("true")) {
                        // Topic names are the event ID plus a fixed suffix, so subscriptions are
                        // kept per event.
                        UtilClass.getInstance().firebaseTopicSubscribe(attendeeDO.eventID + "_GMAS");
                        UtilClass.getInstance().firebaseTopicUnsubscribe(attendeeDO.eventID + "_GYTA");
                    } else {
                        UtilClass.getInstance().firebaseTopicSubscribe(attendeeDO.eventID + "_GYTA");
                        UtilClass.getInstance().firebaseTopicUnsubscribe(attendeeDO.eventID + "_GMAS");
                    }
                }
            } catch (Exception t) {
                t.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return attendeeDO;
    }

    /**
     * Builds a field-by-field copy of att with groupId replaced by gid. Every other field,
     * including lastUpdatedDate, fName and lName, which doParse never sets, is copied as the same
     * reference.
     */
    public Attendee cloneAttendee(Attendee att, String gid) {

        Attendee atn = new Attendee();

        atn.eventID = att.eventID;
        atn.agendaViewType = att.agendaViewType;
        atn.Attended = att.Attended;
        atn.attending = att.attending;
        atn.CallingCode = att.CallingCode;
        atn.cannotView = att.cannotView;
        atn.company = att.company;
        atn.CountryName = att.CountryName;
        atn.designation = att.designation;
        atn.email = att.email;
        atn.firstName = att.firstName;
        atn.attendeeID = att.attendeeID;
        atn.isEmailDisabled = att.isEmailDisabled;
        atn.isExhibitor = att.isExhibitor;
        atn.isMarkSafe = att.isMarkSafe;
        atn.isMessageDisabled = att.isMessageDisabled;
        atn.isPhoneNoDisabled = att.isPhoneNoDisabled;
        atn.isShowCheckedInDisabled = att.isShowCheckedInDisabled;
        atn.isShowAttendeeListDisabled = att.isShowAttendeeListDisabled;
        atn.isShowNetworkingDisabled = att.isShowNetworkingDisabled;
        atn.IsVisible = att.IsVisible;
        atn.lastName = att.lastName;
        atn.attendeeName = att.attendeeName;
        atn.phone = att.phone;
        atn.PriorityOrder = att.PriorityOrder;
        atn.privateView = att.privateView;
        atn.profile = att.profile;
        atn.simplifiedprofile = att.simplifiedprofile;
        atn.Salutation = att.Salutation;
        atn.facebook = att.facebook;
        atn.twitter = att.twitter;
        atn.linkedIn = att.linkedIn;
        atn.groupId = gid;
        atn.attendeeImage = att.attendeeImage;
        atn.UserProfileCustomQRPath = att.UserProfileCustomQRPath;
        atn.UserType = att.UserType;
        atn.lastUpdatedDate = att.lastUpdatedDate;
        atn.fName = att.fName;
        atn.lName = att.lName;

        return atn;

    }

}
