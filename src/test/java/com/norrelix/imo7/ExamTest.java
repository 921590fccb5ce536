/*
 * Robolectric tests of ExamList and ExamPage. The ExamList cases open the list with a Subject
 * extra and tap its rows. They check the tick drawables, the mode dialog's intent to ExamPage, and
 * the no-network and Pro messages. The ExamPage cases start paper qp1 with the extras ExamList
 * sends and check Practice feedback, the score and answer file, Real mode's timeout and a Hindi
 * reload. They expect qp1 to hold four questions, with option 1 right for the first and option 3,
 * "29", right for the second.
 */
package com.norrelix.imo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Options.mIsPremium is static and outlives each test, so it is reset to keep "-Pro" papers
     * locked.
     */
    @Before
    public void notPremium() {
        Options.mIsPremium = false;
    }

    ExamList openList(String subject) {
        Intent intent = new Intent(app, ExamList.class).putExtra("Subject", subject);
        return Robolectric.buildActivity(ExamList.class, intent).setup().get();
    }

    /**
     * Returns the drawable resource a row's tick background was made from, so ticks compare as
     * R.drawable ids.
     */
    int tick(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    AlertDialog tapRow(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // Idling the main looper lets the dialog that the click posts be shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ticks show done, open and locked, and rows past the list's count are hidden
    @Test
    public void ticksShowDoneOpenAndLocked() {
        // A saved qp1ans file marks paper 1 done, qp2 has no file, and qp3's title ends in -Pro;
        // this gives the right, bluedot and circle_pro ticks.
        Utils.savePrivateFile(app, "qp1ans", "answers=1\nScore: 1 / 4");
        ExamList list = openList("Exam");
        assertEquals(R.drawable.right, tick(list, R.id.bTick1));
        assertEquals(R.drawable.bluedot, tick(list, R.id.bTick2));
        assertEquals(R.drawable.circle_pro, tick(list, R.id.bTick3));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll3).getVisibility());
        // QPConfig has three exam papers, so a fourth row is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.ll4).getVisibility());
    }

    // a row tap asks the mode, and Practice starts ExamPage with the paper of that row
    @Test
    public void rowTapStartsExamPageForEachSubject() {
        // Each case gives the subject, resource name and title of the second row, ll2.
        String[][] cases = {{"Exam", "qp2", QPConfig.QTitle[1]}, {"Chapter", "ch2", QPConfig.QTitle_CHAP[1]}};
        for (String[] c : cases) {
            ExamList list = openList(c[0]);
            // The row's title is its second child view.
            TextView label = (TextView) ((LinearLayout) list.findViewById(R.id.ll2)).getChildAt(1);
            assertEquals(c[2], label.getText().toString());
            // The positive button of the mode dialog is Practice, as the Mode extra then shows.
            tapRow(list, R.id.ll2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(ExamPage.class.getName(), started.getComponent().getClassName());
            assertEquals(c[1], started.getStringExtra("ResourceID"));
            // The answer file name is the resource name plus "ans", e.g. qp2ans.
            assertEquals(c[1] + "ans", started.getStringExtra("AnswerID"));
            assertEquals(c[2], started.getStringExtra("Title"));
            assertEquals("Practice", started.getStringExtra("Mode"));
        }
    }

    // no network gives message 1, a "-Pro" paper gives message 3 whose Go Pro opens Billing
    @Test
    public void noNetworkAndProPaperShowMessagesInsteadOfModeDialog() {
        ExamList list = openList("Exam");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored for the Pro case.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, Utils.isNetwork is false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(message(tapRow(list, R.id.ll1)).contains("internet connection is needed"));
        // Only the message is shown; no activity is started.
        assertNull(shadowOf(list).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        AlertDialog pro = tapRow(list, R.id.ll3);
        assertTrue(message(pro).contains("for Pro users"));
        pro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Go Pro on the Pro message starts Billing.
        assertEquals(Billing.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    ExamPage openPaper(String mode) {
        Intent intent = new Intent(app, ExamPage.class).putExtra("ResourceID", "qp1")
                .putExtra("AnswerID", "qp1ans").putExtra("Title", QPConfig.QTitle[0]).putExtra("Mode", mode);
        // setup runs onCreate through onResume, so the first question is already shown.
        return Robolectric.buildActivity(ExamPage.class, intent).setup().get();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Practice tells right or wrong at each answer; the end shows the score and writes the answer file
    @Test
    public void practiceToTheEnd() {
        ExamPage page = openPaper("Practice");
        // tLanguages lists every language of qp1, though the spinner offers fewer under the test
        // device's locale.
        assertEquals("English, " + LanguageSupport.LANG_HINDI + ", " + LanguageSupport.LANG_ARABIC + ", "
                + LanguageSupport.LANG_RUSSIAN, text(page, R.id.tLanguages));
        assertEquals("1. What is 3/4 + 1/8?", text(page, R.id.tQuestion));
        page.findViewById(R.id.rb1).performClick();
        assertEquals("Right!", text(page, R.id.tFeedback));
        page.findViewById(R.id.bNext).performClick();
        page.findViewById(R.id.rb1).performClick();
        assertEquals("Wrong. The right answer is option 3: 29", text(page, R.id.tFeedback));
        // Three Next clicks move to questions 3 and 4 and then past the end, leaving both
        // unanswered as 0.
        for (int i = 0; i < 3; i++) page.findViewById(R.id.bNext).performClick();
        // Only question 1 was right, so the score is 1 / 4.
        assertEquals("Score: 1 / 4", text(page, R.id.tQuestion));
        assertEquals("answers=1,1,0,0\nScore: 1 / 4", Utils.readPrivateFile(app, "qp1ans"));
    }

    // in Real mode there is no feedback, and the countdown's end finishes the exam
    @Test
    public void realModeEndsWhenTimeRunsOut() {
        ExamPage page = openPaper("Real");
        page.findViewById(R.id.rb1).performClick();
        // Real mode gives no feedback and writes the answer file only when the exam ends.
        assertEquals("", text(page, R.id.tFeedback));
        assertFalse(app.getFileStreamPath("qp1ans").exists());
        // Four questions give a 240 s countdown; idling 241 s lets onFinish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * ExamPage.SECONDS_A_QUESTION + 1));
        // The answer given before the timeout still counts.
        assertEquals("Score: 1 / 4", text(page, R.id.tQuestion));
        assertEquals("Time is up", text(page, R.id.tTimer));
        assertTrue(Utils.readPrivateFile(app, "qp1ans").endsWith("Score: 1 / 4"));
    }

    // choosing Hindi in the spinner loads qp1_hi
    @Test
    public void hindiSelectionLoadsHindiPaper() {
        ExamPage page = openPaper("Practice");
        Spinner spinner = page.findViewById(R.id.sLang);
        // Two items: the first names the base paper, and Hindi is second, as setSelection(1) loads
        // qp1_hi.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The reload starts the Hindi paper at its first question.
        assertEquals("1. 3/4 + 1/8 कितना होता है?", text(page, R.id.tQuestion));
    }
}
