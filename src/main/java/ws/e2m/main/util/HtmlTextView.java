/*
 * Parses the given HTML into styled text with Html.fromHtml and installs LinkMovementMethod, which
 * makes the text's links respond to taps.
 */
package ws.e2m.main.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows HTML, its links tappable.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		setText(Html.fromHtml(html));
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
