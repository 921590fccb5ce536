/*
 * Sells premium through Google Play Billing and turns owned purchases into the premium flag.
 * onCreate builds the shared static billingClient and connects it. The two purchase buttons call
 * launchBillingFlow, which looks up the product and opens the Play purchase screen, and the
 * results come back to purchasesUpdatedListener. Every owned purchase, whether just bought or
 * found by getPurchaseDetails, goes through handlePurchase, which asks billingClient to
 * acknowledge it and passes its product IDs to checkSKUConfigurePremium. The static fields
 * billingClient, thisContext and ackPurchaseResponseListener are shared by these static methods,
 * so acknowledging, consuming and saving depend on values set by onCreate or getPurchaseDetails.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Billing extends Activity {
    public static BillingClient billingClient;
    public static String LOG_TAG = "Billing";
    /**
     * Context that checkSKUConfigurePremium uses to write the premium file; it is set at the end
     * of onCreate and again by getPurchaseDetails.
     */
    public static Context thisContext;
    /**
     * Play product IDs. SKU_ONE_TIME_PURCHASE and SKU_BIT_PURCHASE are queried as in-app items and
     * any other ID as a subscription.
     */
    public static String SKU_ONE_TIME_PURCHASE = "premium";
    public static String SKU_MONTHLY_RENEWAL = "monthly_sana";
    public static String SKU_BIT_PURCHASE = "bit";
    private PurchasesUpdatedListener purchasesUpdatedListener;
    public static AcknowledgePurchaseResponseListener ackPurchaseResponseListener;

    ImageView bTop;
    Button bHelp, bPro, bSubscribe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payscreen);

        bTop = findViewById(R.id.bTop);
        bHelp = findViewById(R.id.bHelp);
        bPro = findViewById(R.id.bPremium);
        bSubscribe = findViewById(R.id.bSubscribe);

        bHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@mail.example", null));
                mIntent.putExtra(Intent.EXTRA_SUBJECT, "Activation of " + getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(mIntent, "Send email .."));
            }

        });   // Listener for onClick bHelp


        bPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBillingFlow(SKU_ONE_TIME_PURCHASE);
            }
        }); // END: onClick : bPro

        bSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBillingFlow(SKU_MONTHLY_RENEWAL);
            }
        }); // END: onClick : bSubscribe

        // Tapping the top image closes this screen and opens ActivateKey for code entry instead.
        bTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Intent activate = new Intent(Billing.this, ActivateKey.class);
                startActivity(activate);
            }

        });   // Listener for onClick bTop

        // Listener that will receive all purchase updates
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Purchases are handled only when the result is OK and the list is non-null. Every
                // other code is only logged, so a cancelled or failed purchase leaves the premium
                // state unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.v(LOG_TAG, "onPurchaseUpdated OK : " + billingResult);
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // User cancelled : Handle
                    Log.v(LOG_TAG, "onPurchaseUpdated USER_CANCELLED : " + billingResult);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // Item owned already : Handle
                    Log.v(LOG_TAG, "onPurchaseUpdated ITEM OWNED ALREADY");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    // BILLING UNAVAIALBLE : Handle
                    Log.v(LOG_TAG, "onPurchaseUpdated BILLING UNAVAIALBLE");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                    // ITEM UNAVAIALBLE : Handle
                    Log.v(LOG_TAG, "onPurchaseUpdated ITEM UNAVAIALBLE");
                } else {
                    // Handle other errors
                    Log.v(LOG_TAG, "onPurchaseUpdated ERROR UNKNOWN");
                }
            }
        };

        // Listener acknowledgePurchaseResponseListener
        ackPurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            // Only logs the result; premium is configured in handlePurchase right after the
            // acknowledgement is requested, without waiting for this response.
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.v(LOG_TAG,"ackPurchaseResponseListener - Billing ACKNOWLEDGED");
                } else {
                    // Handle the Acknowledgement Result
                    Log.v(LOG_TAG, "onAckPurchaseResponse : "+billingResult);
                }
            }
        };

        // Initialize the BillingClient
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        // Launch the flow
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.v(LOG_TAG, "onBilling Setup Finished .. Errors, returning");
                    return;             // If the code is not OK (0), we use return statement in order to terminate the code.
                }
                Log.v(LOG_TAG, "onBilling Setup Finished .. ready to launch Billing flow");

                // Ready to perform transactions ..
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.v(LOG_TAG, "onBilling Service Disconnected .. TODO: Restart the connection on next request");
                // TODO: Write a method to reconnect after disconnection. To reconnect call startConnection
            }
        });   // ENDS: billingClient

        // Stored so the static handlers can later save the premium file with this activity's
        // context.
        thisContext = Billing.this;
    }   // END: onCreate

    /**
     * Queries the product's details and, if Play returns any, opens the purchase screen for the
     * first one. The outcome of the purchase arrives later at purchasesUpdatedListener, not here.
     */
    private void launchBillingFlow(String billingSKU) {
        // print a message to test whether the code has been printed or not
        Log.v(LOG_TAG, "launchBillingFlow : Initiated");

        // Query SKU details and launch the billing flow.
        List<String> skuList = new ArrayList<>();
        skuList.add(billingSKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        // Callers pass the constant fields themselves, so == on the references picks INAPP for the
        // premium button and SUBS for the subscribe button.
        if (billingSKU == SKU_BIT_PURCHASE || billingSKU == SKU_ONE_TIME_PURCHASE)    // In APP
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        else  // SUBS: A Subscription
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Once the query has finished, we check for errors and launch the flow
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(LOG_TAG, "launchBillingFlow : skuDetailsList is empty !");
                    Toast.makeText(Billing.this, "Purchase Item not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.v(LOG_TAG, "launchBillingFlow : onSkuDetailsResponse : " + billingResult);
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();

                Log.v(LOG_TAG, "launchBillingFlow : About to initiate launchBillingFlow");
                // The returned code only says whether the purchase screen opened; it is logged and
                // not acted on.
                int responseCode = billingClient.launchBillingFlow(Billing.this, flowParams).getResponseCode();
                Log.v(LOG_TAG, "launchBillingFlow : responseCode : " + responseCode);
            }
        });     // END: billingClient.querySkuDetailsAsync(
    } // END: launBillingFlow

    /**
     * Acts only on purchases in PURCHASED state; a PENDING one returns early and is left for a
     * later call. For a purchased item it requests acknowledgement if that has not happened yet,
     * then configures premium from at most the first two product IDs without waiting for the
     * acknowledgement response.
     */
    public static void handlePurchase (Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.v(LOG_TAG, "handlePurchase - PENDING PURCHASE");
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Log.v(LOG_TAG, "handlePurchase - UNSPECIFIED STATE ERR1");
            return;
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.v(LOG_TAG, "handlePurchase - UNSPECIFIED STATE ERR2");
            return;
        }
        Log.v(LOG_TAG, "handlePurchase - PURCHASED");

        // Acknowledge the purchase if it was not already acknowledged
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            Log.v(LOG_TAG, "handlePurchase - Billing client Acknowledging purchase");
            // Uses the static billingClient and ackPurchaseResponseListener set in onCreate, so
            // this needs the Billing activity to have been created first.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchaseResponseListener);
        }

        ArrayList<String> aL = purchase.getSkus();

        // Only indices 0 and 1 are applied; a purchase listing a third product would not configure
        // it.
        if (aL.size() == 0) Log.i(LOG_TAG,"handlePurchase - NOTHING PURCHASED (aL=0)");
        if (aL.size() >= 1) checkSKUConfigurePremium(aL.get(0).toString());
        if (aL.size() >= 2) checkSKUConfigurePremium(aL.get(1).toString());

    } //END: handlePurchase

    /**
     * String.matches treats the constant as a regular expression over the whole string, and these
     * IDs hold only letters and underscores, so it acts as an exact comparison. The one-time
     * product sets the flag and writes the premium file that ActivateKey.checkPremiumFile reads.
     * The subscription only sets Options.mIsPremium and writes no file. Any other ID, such as
     * SKU_BIT_PURCHASE, changes nothing.
     */
    public static void  checkSKUConfigurePremium(String sku) {
        Log.i(LOG_TAG,"checkSKUConfigurePremium : SKU="+sku);
        if  (sku.matches(SKU_ONE_TIME_PURCHASE))  {
            Options.mIsPremium = true;
            Utils.savePrivateFile(thisContext, ActivateKey.premiumFile, "PREMIUM");
        } else if (sku.matches(SKU_MONTHLY_RENEWAL)) {
            Options.mIsPremium = true;
        }
    } // END : checkSKUConfigurePremium()

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection only when the client is ready, then clears the shared static field;
        // a client that is not ready stays in the field.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    } //END: onDestroy()

    /**
     * Consumes the purchase token asynchronously through the static billingClient, so the in-app
     * item can be bought again; success is only logged.
     */
    public static void consumePurchase(Purchase purchase) {
        // Consume Purchase
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.v(LOG_TAG, "handlePurchase - CONSUMED");
                }
            }
        };
        Log.v(LOG_TAG, "handlePurchase - BillingResult OK, Consuming in async");
        billingClient.consumeAsync(consumeParams, listener);
    }  //END: consumePurchase

    /**
     * Restores purchases the user already owns. It builds a separate client with a no-op update
     * listener and, once setup succeeds, queries both in-app items and subscriptions. Each OK
     * result with a non-empty list sends every purchase through handlePurchase, and any other
     * result is only logged.
     */
    public static void getPurchaseDetails(final Context context) {
        final BillingClient bClient;
        final PurchasesUpdatedListener updatedListener = new PurchasesUpdatedListener() {
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {}
        };
        final PurchasesResponseListener purRespListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases == null || purchases.size() == 0) {
                        Log.v(LOG_TAG,"onQueryPurchasesResponse : Null Purchases "+billingResult);
                        return;
                    }
                    Log.v(LOG_TAG,"onQueryPurchasesResponse OK : "+billingResult);
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // User cancelled : Handle
                    Log.v(LOG_TAG,"onQueryPurchasesResponse USER_CANCELLED : "+billingResult);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // Item owned already : Handle
                    Log.v(LOG_TAG,"onQueryPurchasesResponse ITEM OWNED ALREADY");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    // BILLING UNAVAIALBLE : Handle
                    Log.v(LOG_TAG,"onQueryPurchasesResponse BILLING UNAVAIALBLE");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                // ITEM UNAVAIALBLE : Handle
                    Log.v(LOG_TAG,"onQueryPurchasesResponse ITEM UNAVAIALBLE");
                } else {
                    // TODO: Handle other errors
                    Log.v(LOG_TAG,"onPurchaseUpdated  UNKNOWN STATE" );
                }
            }
        };
        // This client is local and is not stored in billingClient; handlePurchase still
        // acknowledges through the static billingClient.
        bClient = BillingClient.newBuilder(context).setListener(updatedListener).enablePendingPurchases().build();
        bClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Set up completed, call queryPurchases
                    bClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purRespListener);
                    // Two separate queries answer through the same purRespListener, so it may run
                    // twice and in either order.
                    bClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, purRespListener);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // TODO: Try connecting again with exponential backoff
            }
        });
        // Set at once while the queries run asynchronously, so the context is already in place
        // when checkSKUConfigurePremium saves the file.
        thisContext = context;
    } // END: getPurchaseDetails

}
