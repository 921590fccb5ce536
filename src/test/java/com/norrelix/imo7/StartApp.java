package com.norrelix.imo7;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. It launches the app's launcher activity under
 * Robolectric, its host here, and prints the menu rows that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) shadowOf(activity).getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView row = menu.getAdapter().getView(i, null, menu).findViewById(R.id.txt);
            System.out.println("Menu row " + (i + 1) + ": " + row.getText());
        }
    }
}
