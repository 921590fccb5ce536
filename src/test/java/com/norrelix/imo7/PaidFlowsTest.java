/*
 * Checks the paid features under Robolectric: the Billing screen with no store, static
 * Billing.handlePurchase on built purchases, the ActivateKey screen, and reading a file back
 * through the FileProvider. The premium flag is static, so it is cleared before each test. It is
 * also read after the calls that may set it. The tap helper clicks a view and then drains the main
 * looper, so toasts and started activities can be checked right away.
 */
package com.norrelix.imo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PaidFlowsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notPremium() {
        // Options.mIsPremium is static and outlives each test, so a test that sets it would
        // otherwise leak into the next one.
        Options.mIsPremium = false;
    }

    void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A click can post work to the main looper; draining it makes the toast or started
        // activity visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // with no store both products are not found; bTop opens ActivateKey and bHelp a mail chooser
    @Test
    public void goProAnswersUnpaid() {
        Billing billing = Robolectric.buildActivity(Billing.class).setup().get();
        tap(billing, R.id.bPremium);
        assertEquals("Purchase Item not found", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts keeps the next assertion from passing on the toast left by bPremium.
        ShadowToast.reset();
        tap(billing, R.id.bSubscribe);
        assertEquals("Purchase Item not found", ShadowToast.getTextOfLatestToast());
        assertFalse(Options.mIsPremium);

        tap(billing, R.id.bHelp);
        Intent chooser = shadowOf(billing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        tap(billing, R.id.bTop);
        assertEquals(ActivateKey.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a Purchase from JSON with the given product id and raw purchaseState. The assertions
     * treat state 4 as pending and 0 as completed.
     */
    Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"orderId\":\"o1\",\"packageName\":\"com.norrelix.imo7\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"t1\",\"acknowledged\":true}", "sig");
    }

    // a pending purchase changes nothing, the subscription sets premium, the one-time one also writes Premium.dat
    @Test
    public void handlePurchaseConfiguresPremium() throws Exception {
        // handlePurchase is static and takes no Context, so MainActivity is set up before the
        // calls.
        Robolectric.buildActivity(MainActivity.class).setup();
        Billing.handlePurchase(purchase("premium", 4));
        assertFalse(Options.mIsPremium);
        Billing.handlePurchase(purchase("monthly_sana", 0));
        assertTrue(Options.mIsPremium);
        // The subscription sets the flag but writes no Premium.dat.
        assertFalse(ActivateKey.checkPremiumFile(app));

        Options.mIsPremium = false;
        Billing.handlePurchase(purchase("premium", 0));
        assertTrue(Options.mIsPremium);
        // The flag is cleared first, so the next assertion rests on the file on disk and not on
        // the in-memory flag.
        Options.mIsPremium = false;
        assertTrue(ActivateKey.checkPremiumFile(app));
    }

    // the ID stays the same between launches, and wrong keys are refused without Premium.dat
    @Test
    public void activationKeyRefusesWrongKeys() {
        ActivateKey activate = Robolectric.buildActivity(ActivateKey.class).setup().get();
        String id = ((TextView) activate.findViewById(R.id.tID)).getText().toString();
        // The ID reads "ID:" then exactly three digits; the id string is the failure message.
        assertTrue(id, id.matches("ID:\\d{3}"));
        ActivateKey again = Robolectric.buildActivity(ActivateKey.class).setup().get();
        // A second ActivateKey instance shows the same text, so the ID does not change from one
        // launch to the next.
        assertEquals(id, ((TextView) again.findViewById(R.id.tID)).getText().toString());

        // Each key is typed and submitted in turn, and every one must give the same refusal toast.
        for (String key : new String[]{"", "1234567", "00000000"}) {
            ((EditText) again.findViewById(R.id.eActivationCode)).setText(key);
            tap(again, R.id.bKeyGo);
            assertEquals("Invalid activation code, CHECK", ShadowToast.getTextOfLatestToast());
        }
        // getFileStreamPath resolves the name inside the files folder, where the paid flow would
        // write the file.
        assertFalse(app.getFileStreamPath(ActivateKey.premiumFile).exists());
        assertFalse(Options.mIsPremium);
    }

    // a file of the files folder reads back through the app's FileProvider
    @Test
    public void fileProviderServesAppFiles() throws Exception {
        Utils.savePrivateFile(app, "shared.txt", "shared text");
        // getUriForFile finds the provider by this authority. It throws IllegalArgumentException
        // if the file is outside the paths that provider shares.
        Uri uri = FileProvider.getUriForFile(app, "com.norrelix.imo7.fileprovider", new File(app.getFilesDir(), "shared.txt"));
        // try-with-resources closes the stream even when the assertion fails.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("shared text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
