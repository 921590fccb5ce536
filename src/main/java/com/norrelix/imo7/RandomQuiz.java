package com.norrelix.imo7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * One question a day from the raw dailyquiz bank of the chosen language. Today's question is kept
 * in a private file as "date" newline "question line", so it stays the same all day.
 */
public class RandomQuiz {
    public static String LOG_TAG = "RandomQuiz";
    public static String quizFile = "dailyquiz.dat";

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean newQuizNeeded(Context context) {
        return !Utils.readPrivateFile(context, quizFile).startsWith(today() + "\n");
    }

    public static void showDailyQuiz(final Context context, boolean compulsory) {
        if (newQuizNeeded(context)) {
            List<String> bank = Utils.readRawLines(context, LanguageSupport.getLangFileName("dailyquiz"));
            if (bank.isEmpty()) return;
            String line = bank.get(new Random().nextInt(bank.size()));
            Utils.savePrivateFile(context, quizFile, today() + "\n" + line);
        }
        final String[] q = Utils.readPrivateFile(context, quizFile).split("\n", 2)[1].split("\\|");
        final int right = Integer.parseInt(q[5].trim());
        final String[] choices = {q[1], q[2], q[3], q[4]};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(q[0]);
        builder.setIcon(R.drawable.logo_par_small);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String verdict = (item + 1 == right) ? "Right! " : "Wrong. ";
                new AlertDialog.Builder(context)
                        .setTitle("Today's quiz")
                        .setMessage(verdict + "The right answer is " + choices[right - 1])
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
        // A compulsory quiz can only be closed by answering it
        builder.setCancelable(!compulsory);
        builder.create().show();
    }
}
