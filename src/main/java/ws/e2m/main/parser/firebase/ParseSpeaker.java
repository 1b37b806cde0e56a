package ws.e2m.main.parser.firebase;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import ws.e2m.main.models.Speaker;
import ws.e2m.main.util.UtilClass;

/**
 * Builds a Speaker from a Firestore document of the speaker list. The document id is the
 * speaker's id; "IsFeaturedSpeaker" and "ShowEmail" are booleans, the other fields text.
 */
public class ParseSpeaker {

    /**
     * A field that fails to read ends parsing with the fields read so far. Without "Name" the
     * shown name is the first and last name.
     */
    public Speaker doParse(QueryDocumentSnapshot dataset) {
        Speaker speaker = new Speaker();
        try {
            speaker.instanceId = dataset.getId();
            speaker.Salutation = text(dataset, "Salutation");
            speaker.fName = text(dataset, "FirstName");
            speaker.lName = text(dataset, "LastName");
            speaker.speakerFirstName = speaker.fName == null ? "" : speaker.fName.trim();
            speaker.speakerLastName = speaker.lName == null ? "" : speaker.lName.trim();
            speaker.speakerName = text(dataset, "Name");
            if (UtilClass.isNullOrBlank(speaker.speakerName)) {
                speaker.speakerName = (speaker.speakerFirstName + " " + speaker.speakerLastName).trim();
            }
            speaker.company = text(dataset, "Company");
            speaker.designation = text(dataset, "Designation");
            speaker.email = text(dataset, "Email");
            speaker.phone = text(dataset, "Phone");
            speaker.city = text(dataset, "City");
            speaker.state = text(dataset, "State");
            speaker.country = text(dataset, "Country");
            speaker.speakerProfile = text(dataset, "Profile");
            speaker.speakerImage = text(dataset, "Image");
            speaker.sessions = text(dataset, "Sessions");
            speaker.facebook = text(dataset, "Facebook");
            speaker.twitter = text(dataset, "Twitter");
            speaker.linkedIn = text(dataset, "LinkedIn");
            speaker.website = text(dataset, "Website");
            speaker.lastUpdatedDate = text(dataset, "LastUpdatedDate");
            speaker.meetingAttendeeList = text(dataset, "MeetingAttendeeList");
            if (dataset.get("IsFeaturedSpeaker") != null) {
                speaker.isFeaturedSpeaker = dataset.getBoolean("IsFeaturedSpeaker").toString();
            }
            if (dataset.get("ShowEmail") != null) {
                speaker.showEmail = dataset.getBoolean("ShowEmail").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speaker;
    }

    private static String text(QueryDocumentSnapshot dataset, String field) {
        return dataset.get(field) == null ? null : dataset.get(field).toString();
    }
}
