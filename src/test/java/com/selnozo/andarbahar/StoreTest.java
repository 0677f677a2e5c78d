/*
 * Checks the chips store: how it is reached, its four packs, and its billing flow through
 * IabHelper. Without a billing service the store shows the unavailable message, and Buy changes no
 * chips. billing() registers a billing service in this process through Robolectric's
 * package-manager and bind-service shadows, so the store can query prices, start a purchase and
 * consume the token. The service writes to consumed and reads detailsCode, which are fields of the
 * test instance. buy() taps Buy and then hands the result straight to onActivityResult, so no
 * purchase screen actually runs.
 */
package com.selnozo.andarbahar;

import static com.pelnenex.IabHelper.getResponseDesc;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.utils.Appdata;
import com.utils.Database;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The chips store, its entries, billing unavailable or served by a test's service. */
public class StoreTest extends TestBase {
    /**
     * The text the store shows whenever no billing service resolves; the first two tests expect
     * it.
     */
    static final String UNAVAILABLE = "Billing service unavailable on device. (response: 3:Billing Unavailable)";
    /**
     * Each token the service was asked to consume, in call order.
     */
    final List<String> consumed = new ArrayList<>();
    /**
     * The RESPONSE_CODE that getSkuDetails returns; as an int field it starts at 0, and the error
     * test sets it to 6.
     */
    int detailsCode;

    private static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Taps the button, checks that Store was started, and builds it from that intent.
     */
    private static Store opens(Activity from, View button) {
        tap(button);
        return next(from, Store.class);
    }

    /**
     * Pack rows are the storepacks container's children, taken in order.
     */
    private static View row(Store store, int i) {
        return ((ViewGroup) store.findViewById(R.id.storepacks)).getChildAt(i);
    }

    private static String prices(Store store) {
        String s = "";
        // Joins the first four price labels with spaces. When every label is empty, trim leaves
        // "", which the details-failure test expects.
        for (int i = 0; i < 4; i++) s += ((TextView) row(store, i).findViewById(R.id.packprice)).getText() + " ";
        return s.trim();
    }

