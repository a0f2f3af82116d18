/*
 * Builds an HTML string from the changelog XML resource, with a heading per release element
 * showing its version and date and a bullet line per change element. It then shows that string in
 * an AlertDialog with a close button.
 */
package com.velnotix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.XmlResourceParser;
import android.text.Html;

import org.xmlpull.v1.XmlPullParser;

/**
 * Lists the releases of res/xml/changelog.xml, newest first as written there, in a dialog.
 */
public class ChangeLogDialog {

	private final Activity activity;

	public ChangeLogDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		String html = "";
		try {
			XmlResourceParser parser = activity.getResources().getXml(R.xml.changelog);
			// nextText leaves the parser on the change's end tag, so next() carries on after that
			// change.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("release")) {
					html += "<h3>" + parser.getAttributeValue(null, "version") + " (" + parser.getAttributeValue(null, "date") + ")</h3>";
				} else if (event == XmlPullParser.START_TAG && parser.getName().equals("change")) {
					html += "&#8226; " + parser.nextText() + "<br>";
				}
			}
			parser.close();
		} catch (Exception e) {
			// Any parse or I/O failure becomes an unchecked exception, and no dialog is shown.
			throw new IllegalStateException(e);
		}
		new AlertDialog.Builder(activity)
			.setTitle(activity.getString(R.string.title_changelog))
			.setMessage(Html.fromHtml(html))
			.setPositiveButton(activity.getString(R.string.changelog_close), null)
			.show();
	}
}
