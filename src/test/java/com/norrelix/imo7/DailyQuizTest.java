/*
 * Drives the daily quiz from the launcher's third menu row under Robolectric. It covers the
 * language picker, the quiz dialog drawn from the Hindi bank, its reuse on a second tap, and the
 * verdict for a wrong choice.
 */
package com.norrelix.imo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class DailyQuizTest {

    /**
     * Clicks row 2 of the launcher's ListView and idles the main looper, so the posted dialog is
     * shown before the latest one is fetched.
     */
    AlertDialog tapDailyQuiz(MainActivity activity) {
        ListView menu = (ListView) shadowOf(activity).getContentView();
        menu.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // pick Hindi, get a question of dailyquiz_hi; the same day it comes back at once; a wrong answer is told
    @Test
    public void dailyQuizFromLauncher() {
        // Starting from English, the picker is expected to list three languages, with Hindi second
        // and Telugu third.
        LanguageSupport.dailyLanguage = LanguageSupport.LANG_ENGLISH;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog picker = tapDailyQuiz(activity);
        ListView languages = picker.getListView();
        assertEquals(3, languages.getCount());
        assertEquals(LanguageSupport.LANG_HINDI, languages.getItemAtPosition(1));
        assertEquals(LanguageSupport.LANG_TELUGU, languages.getItemAtPosition(2));

        shadowOf(picker).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog quiz = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(picker, quiz);
        String question = shadowOf(quiz).getTitle().toString();
        String line = null;
        // The dialog title is the question field, so the matching bank line is the one that starts
        // with it and a pipe.
        for (String l : Utils.readRawLines(RuntimeEnvironment.getApplication(), "dailyquiz_hi")) {
            if (l.startsWith(question + "|")) line = l;
        }
        assertTrue(question, line != null);

        // The second tap is expected to open the quiz itself, with the question kept for the day
        // in dailyquiz.dat.
        AlertDialog again = tapDailyQuiz(activity);
        assertEquals(question, shadowOf(again).getTitle().toString());
        assertEquals(4, again.getListView().getCount());

        String[] q = line.split("\\|");
        int right = Integer.parseInt(q[5]);
        // Any option but the right one works: 2 when option 1 is right, else 1; clickOnItem takes
        // a 0-based index.
        int wrong = right == 1 ? 2 : 1;
        shadowOf(again).clickOnItem(wrong - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog verdict = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = ((TextView) verdict.findViewById(android.R.id.message)).getText().toString();
        // q[right] is the text RandomQuiz shows as choices[right - 1]; e.g. right 3 gives q[3].
        assertEquals("Wrong. The right answer is " + q[right], message);
    }
}
