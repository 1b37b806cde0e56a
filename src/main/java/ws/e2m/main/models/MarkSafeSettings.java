/*
 * Reads the mark-safe message texts from the current Cursor row.
 */
package ws.e2m.main.models;

import android.database.Cursor;

/**
 * The event's texts for the mark-as-safe feature ("$$$" stands for a count).
 */
public class MarkSafeSettings {

	public String actionTakenCntMsg;
	public String yetToTakenCntMsg;
	public String assistButtonCaption = "";

	public void setObject(Cursor c) {
		actionTakenCntMsg = c.getString(c.getColumnIndexOrThrow("ActionTakenCntMsg"));
		yetToTakenCntMsg = c.getString(c.getColumnIndexOrThrow("YetToTakenCntMsg"));
		// Only the caption is turned from null into an empty string; the two count messages can
		// stay null.
		String caption = c.getString(c.getColumnIndexOrThrow("AssistButtonCaption"));
		assistButtonCaption = caption == null ? "" : caption;
	}
}
