/*
 * Robolectric test of the about screen. It checks the title texts, then the feedback dialog, whose
 * first item sends a mail through a chooser and whose second opens the store page, then the
 * change-log and credits dialogs. tap clicks a view, runs the main looper so the click's work is
 * done, and returns the newest AlertDialog.
 */
package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylelin.android.menufeup.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private AboutActivity about;

    private AlertDialog tap(int id) {
        about.findViewById(id).performClick();
        // Runs the tasks queued on the main looper, so the dialog the click opens exists before
        // the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aboutShowsVersionFeedbackChangeLogAndCredits() {
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Menu FEUP", ((TextView) about.findViewById(R.id.about_title_up_textView)).getText().toString());
        assertEquals("v1.0 (2013)", ((TextView) about.findViewById(R.id.about_title_down_textView)).getText().toString());

        shadowOf(tap(R.id.feedback_tv)).clickOnItem(0);
        // The mail intent is wrapped in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("author@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Menu FEUP", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(tap(R.id.feedback_tv)).clickOnItem(1);
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cylelin.android.menufeup", market.getDataString());

        // The message is rendered from HTML, so the checks look for the release heading and one
        // change line as plain text inside it.
        ShadowAlertDialog changeLog = shadowOf(tap(R.id.changelog_tv));
        assertEquals("Change log", changeLog.getTitle().toString());
        assertTrue(changeLog.getMessage().toString().contains("1.0 (2013)"));
        assertTrue(changeLog.getMessage().toString().contains("Weekly menus of the canteens, one page a day"));

        // Only the credits dialog's title is checked.
        assertEquals("Credits", shadowOf(tap(R.id.credits_tv)).getTitle().toString());
    }
}
