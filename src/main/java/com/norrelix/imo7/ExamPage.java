/*
 * Runs a question paper read from a raw resource, where each line splits on "|" into a question,
 * four options and the number of the right option. onCreate reads the intent extras and finds the
 * views. loadPaper then fills questions and resets answers and current, and showQuestion draws the
 * first question. Checking a radio button records the choice through answer, and Next advances
 * current. After the last question, or when Real mode's countdown ends, finishExam scores answers
 * against each sixth field and saves them under AnswerID. Choosing another language in the spinner
 * reloads the paper under a suffixed name and starts it over.
 */
package com.norrelix.imo7;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one paper that ExamList picked, one question at a time. Practice mode tells right or wrong
 * after each answer; Real mode is timed and tells only the score at the end.
 */
public class ExamPage extends Activity {
    public static String LOG_TAG = "ExamPage";
    /**
     * The countdown covers the whole paper: four questions give 60 * 1000 * 4 = 240000 ms, four
     * minutes.
     */
    public static int SECONDS_A_QUESTION = 60;

    /**
     * loadedFile holds the resource now shown, so a spinner selection that names the same file
     * doesn't restart the paper and lose its answers.
     */
    String resourceID, answerID, loadedFile = "";
    boolean practice, finished = false;
    List<String[]> questions = new ArrayList<>();
    /**
     * Indexed like questions; 0 marks an unanswered question, and 1 to 4 the option chosen.
     */
    int[] answers = new int[0];
    int current = 0;
    CountDownTimer timer;

    Spinner sLang;
    TextView tTimer, tQuestion, tFeedback;
    RadioGroup rgOptions;
    RadioButton[] options = new RadioButton[4];
    Button bNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_page);

        resourceID = getIntent().getStringExtra("ResourceID");
        answerID = getIntent().getStringExtra("AnswerID");
        // A missing Mode extra compares false, so the page then runs in timed Real mode.
        practice = Utils.stringCompare(getIntent().getStringExtra("Mode"), "Practice");

        ((TextView) findViewById(R.id.tTitle)).setText(getIntent().getStringExtra("Title"));
        ((TextView) findViewById(R.id.tLanguages)).setText(LanguageSupport.getExamListLanguages(this, resourceID));
        sLang = findViewById(R.id.sLang);
        tTimer = findViewById(R.id.tTimer);
        tQuestion = findViewById(R.id.tQuestion);
        tFeedback = findViewById(R.id.tFeedback);
        rgOptions = findViewById(R.id.rgOptions);
        options[0] = findViewById(R.id.rb1);
        options[1] = findViewById(R.id.rb2);
        options[2] = findViewById(R.id.rb3);
        options[3] = findViewById(R.id.rb4);
        bNext = findViewById(R.id.bNext);

        // The views must be found first, since loadPaper draws the first question into them, or
        // the score on an empty paper.
        loadPaper(resourceID);
        if (LanguageSupport.setSpinner(this, sLang, resourceID)) {
            sLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // For example "qp1" plus the suffix "_hi" names qp1_hi; an empty suffix names
                    // the base paper again.
                    String fileName = resourceID + LanguageSupport.getAppendCode(sLang);
                    if (!fileName.equals(loadedFile)) loadPaper(fileName);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < 4; i++) {
                    // clearCheck in showQuestion fires this with id -1, which matches no button,
                    // so no answer is recorded; i + 1 turns the index into the option number used
                    // in the paper file.
                    if (options[i].getId() == checkedId && options[i].isChecked()) answer(i + 1);
                }
            }
        });

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished) {
                    finish();
                } else if (++current < questions.size()) {
                    showQuestion();
                } else {
                    finishExam();
                }
            }
        });

        if (!practice) {
            tTimer.setVisibility(View.VISIBLE);
            // Built after loadPaper, so its length uses the loaded paper's question count.
            timer = new CountDownTimer(SECONDS_A_QUESTION * 1000L * questions.size(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    // For example, 125 seconds left shows as 2:05.
                    tTimer.setText(String.format("Time left %d:%02d", seconds / 60, seconds % 60));
                }
                @Override
                public void onFinish() {
                    tTimer.setText("Time is up");
                    // Questions not reached or not answered keep 0 and score as wrong.
                    finishExam();
                }
            }.start();
        }
    }

    // A question line is: question|option 1|option 2|option 3|option 4|number of the right option
    void loadPaper(String fileName) {
        loadedFile = fileName;
        questions.clear();
        for (String line : Utils.readRawLines(this, fileName)) {
            // The pipe is escaped because split takes a regex; q[0] is the question, q[1] to q[4]
            // the options, and q[5] the right option.
            questions.add(line.split("\\|"));
        }
        // Every load, the first or one from the spinner, drops any answers given and starts again
        // from question 1.
        answers = new int[questions.size()];
        current = 0;
        // A missing or empty resource gives no lines, and the page goes straight to a score of 0 /
        // 0.
        if (questions.isEmpty()) {
            finishExam();
        } else {
            showQuestion();
        }
    }

    void showQuestion() {
        String[] q = questions.get(current);
        tQuestion.setText((current + 1) + ". " + q[0]);
        // Unchecking and re-enabling undo the lock that Practice mode puts on an answered
        // question.
        rgOptions.clearCheck();
        for (int i = 0; i < 4; i++) {
            options[i].setText(q[i + 1]);
            options[i].setEnabled(true);
        }
        tFeedback.setText("");
    }

    void answer(int choice) {
        if (finished) return;
        // In Real mode a later choice overwrites an earlier one, so the last checked option
        // counts.
        answers[current] = choice;
        if (!practice) return;
        // Practice: tell right or wrong at once, and lock the question
        int right = rightOption(current);
        if (choice == right) {
            tFeedback.setText("Right!");
        } else {
            // The option number is also its index in the split line, so right 3 shows q[3], the
            // third option.
            tFeedback.setText("Wrong. The right answer is option " + right + ": " + questions.get(current)[right]);
        }
        for (RadioButton option : options) option.setEnabled(false);
    }

    int rightOption(int index) {
        // trim accepts spaces around the number in the sixth field, such as " 3".
        return Integer.parseInt(questions.get(index)[5].trim());
    }

    // An unanswered question counts as wrong. The answer file tells ExamList that the paper is done.
    void finishExam() {
        // Both Next and the timer's end call this, so the flag keeps the score and the answer file
        // from being made twice.
        if (finished) return;
        finished = true;
        if (timer != null) timer.cancel();
        int score = 0;
        StringBuilder given = new StringBuilder();
        for (int i = 0; i < questions.size(); i++) {
            if (answers[i] == rightOption(i)) score++;
            // Answers are joined with commas, e.g. 1,1,0,0 for a four-question paper with two
            // answered.
            given.append(i == 0 ? "" : ",").append(answers[i]);
        }
        String result = "Score: " + score + " / " + questions.size();
        tQuestion.setText(result);
        tFeedback.setText("");
        rgOptions.setVisibility(View.GONE);
        // Disabling the spinner keeps a language change from reloading the paper and resetting
        // answers after scoring.
        sLang.setEnabled(false);
        bNext.setText("Close");
        // The file holds the answers line, then the score line, e.g. "answers=1,1,0,0\nScore: 1 /
        // 4".
        Utils.savePrivateFile(this, answerID, "answers=" + given + "\n" + result);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from scoring and writing the answer file after the page
        // is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
