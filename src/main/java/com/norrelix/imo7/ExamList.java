/*
 * Lists up to thirteen exams or chapter quizzes, marks each with a status icon, and opens ExamPage
 * after the user picks a quiz mode. The "Subject" extra chooses between the exam lists and the
 * chapter lists of QPConfig, and that one choice drives the layout, the status scan, the premium
 * check and the intent extras. Rows ll1 to ll13 call startExam with fixed indexes 0 to 12.
 * startExam checks access, shows the mode dialog and keeps the index in examIndex for its
 * callbacks; startExamBasedOnMode then builds the intent. Status icons are recomputed in onCreate
 * and on every onResume, and the ad view exists only for non-premium users and follows the
 * activity's pause, resume and destroy calls.
 */
package com.norrelix.imo7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ExamList extends Activity {
    public String LOG_TAG = "ExamList";
    /**
     * Starts empty and has the "Subject" extra appended in onCreate. "Chapter" selects the chapter
     * layout; "Exam" selects the exam lists in setImageIcon_and_Text and startExamBasedOnMode, and
     * any other value falls to the chapter lists there.
     */
    public String Subject = "";

    /**
     * Holds the row index between startExam and the dialog button callbacks, which read it when
     * the user taps a mode.
     */
    private int examIndex = 0;

    /**
     * Container for the ad strip, hidden for premium users.
     */
    private LinearLayout lAdv;
    /**
     * Clickable rows, one per quiz slot; row N starts the quiz at index N-1.
     */
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll5;
    private LinearLayout ll6;
    private LinearLayout ll7;
    private LinearLayout ll8;
    private LinearLayout ll9;
    private LinearLayout ll10;
    private LinearLayout ll11;
    private LinearLayout ll12;
    private LinearLayout ll13;

    /**
     * Status icons paired with ll1 to ll13 and set by setTick.
     */
    private ImageView tick1;
    private ImageView tick2;
    private ImageView tick3;
    private ImageView tick4;
    private ImageView tick5;
    private ImageView tick6;
    private ImageView tick7;
    private ImageView tick8;
    private ImageView tick9;
    private ImageView tick10;
    private ImageView tick11;
    private ImageView tick12;
    private ImageView tick13;

    /**
     * Filled from QPConfig on each status scan; listCount must not exceed 15 or the loops overrun
     * these arrays, and only the first 13 entries get an icon.
     */
    int listCount = 0;
    String[] testName = new String[15];
    String[] qpName = new String[15];
    String[] ansName = new String[15];

    AdView adView = null;
    /**
     * Built only when an ad is loaded, so it stays null for premium users.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before any layout is set, so no views, listeners or ad
        // are created.
        if (extras == null) {
            return;
        }

        String subjectExtra = extras.getString("Subject");
        if (subjectExtra != null)
            Subject += subjectExtra;

        // Layout choice matches Subject exactly against "Chapter"; every other value, "Exam"
        // included, uses the exam_list layout.
        if (Utils.stringCompare(Subject,"Chapter")) {
            setContentView(R.layout.chapter_quiz);
        }
        else {
            setContentView(R.layout.exam_list);
        }

        lAdv = findViewById(R.id.ll_advertising);
        // Premium users get no ad strip and no ad request, so adView stays null.
        if (Options.mIsPremium) {
            lAdv.setVisibility(View.GONE);
        }
        else {
            adView = this.findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        ll1 = this.findViewById(R.id.ll1);
        ll2 = this.findViewById(R.id.ll2);
        ll3 = this.findViewById(R.id.ll3);
        ll4 = this.findViewById(R.id.ll4);
        ll5 = this.findViewById(R.id.ll5);
        ll6 = this.findViewById(R.id.ll6);
        ll7 = this.findViewById(R.id.ll7);
        ll8 = this.findViewById(R.id.ll8);
        ll9 = this.findViewById(R.id.ll9);
        ll10 = this.findViewById(R.id.ll10);
        ll11 = this.findViewById(R.id.ll11);
        ll12 = this.findViewById(R.id.ll12);
        ll13 = this.findViewById(R.id.ll13);

        tick1 = this.findViewById(R.id.bTick1);
        tick2 = this.findViewById(R.id.bTick2);
        tick3 = this.findViewById(R.id.bTick3);
        tick4 = this.findViewById(R.id.bTick4);
        tick5 = this.findViewById(R.id.bTick5);
        tick6 = this.findViewById(R.id.bTick6);
        tick7 = this.findViewById(R.id.bTick7);
        tick8 = this.findViewById(R.id.bTick8);
        tick9 = this.findViewById(R.id.bTick9);
        tick10 = this.findViewById(R.id.bTick10);
        tick11 = this.findViewById(R.id.bTick11);
        tick12 = this.findViewById(R.id.bTick12);
        tick13 = this.findViewById(R.id.bTick13);

        // Each listener passes its own fixed index, so ll1 maps to QPConfig entry 0 and ll13 to
        // entry 12.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(0);
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(1);
            }
        });
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(2);
            }
        });
        ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(3);
            }
        });
        ll5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(4);
            }
        });
        ll6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(5);
            }
        });
        ll7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(6);
            }
        });
        ll8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(7);
            }
        });
        ll9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(8);
            }
        });
        ll10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(9);
            }
        });
        ll11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(10);
            }
        });
        ll12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(11);
            }
        });
        ll13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(12);
            }
        });

        // First status scan; onResume repeats it on every return to this screen.
        setImageIcon_and_Text();
    }

    @Override
    public void onDestroy() {
        // adView is null for premium users, so each lifecycle hook checks before forwarding to it.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Rescanning here lets an icon reflect any answer file created while another screen was in
        // front.
        setImageIcon_and_Text();
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    /**
     * Picks one of three icons, in priority order. An answer file named m_AnsName in the app's
     * private files directory shows "right", even for a premium-only quiz. Otherwise a
     * premium-only quiz seen by a non-premium user shows "circle_pro", and everything else shows
     * "bluedot".
     */
    private void setTick (boolean m_Premium, String m_AnsName, ImageView m_ImageView) {
        if (getBaseContext().getFileStreamPath(m_AnsName).exists()) {
            m_ImageView.setBackgroundResource(R.drawable.right);
        } else if (m_Premium && !Options.mIsPremium) {
            m_ImageView.setBackgroundResource(R.drawable.circle_pro);
        } else {
            m_ImageView.setBackgroundResource(R.drawable.bluedot);
        }
    }

    /**
     * Copies titles and answer-file names from QPConfig for the current Subject, then sets one
     * icon per row. Example: with Subject "Exam", entry 0 gets the answer name resQP[0] + "ans",
     * the same name startExamBasedOnMode sends as AnswerID.
     */
    void setImageIcon_and_Text() {
        if (Utils.stringCompare(Subject, "Exam")) {
            listCount = QPConfig.QP_COUNT;
            for (int i = 0; i < listCount; i ++) {
                testName[i] = QPConfig.QTitle[i];
                ansName[i] = QPConfig.resQP[i] + "ans";
            }
        }
        else {
            listCount = QPConfig.QP_COUNT_CHAP;
            for (int i = 0; i < listCount; i ++) {
                testName[i] = QPConfig.QTitle_CHAP[i];
                ansName[i] = QPConfig.resQP_CHAP[i] + "ans";
            }
        }

        // A title containing "-Pro" marks a premium-only quiz; each row is touched only if
        // listCount reaches it, so rows past the list keep their layout icon.
        if (listCount > 0) setTick(testName[0].contains("-Pro"), ansName[0], tick1);
        if (listCount > 1) setTick(testName[1].contains("-Pro"), ansName[1], tick2);
        if (listCount > 2) setTick(testName[2].contains("-Pro"), ansName[2], tick3);
        if (listCount > 3) setTick(testName[3].contains("-Pro"), ansName[3], tick4);
        if (listCount > 4) setTick(testName[4].contains("-Pro"), ansName[4], tick5);
        if (listCount > 5) setTick(testName[5].contains("-Pro"), ansName[5], tick6);
        if (listCount > 6) setTick(testName[6].contains("-Pro"), ansName[6], tick7);
        if (listCount > 7) setTick(testName[7].contains("-Pro"), ansName[7], tick8);
        if (listCount > 8) setTick(testName[8].contains("-Pro"), ansName[8], tick9);
        if (listCount > 9) setTick(testName[9].contains("-Pro"), ansName[9], tick10);
        if (listCount > 10) setTick(testName[10].contains("-Pro"), ansName[10], tick11);
        if (listCount > 11) setTick(testName[11].contains("-Pro"), ansName[11], tick12);
        if (listCount > 12) setTick(testName[12].contains("-Pro"), ansName[12], tick13);
    }

    /**
     * Gate for non-premium users: with no network, message 1 is shown and nothing starts. A "-Pro"
     * title, checked against the list that matches Subject, shows message 3 instead. Premium users
     * skip both checks and go straight to the mode dialog.
     */
    void startExam(int index) {
        examIndex = index;
        if (!Options.mIsPremium) {
            if (!Utils.isNetwork(getApplicationContext())) {
                Utils.showMsgInternet (this,1);
                return;
            }
            else if ((Utils.stringCompare(Subject,"Exam") && QPConfig.QTitle[index].contains("-Pro")) ||
                    Utils.stringCompare(Subject,"Chapter") && QPConfig.QTitle_CHAP[index].contains("-Pro")) {
                Utils.showMsgInternet(this, 3);
                return;
            }
        }

        // The positive button starts "Practice" and the negative button starts "Real". The
        // callbacks read examIndex rather than the parameter, so the index stored above is the one
        // launched.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose the quiz mode");
        builder.setMessage("Practice mode to learn,\nReal (timed mode) to evaluate")
                .setPositiveButton("Practice", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startExamBasedOnMode(examIndex, "Practice");
                    }
                })
                .setNegativeButton("Real", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startExamBasedOnMode(examIndex, "Real");
                    }
                });

        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        if (dialog != null)
            dialog.show();
    }

    /**
     * Sends ExamPage the question resource, the answer-file name (resource plus "ans"), the title
     * and the mode string. It uses the exam lists only when Subject is exactly "Exam" and the
     * chapter lists otherwise.
     */
    void startExamBasedOnMode(int index, String strExam) {
        if (Utils.stringCompare(Subject, "Exam")) {
            Intent i = new Intent(this, ExamPage.class);
            Log.v(LOG_TAG,"startExam " + index + QPConfig.QTitle[index]);
            i.putExtra("ResourceID", QPConfig.resQP[index]);
            i.putExtra("AnswerID", QPConfig.resQP[index] + "ans");
            i.putExtra("Title", QPConfig.QTitle[index]);
            i.putExtra("Mode", strExam);
            startActivity(i);
        }
        else {
            Intent i = new Intent(this, ExamPage.class);
            Log.v(LOG_TAG, "startExam " + index + QPConfig.QTitle_CHAP[index]);
            i.putExtra("ResourceID", QPConfig.resQP_CHAP[index]);
            i.putExtra("AnswerID", QPConfig.resQP_CHAP[index] + "ans");
            i.putExtra("Title", QPConfig.QTitle_CHAP[index]);
            i.putExtra("Mode", strExam);
            startActivity(i);
        }
    }
}
