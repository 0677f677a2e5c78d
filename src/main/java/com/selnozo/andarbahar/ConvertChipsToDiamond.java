/*
 * Converts chips into diamonds at 1000 chips per diamond. As the user types a diamond count, a
 * text watcher writes the matching chip cost into chipsView; the Convert button reads that
 * displayed cost, checks it against the stored chip balance, then deducts the chips and adds the
 * diamonds through Database.setCoins. The result or refusal is shown in an AlertDialog built from
 * a single shared builder created in onCreate. Back is ignored, so the close icon is the way out.
 */
package com.selnozo.andarbahar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.utils.Database;

public class ConvertChipsToDiamond extends BaseAd {
    private static final String TAG = "ConvertChipsToDiamond";
    TextView enterDiamondView;
    TextView chipsLabelView;
    TextView chipsView;
    ImageView closeIcon;
    Button convertButton;
    EditText diamondInput;
    int diamondAmount;
    AlertDialog.Builder dialogBuilder;

    private void findIds() {
        enterDiamondView = findViewById(R.id.enterDiamond);
        chipsLabelView = findViewById(R.id.txtChips);
        chipsView = findViewById(R.id.Chips);
        closeIcon = findViewById(R.id.close);
        convertButton = findViewById(R.id.Convert);
        diamondInput = findViewById(R.id.edtDiamond);


        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cost comes from the displayed chip figure rather than the input, so it
                // always matches what the watcher last showed.
                long chipsToSpend = Long.parseLong(chipsView.getText().toString().trim());
                Log.e(TAG, "onClick: " + chipsToSpend + " ::: " + Database.getCHIPS());
                // The balance must be strictly greater than the cost; for example, a balance of
                // exactly 5000 refuses a 5-diamond conversion. An empty input shows 0, which
                // converts zero diamonds.
                if (chipsToSpend < Database.getCHIPS()) {
                    Database.setCHIPS(Database.getCHIPS() - chipsToSpend);
                    // 1000 chips make one diamond
                    long diamondsGained = chipsToSpend / 1000;
                    Database.setCoins(Database.getCoins() + diamondsGained);
                    showDialogMain("Success", "Successfully Converted " + diamondsGained + " Diamond.");
                    diamondInput.setText("");
                    chipsView.setText("0");
                } else {
                    showDialogMain("Alert", "You don't have enough chips..!");
                }
            }
        });
    }


    /**
     * The shared builder is reset with a new title and message on every call and then builds a
     * fresh, non-cancelable dialog that only OK dismisses.
     */
    private void showDialogMain(String title, String body) {
        dialogBuilder.setMessage(body).setTitle(title);
        dialogBuilder.setMessage(body)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                });
        final AlertDialog alert = dialogBuilder.create();
        alert.setTitle(title);
        alert.show();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_chips_to_diamond);
        findIds();
        dialogBuilder = new AlertDialog.Builder(this);

        diamondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {

                    diamondAmount = Integer.parseInt(String.valueOf(s));
                    // Multiplying by a long keeps large counts from overflowing int; for example,
                    // typing 5 shows 5000.
                    chipsView.setText("" + diamondAmount * 1000L);
                } else {
                    chipsView.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
