/*
 * Wraps the billing service's remote interface for buying consumable chip packs. startSetup binds
 * the service and checks in-app support, keeping the bound interface in mService; querySkuDetails
 * and launchPurchaseFlow need it to be non-null. A purchase spans two calls. launchPurchaseFlow
 * stores the request code, pack id and listener. handleActivityResult, fed from the activity's
 * onActivityResult, matches that request code, consumes the purchase and reports to the listener.
 * Listeners get IabResult codes, with the service's codes zero and up and the helper's own codes
 * from -1001 to -1005, while querySkuDetails throws IabException instead.
 */
package com.pelnenex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through Google Play's billing service (API 3): setup, the query of the packs'
 * details, and the purchase, which is consumed so the pack can be bought again.
 */
public class IabHelper {
    /**
     * Codes from zero up are the service's; the negative ones mark failures the helper detects
     * itself, and getResponseDesc maps -1001 to -1005 by offset.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1004;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1005;

    /**
     * Every service call passes this item type, so only in-app items are queried, bought and
     * consumed.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * API version sent with each call; setup fails unless the service supports it for in-app
     * items.
     */
    private static final int API_VERSION = 3;

    /**
     * The array index is the code, so entry i must stay "i:..." and in order; the split on "/"
     * means no description may contain a slash.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/"
            + "4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Entry index is -1001 minus the code, so entries must follow the codes downward from -1001.
     */
    private static final String[] HELPER_DESCRIPTIONS = ("-1001:Remote exception/"
            + "-1002:Bad response received/-1003:Send intent failed/-1004:User cancelled/"
            + "-1005:Unknown purchase response").split("/");

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku);
    }

    private final Context mContext;
    /**
     * Null until setup succeeds, and again after a failed check, a disconnection or dispose;
     * querySkuDetails and launchPurchaseFlow test it first.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * mRequestCode, mPurchasingSku and mPurchaseListener hold one pending purchase, written by
     * launchPurchaseFlow and read by handleActivityResult; a non-null listener means a purchase is
     * pending.
     */
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        // bindService and unbindService both go through this application context, so the binding
        // does not hold the caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * "code:description" for Google Play's response codes and this helper's own error codes.
     */
    public static String getResponseDesc(int code) {
        // A service code indexes straight in; for example, 7 gives "7:Item Already Owned".
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return RESPONSE_DESCRIPTIONS[code];
        }
        // For example, -1003 gives index -1001 - (-1003) = 2, "-1003:Send intent failed".
        if (code <= IABHELPER_REMOTE_EXCEPTION && code >= IABHELPER_UNKNOWN_PURCHASE_RESPONSE) {
            return HELPER_DESCRIPTIONS[IABHELPER_REMOTE_EXCEPTION - code];
        }
        // Codes outside both ranges, such as 9, give "9:Unknown".
        return code + ":Unknown";
    }

    /**
     * Binds Google Play's billing service where the package manager finds one; the listener hears
     * whether it supports in-app items. Without a service it hears response 3 at once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // The intent names the package explicitly; when nothing resolves, binding could not
        // succeed, so the listener hears response 3 synchronously, inside this call.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Called on the main thread once the bind completes, which is where setup really
                // finishes.
                mService = IInAppBillingService.Stub.asInterface(binder);
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // A non-OK answer clears mService, so later queries and purchases report
                    // billing unavailable instead of using an unsupported service.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mService = null;
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                    } else {
                        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                    }
                } catch (RemoteException e) {
                    mService = null;
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection stays registered after a disconnection, so dispose still unbinds
                // it.
                mService = null;
            }
        };
        // Setup is asynchronous: the listener hears from onServiceConnected, not from this method.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        // Guarded so a second dispose, or one after a setup that found no service, does not unbind
        // again.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // With the listener cleared, a later handleActivityResult returns false and reports
        // nothing.
        mPurchaseListener = null;
    }

    /**
     * The details of the given packs, in the order the service lists them.
     */
    public List<SkuDetails> querySkuDetails(List<String> skus) throws IabException {
        // Failures here are thrown, not sent to a listener, because the query runs synchronously
        // on the caller's thread.
        if (mService == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        Bundle query = new Bundle();
        // The list is copied into an ArrayList because Bundle.putStringArrayList takes only that
        // type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        try {
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            // A missing RESPONSE_CODE is taken as OK.
            int response = details.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // The list may be shorter than skus or in another order, so callers match entries by
            // sku, not by position.
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying sku details.");
            } else if (list == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Sku details response lacks DETAILS_LIST.");
            }
            List<SkuDetails> result = new ArrayList<>();
            // One unparsable entry fails the whole query with -1002.
            for (String json : list) {
                result.add(new SkuDetails(ITEM_TYPE_INAPP, json));
            }
            return result;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Bad sku details.", e);
        }
    }

    /**
     * Starts Google Play's buy intent for a result; handleActivityResult ends the purchase. Any
     * failure to start goes to the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), sku);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), sku);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Pending state is stored only after the service returned a buy intent; an error code
            // above returns before touching it.
            mRequestCode = requestCode;
            mPurchasingSku = sku;
            mPurchaseListener = listener;
            // The result comes back to the activity's onActivityResult under requestCode, which
            // must hand it to handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clearing the listener keeps a stray activity result from being matched to a purchase
            // that never started.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), sku);
        } catch (RemoteException e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), sku);
        }
    }

    /**
     * Reads the buy intent's result: on success the purchase is consumed before the listener hears
     * of it. Returns false for a result that is not this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, Store uses 10001; any other request code, or no pending purchase, returns
        // false so the activity handles the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a result delivered twice reaches the listener only once.
        mPurchaseListener = null;
        IabResult result;
        // Checks run in order: cancel gives -1004, any other non-OK result or missing data gives
        // -1005, a non-zero service code is passed through, and only a clean result is consumed.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK), "Problem purchasing item.");
        } else {
            result = consume(data.getStringExtra("INAPP_PURCHASE_DATA"));
        }
        // mPurchasingSku is not cleared; it still names the pack bought.
        listener.onIabPurchaseFinished(result, mPurchasingSku);
        return true;
    }

    /**
     * Consumes the purchase so the pack can be bought again; success is reported only when
     * consumption succeeds, so a purchase whose consumption fails is reported as a failure.
     */
    private IabResult consume(String purchaseData) {
        if (purchaseData == null) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data missing.");
        }
        try {
            // A missing purchaseToken key throws JSONException, reported as -1002.
            String token = new JSONObject(purchaseData).getString("purchaseToken");
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error consuming purchase.");
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
        }
    }
}
