/*
 * Shows one row per chip pack and sells packs through IabHelper. onCreate builds the rows, then
 * starts setup; when setup succeeds, onIabSetupFinished queries the prices and fills each row's
 * price view by sku. Buy starts the purchase flow, onActivityResult forwards the result to the
 * helper, and onIabPurchaseFinished adds the bought pack's chips to the stored total. The helper
 * is disposed in onDestroy.
 */
package com.selnozo.andarbahar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenex.IabException;
import com.pelnenex.IabHelper;
import com.pelnenex.IabResult;
import com.pelnenex.SkuDetails;
import com.utils.Database;
import com.utils.Music;
import com.utils.NumberFormat;

import java.util.Arrays;
import java.util.List;

/**
 * The chips store: a row a pack, with its chips, its price once billing is set up, and a Buy
 * button. A completed purchase adds the pack's chips; a failed one shows why and adds nothing.
 */
public class Store extends BaseAd implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {
    /**
     * SKUS and PACK_CHIPS are parallel by index; for example, "chips_2m" at index 2 pairs with
     * 2000000 chips.
     */
    static final List<String> SKUS = Arrays.asList("chips_100k", "chips_500k", "chips_2m", "chips_10m");
    static final long[] PACK_CHIPS = {100000, 500000, 2000000, 10000000};
    /**
     * The helper compares this with the request code in handleActivityResult to claim the purchase
     * result.
     */
    static final int REQUEST_PURCHASE = 10001;

    IabHelper iabHelper;
    TextView chipsText, messageText;
    /**
     * Sized from PACK_CHIPS, so row i's price view sits at index i.
     */
    TextView[] priceTexts = new TextView[PACK_CHIPS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        chipsText = findViewById(R.id.storechips);
        messageText = findViewById(R.id.storemessage);
        findViewById(R.id.storeclose).setOnClickListener(v -> {
            Music.clickSound();
            finish();
        });

        LinearLayout packs = findViewById(R.id.storepacks);
        for (int i = 0; i < PACK_CHIPS.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.store_pack, packs, false);
            ((TextView) row.findViewById(R.id.packchips)).setText(NumberFormat.getNumFormat(PACK_CHIPS[i] + "") + " Chips");
            priceTexts[i] = row.findViewById(R.id.packprice);
            final String sku = SKUS.get(i);
            row.findViewById(R.id.packbuy).setOnClickListener(v -> {
                Music.clickSound();
                // iabHelper is assigned later in onCreate, before any click can arrive.
                iabHelper.launchPurchaseFlow(this, sku, REQUEST_PURCHASE, this);
            });
            packs.addView(row);
        }
        chipsText.setText(NumberFormat.getNumFormat(Database.getCHIPS() + ""));

        // Setup starts after the rows exist, since its listener can run at once when no billing
        // service is found.
        iabHelper = new IabHelper(this);
        iabHelper.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isFailure()) {
            messageText.setText(result.getMessage());
            return;
        }
        try {
            for (SkuDetails details : iabHelper.querySkuDetails(SKUS)) {
                // Matched by sku because the service may return fewer entries or another order;
                // unknown skus are skipped.
                int index = SKUS.indexOf(details.getSku());
                if (index >= 0) {
                    priceTexts[index].setText(details.getPrice());
                }
            }
            messageText.setText("");
        } catch (IabException e) {
            messageText.setText(e.getResult().getMessage());
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, String sku) {
        if (result.isSuccess()) {
            // The pack's chips are found by the sku's index; for example, "chips_500k" adds
            // 500000.
            Database.setCHIPS(Database.getCHIPS() + PACK_CHIPS[SKUS.indexOf(sku)]);
            chipsText.setText(NumberFormat.getNumFormat(Database.getCHIPS() + ""));
        }
        messageText.setText(result.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper does not claim go to the default handling.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the billing service so the connection does not outlive the activity.
        iabHelper.dispose();
    }
}
