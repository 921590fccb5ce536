/*
 * Sets the app up at launch by checking the premium state, fetching purchase details and
 * scheduling the daily reminder, then shows a menu whose row positions pick the next screen.
 */
package com.norrelix.imo7;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The launcher: a menu of the app's jobs.
 */
public class MainActivity extends Activity {
    /**
     * Row order matters: the click handler chooses by position, and icons is matched to these rows
     * by index.
     */
    public static String[] menuRows = {"Exams", "Chapter quizzes", "Daily quiz", "Go Pro"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivateKey.checkPremiumFile(this);
        Billing.getPurchaseDetails(this);
        Notifications.scheduleNotification(this);
        // Posting notifications needs a runtime grant only from API 33 (TIRAMISU) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        Integer[] icons = {R.drawable.bluedot, R.drawable.right, R.drawable.logo_par_small, R.drawable.circle_pro};
        ListView menu = new ListView(this);
        menu.setAdapter(new ListAppAdapter(this, menuRows, icons));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 open the same ExamList, told apart by the Subject extra.
                if (position == 0 || position == 1) {
                    Intent list = new Intent(MainActivity.this, ExamList.class);
                    list.putExtra("Subject", position == 0 ? "Exam" : "Chapter");
                    startActivity(list);
                } else if (position == 2) {
                    LanguageSupport.showLanguageOption_DailyQuiz(MainActivity.this, false);
                } else {
                    startActivity(new Intent(MainActivity.this, Billing.class));
                }
            }
        });
        // The ListView is the whole content view, which is how tests reach the menu.
        setContentView(menu);
    }
}
