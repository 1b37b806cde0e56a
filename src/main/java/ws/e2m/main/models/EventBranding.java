package ws.e2m.main.models;

import android.database.Cursor;
import android.graphics.Color;

/**
 * An event's branding colours, as "#RRGGBB" texts. The getters give the colour values; a missing
 * or unreadable colour falls back to the app's default.
 */
public class EventBranding {

	public String topBar = "#1F4E79";
	public String headerBar = "#2E75B6";
	public String font = "#FFFFFF";
	public String iconback = "#1F4E79";

	public int getTopBar() {
		return parse(topBar, "#1F4E79");
	}

	public int getHeaderBar() {
		return parse(headerBar, "#2E75B6");
	}

	public int getFont() {
		return parse(font, "#FFFFFF");
	}

	public int getIconback() {
		return parse(iconback, "#1F4E79");
	}

	public void setObject(Cursor c) {
		topBar = value(c, "TopBarColor", topBar);
		headerBar = value(c, "HeaderBarColor", headerBar);
		font = value(c, "FontColor", font);
		iconback = value(c, "IconBackColor", iconback);
	}

	private static String value(Cursor c, String column, String fallback) {
		int index = c.getColumnIndex(column);
		String value = index < 0 ? null : c.getString(index);
		return value == null || value.trim().length() == 0 ? fallback : value.trim();
	}

	private static int parse(String color, String fallback) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return Color.parseColor(fallback);
		}
	}

	/**
	 * The font colour with the given alpha, two hex digits ("ff" opaque).
	 */
	public int getFont(String alpha) {
		return parse("#" + alpha + font.replace("#", ""), "#" + alpha + "FFFFFF");
	}
}
