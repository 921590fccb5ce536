/*
 * Static helpers shared by the screens: a null-tolerant string match, text files in the app's
 * private storage, raw resources read as trimmed lines, a network check and two alert dialogs.
 * Text is UTF-8 both ways. readAll joins lines with "\n" for both readers, so callers split on
 * "\n" and get no trailing empty line.
 */
package com.norrelix.imo7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static String LOG_TAG = "Utils";

    public static boolean stringCompare(String first, String second) {
        // A null first argument gives false, so stringCompare(null, null) is false too.
        return first != null && first.equals(second);
    }

    public static void savePrivateFile(Context context, String fileName, String contents) {
        // MODE_PRIVATE replaces the whole file on each save.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(contents.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed save is only logged; callers carry on as if it were written.
            Log.w(LOG_TAG, "savePrivateFile failed for " + fileName, e);
        }
    }

    // Returns "" when the file is absent or can't be read.
    public static String readPrivateFile(Context context, String fileName) {
        // Checking existence first turns an absent file into "" without an exception.
        if (!context.getFileStreamPath(fileName).exists()) return "";
        try (FileInputStream in = context.openFileInput(fileName)) {
            return readAll(in);
        } catch (IOException e) {
            Log.w(LOG_TAG, "readPrivateFile failed for " + fileName, e);
            return "";
        }
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // msgType 1: no internet connection. msgType 3: a "-Pro" paper, with an offer to go Pro.
    public static void showMsgInternet(final Activity activity, int msgType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Any msgType other than 3 falls back to the no-internet message.
        if (msgType == 3) {
            builder.setTitle("Pro paper")
                    .setMessage("This paper is for Pro users. Go Pro to open every paper.")
                    .setPositiveButton("Go Pro", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.startActivity(new Intent(activity, Billing.class));
                        }
                    })
                    .setNegativeButton("Cancel", null);
        } else {
            builder.setTitle("No internet")
                    .setMessage("An internet connection is needed. Connect and try again.")
                    .setPositiveButton("OK", null);
        }
        builder.create().show();
    }

    public static boolean isRawFileAvailable(Context context, String fileName) {
        // getIdentifier returns 0 when no raw resource has that name.
        return rawId(context, fileName) != 0;
    }

    // The lines of a raw text file, blank ones left out; empty when there is no such file.
    public static List<String> readRawLines(Context context, String fileName) {
        List<String> lines = new ArrayList<>();
        int id = rawId(context, fileName);
        if (id == 0) return lines;
        try (InputStream in = context.getResources().openRawResource(id)) {
            for (String line : readAll(in).split("\n")) {
                // Each kept line is trimmed, so "  a|b|c  " is stored as "a|b|c".
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "readRawLines failed for " + fileName, e);
        }
        return lines;
    }

    private static int rawId(Context context, String fileName) {
        // Names are looked up without an extension, as Android resource names are.
        return context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
    }

    private static String readAll(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops each line end, \n or \r\n, so "a\r\nb\n" becomes "a\nb".
            if (sb.length() > 0) sb.append('\n');
            sb.append(line);
        }
        return sb.toString();
    }
}
