/*
 * Stand-in that replaces zxing core's com.google.zxing.client.result.VCardResultParser (it is
 * found first on the class path). The app was built on a zxing in which the vCard field matchers
 * are public (EmailLoginActivity reads TYPE, DATA and EVENT from a sign-in QR code with them) and
 * the contact result carries USERID, LOCID, SESSIONID and EVENTID. It parses a vCard into an
 * AddressBookParsedResult (names, phones, emails, addresses, org, title and those four fields) and
 * keeps the two matchers zxing core's VEventResultParser calls.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VCardResultParser extends ResultParser {

    @Override
    public AddressBookParsedResult parse(Result result) {
        String rawText = getMassagedText(result);
        if (!rawText.regionMatches(true, 0, "BEGIN:VCARD", 0, 11)) {
            return null;
        }
        String[] names = values(matchVCardPrefixedField("FN", rawText, true, false));
        if (names == null) {
            names = formattedNames(matchVCardPrefixedField("N", rawText, true, true));
        }
        return new AddressBookParsedResult(names,
                values(matchVCardPrefixedField("TEL", rawText, true, false)),
                values(matchVCardPrefixedField("EMAIL", rawText, true, false)),
                joinedParts(matchVCardPrefixedField("ADR", rawText, true, true)),
                first(joinedParts(matchVCardPrefixedField("ORG", rawText, true, true))),
                value(matchSingleVCardPrefixedField("TITLE", rawText, true, false)),
                value(matchSingleVCardPrefixedField("USERID", rawText, true, false)),
                value(matchSingleVCardPrefixedField("LOCID", rawText, true, false)),
                value(matchSingleVCardPrefixedField("SESSIONID", rawText, true, false)),
                value(matchSingleVCardPrefixedField("EVENTID", rawText, true, false)));
    }

    /**
     * Every line whose property name (without a "group." prefix) is prefix, ignoring case. Each
     * match is [value, parameter...]; the value has its escapes undone, is trimmed if asked, and
     * with parseFieldDivider has its ';'-separated parts on separate lines. Null when none match.
     */
    public static List<List<String>> matchVCardPrefixedField(CharSequence prefix, String rawText,
                                                             boolean trim, boolean parseFieldDivider) {
        List<List<String>> matches = new ArrayList<>();
        String unfolded = rawText.replaceAll("\r?\n[ \t]", "");
        for (String line : unfolded.split("\r\n|\r|\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].substring(head[0].lastIndexOf('.') + 1);
            if (!name.equalsIgnoreCase(prefix.toString())) {
                continue;
            }
            String value = line.substring(colon + 1);
            if (parseFieldDivider) {
                value = value.replaceAll("(?<!\\\\);", "\n");
            }
            value = value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",")
                    .replace("\\;", ";").replace("\\\\", "\\");
            if (trim) {
                value = value.trim();
            }
            if (value.isEmpty()) {
                continue;
            }
            List<String> match = new ArrayList<>();
            match.add(value);
            match.addAll(Arrays.asList(head).subList(1, head.length));
            matches.add(match);
        }
        return matches.isEmpty() ? null : matches;
    }

    /** The first match of matchVCardPrefixedField, or null. */
    public static List<String> matchSingleVCardPrefixedField(CharSequence prefix, String rawText,
                                                             boolean trim, boolean parseFieldDivider) {
        List<List<String>> matches = matchVCardPrefixedField(prefix, rawText, trim, parseFieldDivider);
        return matches == null ? null : matches.get(0);
    }

    private static String value(List<String> match) {
        return match == null ? null : match.get(0);
    }

    private static String first(String[] values) {
        return values == null ? null : values[0];
    }

    private static String[] values(List<List<String>> matches) {
        if (matches == null) {
            return null;
        }
        String[] out = new String[matches.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = matches.get(i).get(0);
        }
        return out;
    }

    /** Structured values (one part a line) as one line, empty parts left out. */
    private static String[] joinedParts(List<List<String>> matches) {
        String[] values = values(matches);
        if (values == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            StringBuilder sb = new StringBuilder();
            for (String part : values[i].split("\n")) {
                if (!part.trim().isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(part.trim());
                }
            }
            values[i] = sb.toString();
        }
        return values;
    }

    /** N is family;given;additional;prefix;suffix: shown as prefix given additional family suffix. */
    private static String[] formattedNames(List<List<String>> matches) {
        String[] values = values(matches);
        if (values == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            String[] p = Arrays.copyOf(values[i].split("\n", -1), 5);
            StringBuilder sb = new StringBuilder();
            for (int k : new int[] {3, 1, 2, 0, 4}) {
                if (p[k] != null && !p[k].trim().isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(p[k].trim());
                }
            }
            values[i] = sb.toString();
        }
        return values;
    }
}
