/*
 * Unlocks premium on this device by checking an eight-digit activation code that the user types
 * against a stored per-device three-digit ID and the APP_CODE resource. onCreate shows the ID,
 * hides the purchase buttons and wires the help and submit buttons. Submitting runs
 * activateViaKey, which checks the format and then passes the numbers to activateViaCode for the
 * digit checks. A match writes the marker text to premiumFile, and the static checkPremiumFile
 * later reads that file to set Options.mIsPremium. The device ID is created once and kept in a
 * private file, so the same ID is shown on every visit.
 */
package com.norrelix.imo7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class ActivateKey extends Activity {
    public static String LOG_TAG = "ActivateKey";
    /**
     * Name of the private marker file, also written by Billing; its content must contain PREMIUM
     * for checkPremiumFile to report premium.
     */
    public static String premiumFile = "Premium.dat";
    Button bKeyGo, bHelp, bPro, bSubscribe;
    EditText eCode;
    /**
     * Private file that holds the device ID produced by retrieveThreeDigitID.
     */
    String PathCode = "_codeap.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payscreen);

        // Members
        bKeyGo = findViewById(R.id.bKeyGo);
        bHelp = findViewById(R.id.bHelp);
        bPro = findViewById(R.id.bPremium);
        bSubscribe = findViewById(R.id.bSubscribe);
        eCode = findViewById(R.id.eActivationCode);

        LinearLayout LL = findViewById(R.id.lKey);
        LL.setVisibility(View.VISIBLE);

        // Retrieve the ID
        TextView tv = findViewById(R.id.tID);
        // Calling this here creates and saves the ID on first launch, so the number the user
        // reports is the one activateViaKey later checks against.
        String t = "ID:" + retrieveThreeDigitID();
        tv.setText(t);

        bPro.setVisibility(View.GONE);
        bSubscribe.setVisibility(View.GONE);

        bHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@mail.example", null));
                 mIntent.putExtra(Intent.EXTRA_SUBJECT, "Activation of " + getResources().getString(R.string.app_name) + " ");
                 startActivity(Intent.createChooser(mIntent, "Send email .."));
            }
        });   // Listener for onClick bHelp

        // bKeyGo
        bKeyGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check input boxes
                if (activateViaKey() == true) {
                    Toast.makeText(ActivateKey.this, "App upgraded to PRO on your device, restart the app once", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ActivateKey.this, "Invalid activation code, CHECK", Toast.LENGTH_SHORT).show();
                }
            }
        }); // END : Listener for onClick bKeyGo

    } // END : onCreate()

    private boolean activateViaKey() {
        String key = "", fileCode = "";
        boolean flag = false;
        // Returns false while the code box is hidden, before any text is read.
        if (eCode.getVisibility() != View.VISIBLE) return false;
        key = eCode.getText().toString();
        fileCode = retrieveThreeDigitID();
        // Only exactly eight characters pass. A non-numeric entry such as "12ab5678" fails in
        // Integer.valueOf and returns false, while "01234567" parses to 1234567 and its first
        // digit reads back as 0.
        if (!key.isEmpty() && key.length() == 8 && fileCode.length()>=3) {
            Integer intVal = 0;
            try {
                intVal = Integer.valueOf(key);
            } catch (NumberFormatException e) {
                return false;
            }
            flag = activateViaCode(fileCode, intVal.intValue());
        } else {
            Log.v(LOG_TAG, "activateViaKey: key = "+key+", fileCode="+fileCode);
        }
        return flag;
    } // END : activateViaKey()

    /**
     * Splits APP_CODE, the ID and the key into decimal digits and requires six key digits to
     * match; key digits 2 and 8 are never checked. Example with ID 305 and APP_CODE 472: digit 1
     * must be 3, digit 3 must be 4, digit 4 must be 9-0=9, digit 5 must be 2, digit 6 must be
     * 9-5=4 and digit 7 must be 9-7=2, so 30492420 passes. Each failed check shows a toast and
     * returns false before anything is saved.
     */
    private boolean activateViaCode(String fileCode, int key) {
        int appCode, fCodeN;
        appCode = Integer.parseInt(getResources().getString(R.string.APP_CODE));

        int []aCD = {0, 0, 0};
        // Only the last three decimal digits of APP_CODE take part; the parseInt above is not
        // inside a try, so a non-numeric resource would throw from here.
        aCD[0] = (appCode/100) % 10;
        aCD[1] = (appCode/10) % 10;
        aCD[2] = (appCode) % 10;

        try {
            fCodeN = Integer.parseInt(fileCode.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        int []fC = {0, 0, 0};
        fC[0] = (fCodeN/100) % 10;
        fC[1] = (fCodeN/10) % 10;
        fC[2] = (fCodeN) % 10;

        // Index 0 stays unused, so kYD[n] is the nth digit from the left of the eight-digit key.
        int []kYD = {0, 0,0,0,0,0,0,0,0,0};
        kYD[1] = (key/10000000) % 10;
        kYD[2] = (key/1000000) % 10;
        kYD[3] = (key/100000) % 10;
        kYD[4] = (key/10000) % 10;
        kYD[5] = (key/1000) % 10;
        kYD[6] = (key/100) % 10;
        kYD[7] = (key/10) % 10;
        kYD[8] = (key) % 10;

        if (kYD[1] != fC[0]) {
            Toast.makeText(getApplicationContext(), "Invalid activation code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (kYD[3] != aCD[0]) {
            Toast.makeText(getApplicationContext(), "Invalid activation code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (kYD[4] != (9-fC[1])) {
            Toast.makeText(getApplicationContext(), "Invalid activation code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (kYD[5] != aCD[2]) {
            Toast.makeText(getApplicationContext(), "Invalid activation code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (kYD[6] != (9-fC[2])) {
            Toast.makeText(getApplicationContext(), "Invalid activation code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (kYD[7] != (9-aCD[1])) {
            Toast.makeText(getApplicationContext(), "Invalid activation code", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Save to the private file
        Toast.makeText(getApplicationContext(), "Activation successful, configuring .. ", Toast.LENGTH_SHORT).show();
        // Persists the unlock; checkPremiumFile looks for this exact text.
        Utils.savePrivateFile(this, premiumFile, "PREMIUM");
        return true;

    } // END: activateViaCode()

    /**
     * Returns the stored ID. When the stored text is shorter than three characters, it draws a new
     * one from 101 to 999 (nextInt(899) yields 0..898) and saves it, so later calls return the
     * same value.
     */
    private String retrieveThreeDigitID() {
        String idContents = Utils.readPrivateFile(this, PathCode);
        if (idContents.length() < 3) {
            Random rand = new Random();
            int randomNumber = rand.nextInt(899) + 101;  // 101 - 999
            idContents = String.valueOf(randomNumber);
            Utils.savePrivateFile(this, PathCode, String.valueOf(randomNumber));
        }
        return idContents;
    }

    // checkPremiumFile : Return true if Present
    public static boolean checkPremiumFile(Context context) {
        String str = "";
        str = Utils.readPrivateFile(context, premiumFile);
        if (str == null) return false;
        if (str.contains("PREMIUM")) {
            Options.mIsPremium = true;
            Log.v(LOG_TAG, "checkPremiumFile = TRUE");
            return true;
        }
        return false;
    } // END : checkPremiumFile()

}
