/*
 * Stand-in that replaces zxing core's com.google.zxing.client.result.AddressBookParsedResult (it
 * is found first on the class path). The app was built on a zxing whose contact result also
 * carries the event's USERID, LOCID, SESSIONID and EVENTID fields of a badge vCard; zxing core
 * lacks them. It keeps the constructor zxing core's other contact parsers call, the getters the
 * app reads, and those four fields, which VCardResultParser fills.
 */
package com.google.zxing.client.result;

public final class AddressBookParsedResult extends ParsedResult {

    private final String[] names;
    private final String[] phoneNumbers;
    private final String[] emails;
    private final String[] addresses;
    private final String org;
    private final String title;
    private String userId;
    private String locId;
    private String sessionId;
    private String eventId;

    public AddressBookParsedResult(String[] names, String[] nicknames, String pronunciation,
                                   String[] phoneNumbers, String[] phoneTypes, String[] emails,
                                   String[] emailTypes, String instantMessenger, String note,
                                   String[] addresses, String[] addressTypes, String org,
                                   String birthday, String title, String[] urls, String[] geo) {
        super(ParsedResultType.ADDRESSBOOK);
        this.names = names;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.addresses = addresses;
        this.org = org;
        this.title = title;
    }

    AddressBookParsedResult(String[] names, String[] phoneNumbers, String[] emails, String[] addresses,
                            String org, String title, String userId, String locId, String sessionId,
                            String eventId) {
        this(names, null, null, phoneNumbers, null, emails, null, null, null, addresses, null, org,
                null, title, null, null);
        this.userId = userId;
        this.locId = locId;
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    public String[] getNames() {
        return names;
    }

    public String[] getPhoneNumbers() {
        return phoneNumbers;
    }

    public String[] getEmails() {
        return emails;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public String getOrg() {
        return org;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getLocId() {
        return locId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String getDisplayResult() {
        StringBuilder result = new StringBuilder();
        maybeAppend(names, result);
        maybeAppend(title, result);
        maybeAppend(org, result);
        maybeAppend(addresses, result);
        maybeAppend(phoneNumbers, result);
        maybeAppend(emails, result);
        return result.toString();
    }
}