    /** Registers a billing service that serves the packs at "$100k" etc. and records consumed tokens. */
    private void billing() {
        Context app = RuntimeEnvironment.getApplication();
        // The bind intent the store uses. The ResolveInfo lets the package manager find a service
        // for it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Makes bindService for that intent connect to the local stub below, under the given
        // component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    // Returning 0 reports billing as supported; getResponseDesc gives 0 as OK.
                    public int isBillingSupported(int v, String p, String t) { return 0; }

                    public Bundle getSkuDetails(int v, String p, String t, Bundle skus) {
                        ArrayList<String> list = new ArrayList<>();
                        for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
                            list.add(0, "{\"productId\":\"" + sku + "\",\"price\":\"" + sku.replace("chips_", "$") + "\"}");
                        Bundle b = new Bundle();
                        // Lets a test make the details query fail.
                        b.putInt("RESPONSE_CODE", detailsCode);
                        b.putStringArrayList("DETAILS_LIST", list);
                        return b;
                    }

                    public Bundle getBuyIntent(int v, String p, String sku, String t, String d) {
                        Bundle b = new Bundle();
                        // The store needs a BUY_INTENT to launch. Its target is an empty Intent,
                        // since the test reports the outcome itself. Newer Android versions
                        // require a mutability flag on PendingIntent, hence FLAG_IMMUTABLE.
                        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                        return b;
                    }

                    // Records the token and reports success.
                    public int consumePurchase(int v, String p, String token) { consumed.add(token); return 0; }
                });
    }

    /** Buys pack i and ends the purchase with the given result. */
    private static void buy(Store store, int i, int resultCode, Intent data) {
        tap(row(store, i).findViewById(R.id.packbuy));
        // Uses Store.REQUEST_PURCHASE as the request code, so the store treats this result as its
        // own purchase.
        store.onActivityResult(Store.REQUEST_PURCHASE, resultCode, data);
    }

    private static Intent purchase(int code, String sku) {
        // The token is "tok-" plus the sku, so chips_500k gives tok-chips_500k, which the purchase
        // test expects in consumed.
        return new Intent().putExtra("RESPONSE_CODE", code)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\"}");
    }

    /** Every entry opens the store, which lists the packs and says billing is unavailable. */
    @Test
    public void storeOpensFromEachEntryAndSaysWhyBillingIsUnavailable() {
        Database.getInstance().profileClick = false;
        Dashboard dashboard = start(Dashboard.class);
        // With 0 coins, Pay on the scratch card shows the alert whose yes button is one of the
        // store's entries.
        Database.setCoins(0);
        ScratchCard scratch = start(ScratchCard.class);
        tap(scratch.findViewById(R.id.scratchcardbtn1));
        List<Store> stores = new ArrayList<>();
        stores.add(opens(scratch, dialog(R.id.alertyesbtn)));
        stores.add(opens(dashboard, dashboard.findViewById(R.id.coinstorebtn)));
        EditProfile profile = start(EditProfile.class);
        stores.add(opens(profile, profile.findViewById(R.id.profilecoinstorebtn)));
        // Shows the same kind of alert over the Dashboard, so its yes button is the fourth entry.
        Appdata.getInstance().AlertPopupDialog(dashboard, "Out of Chips", "Buy some?", "Buy", "", false, true, false, false);
        stores.add(opens(dashboard, dialog(R.id.alertyesbtn)));
        for (Store store : stores) {
            // Every entry leads to the same store: four packs, the last labelled "10.0M Chips",
            // and the unavailable message.
            assertEquals(4, ((ViewGroup) store.findViewById(R.id.storepacks)).getChildCount());
            assertEquals("10.0M Chips", ((TextView) row(store, 3).findViewById(R.id.packchips)).getText().toString());
            assertEquals(UNAVAILABLE, text(store, R.id.storemessage));
        }
    }

    /** Buy without billing shows why and keeps the chips. */
    @Test
    public void buyWithoutBillingShowsWhyAndKeepsChips() {
        Database.setCHIPS(700);
        Store store = start(Store.class);
        // Clears the message first, so the assertion proves that Buy itself wrote it.
        store.messageText.setText("");
        tap(row(store, 0).findViewById(R.id.packbuy));
        assertEquals(UNAVAILABLE, text(store, R.id.storemessage));
        assertEquals(700, Database.getCHIPS());
    }

    /** With a billing service the prices show, a purchase adds the pack and is consumed, a cancel adds nothing. */
    @Test
    public void completedPurchaseAddsPackAndIsConsumedCancelledAddsNothing() {
        billing();
        Database.setCHIPS(700);
        Store store = start(Store.class);
        // Runs the work the billing setup left on the main looper, before the prices are read.
        idle(0);
        assertEquals("$100k $500k $2m $10m", prices(store));
        // A successful setup leaves the message empty.
        assertEquals("", text(store, R.id.storemessage));

        buy(store, 1, Activity.RESULT_OK, purchase(0, "chips_500k"));
        assertEquals(700 + Store.PACK_CHIPS[1], Database.getCHIPS());
        // 700 plus pack 1's 500,000 chips gives 500,700, grouped with commas.
        assertEquals("500,700", text(store, R.id.storechips));
        assertEquals(List.of("tok-chips_500k"), consumed);
        assertEquals("Purchase successful. (response: 0:OK)", text(store, R.id.storemessage));

        // A cancel with no data adds no chips and reports -1004.
        buy(store, 2, Activity.RESULT_CANCELED, null);
        assertEquals(700 + Store.PACK_CHIPS[1], Database.getCHIPS());
        assertEquals("User canceled. (response: -1004:User cancelled)", text(store, R.id.storemessage));
    }

    /** Out of chips on the Dashboard, Buy opens the store and close dismisses (Playing's: PlayingTest). */
    @Test
    public void outOfChipsDialogBuyOpensStoreCloseDismisses() {
        Dashboard dashboard = start(Dashboard.class);
        // 50 chips is too few for Play Now, so the out-of-chips dialog appears.
        Database.setCHIPS(50);
        tap(dashboard.findViewById(R.id.playnowbtn));
        assertEquals("Out of Chips", ((TextView) dialog(R.id.outoftitle)).getText().toString());
        tap(dialog(R.id.closebtn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Close only dismisses the dialog; nothing is started.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        tap(dashboard.findViewById(R.id.playnowbtn));
        opens(dashboard, dialog(R.id.outofbuybtn));
    }

    /** Response descriptions, a failed details query and a failed purchase. */
    @Test
    public void billingErrorsShowTheirResponseAndChangeNothing() {
        assertEquals("0:OK", getResponseDesc(0));
        assertEquals("8:Item not owned", getResponseDesc(8));
        // Codes 0 to 8 have names, and 9 falls outside them.
        assertEquals("9:Unknown", getResponseDesc(9));
        assertEquals("-1001:Remote exception", getResponseDesc(-1001));
        assertEquals("-1005:Unknown purchase response", getResponseDesc(-1005));
        // -1000 and -1006 lie just outside the named negative codes, so both read "Unknown", as
        // does 12345.
        assertEquals("-1000:Unknown", getResponseDesc(-1000));
        assertEquals("-1006:Unknown", getResponseDesc(-1006));
        assertEquals("12345:Unknown", getResponseDesc(12345));

        billing();
        // Makes the details query fail, so no prices are filled in.
        detailsCode = 6;
        Database.setCHIPS(700);
        Store store = start(Store.class);
        idle(0);
        assertEquals("Error querying sku details. (response: 6:Error)", text(store, R.id.storemessage));
        assertEquals("", prices(store));

        // Response 7 in the purchase data counts as a failed purchase: no chips are added and
        // nothing is consumed.
        buy(store, 0, Activity.RESULT_OK, purchase(7, "chips_100k"));
        assertEquals("Problem purchasing item. (response: 7:Item Already Owned)", text(store, R.id.storemessage));
        assertEquals(700, Database.getCHIPS());
        assertTrue(consumed.isEmpty());
    }
}
