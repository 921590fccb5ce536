/*
 * Checks the launcher and the currency helper. One test sets up MainActivity, then reads the rows
 * of its ListView adapter and clicks the first two rows to see which ExamList intent each one
 * starts. The other calls Currency.changeCurrency with country codes and amounts and checks each
 * result, including the null cases.
 */
package com.norrelix.imo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // the launcher shows its menu, and the Exams and Chapter rows open ExamList for their subject
    @Test
    public void launcherShowsMenuAndOpensExamLists() {
        // setup() takes the activity through create, start and resume, so the menu adapter is
        // filled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) shadowOf(activity).getContentView();
        // The row order must match the adapter's positions exactly.
        String[] expected = {"Exams", "Chapter quizzes", "Daily quiz", "Go Pro"};
        assertEquals(expected.length, menu.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.txt)).getText().toString());
        }
        String[] subjects = {"Exam", "Chapter"};
        for (int i = 0; i < subjects.length; i++) {
            // performItemClick takes a view, a position and an id; no row view is needed, so null
            // is passed and the position doubles as the id.
            menu.performItemClick(null, i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ExamList.class.getName(), started.getComponent().getClassName());
            // Row 0 must send Subject "Exam" and row 1 "Chapter".
            assertEquals(subjects[i], started.getStringExtra("Subject"));
        }
    }

    // Rs. becomes the currency of the country, India keeps rupees, a null amount stays null
    @Test
    public void changeCurrency() {
        // US turns "Rs." into " $ " with spaces, while DE turns it into "EUR" with none; IN and a
        // null country leave "Rs.100" unchanged.
        assertEquals(" $ 100", Currency.changeCurrency("US", "Rs.100"));
        assertEquals("EUR100", Currency.changeCurrency("DE", "Rs.100"));
        assertEquals("Rs.100", Currency.changeCurrency("IN", "Rs.100"));
        assertEquals("Rs.100", Currency.changeCurrency(null, "Rs.100"));
        assertNull(Currency.changeCurrency("US", null));
    }
}
