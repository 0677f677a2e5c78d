/*
 * Runs a three-card scratch game that costs 2 coins per round. The pay button checks the balance
 * and deals one blank and two prize values onto the cards. It then animates the pay label and
 * deducts the coins once that animation ends. The first scratch on any card picks it and hides the
 * other two. A full reveal opens ScratchWon with the chosen card's text. ScratchWon sends a
 * message with arg1 1001 to the static handler, which restarts this activity for a new round;
 * finish clears the handler, so nothing reaches a finished screen.
 */
package com.selnozo.andarbahar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Appdata;
import com.utils.Common;
import com.utils.Database;
import com.utils.Music;
import com.utils.ScratchTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ScratchCard extends BaseAd implements ScratchTextView.IRevealListener, View.OnClickListener {
    private final Appdata myData = Appdata.getInstance();
    /**
     * Static so ScratchWon can post to it without holding a reference to this activity; it is set
     * in initHandler and cleared in finish.
     */
    public static Handler handler;
    public Button scratchcardbtn1;
    TextView messageText, coinsText, payCoinText;
    ImageView closeButton;
    Dialog outOfCoinsDialog;
    /**
     * Index of the card the player started scratching; it is set once per round in
     * onRevealPercentChangedListener.
     */
    int revealedIndex;
    int cardCount = 3;
    /**
     * Both arrays are sized by cardCount, and slot i holds the views with ids scratchcard(i+1) and
     * covercard(i+1).
     */
    ScratchTextView[] scratchCards = new ScratchTextView[cardCount];
    ImageView[] coverImages = new ImageView[cardCount];
    /**
     * Text of the chosen card, captured when scratching starts and later sent to ScratchWon as the
     * prize.
     */
    String revealedText = "";
    /**
     * Ensures only the first scratched card of a round is chosen; it is reset only by restarting
     * the activity.
     */
    boolean revealStarted = false;
    boolean revealing = false;
    public Common popupHelper = Common.getInstance();
    /**
     * Stays false until values are dealt, so scratching before paying neither picks a card nor
     * opens the result screen.
     */
    boolean cardsReady = false;
    boolean isPlaying =false;
    /**
     * Checked when the pay animation ends; only when true are the 2 coins deducted there.
     */
    boolean payPending = true;
    boolean payInProgress = false;
    private String TAG;

    @Override
    public void finish() {
        // Clearing the static handler makes ScratchWon's null check skip the reload message once
        // this screen is gone; a restarted instance sets a new one in onCreate.
        super.finish();
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratchcard);

        coinsText = findViewById(R.id.scratchcoinstore);
        messageText = findViewById(R.id.message);
        closeButton = findViewById(R.id.close);
        scratchcardbtn1 = findViewById(R.id.scratchcardbtn1);

        coinsText.setText(String.format("%s", Database.getCoins()));

        closeButton.setOnClickListener(this);
        scratchcardbtn1.setOnClickListener(this);

        payCoinText = findViewById(R.id.paycoin);

        // Card views must be found and wired before a round can be dealt by the pay button.
        getscratchtextarray();
        initHandler();

    }

    /**
     * Finds each card and cover by resource name, so the layout must declare scratchcard1..3 and
     * covercard1..3; a missing id yields null and the listener call throws.
     */
    private void getscratchtextarray() {

        for (int i = 0; i < cardCount; i++) {

            scratchCards[i] = findViewById(getResources().getIdentifier("scratchcard" + (i + 1), "id", getPackageName()));
            coverImages[i] = findViewById(getResources().getIdentifier("covercard" + (i + 1), "id", getPackageName()));
            scratchCards[i].setRevealListener(this);

        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The value 1001 is the one ScratchWon sets on arg1; messages with any other arg1
                // are ignored.
                if (msg.arg1 == 1001) {
                    scratchdatareload();
                }
                // Returning false leaves the message for the Handler's own handleMessage as well.
                return false;
            }
        });
    }

    @Override
    public void onRevealed(ScratchTextView tv) {
        // Without the cardsReady check, a card revealed before paying would open the result screen
        // with an empty prize.
        if (cardsReady) {
            Intent scratchwon = new Intent(this, ScratchWon.class);
            scratchwon.putExtra("getscratchcoins", revealedText);
            startActivity(scratchwon);
        }
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView stv, float percent) {
        // Only the first progress event with dealt cards does the selection; later events from any
        // card do nothing here.
        if (!revealStarted) {
            if (cardsReady) {
                revealStarted = true;
                revealing = true;
                for (int i = 0; i < cardCount; i++) {
                    // For example, scratching the second card gives revealedIndex 1, copies its
                    // text, and hides and blanks cards 0 and 2, so only the chosen card can still
                    // reveal.
                    if (stv == scratchCards[i]) {
                        revealedIndex = i;
                        revealedText = (String) scratchCards[i].getText();
                    } else {
                        coverImages[i].setVisibility(View.VISIBLE);
                        scratchCards[i].setVisibility(View.INVISIBLE);
                        scratchCards[i].setText("");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
        else if (v == scratchcardbtn1) {
            // The 2-coin threshold matches deductEntryCoins, so the balance cannot go below zero
            // from one paid round.
            if (Database.getCoins() >= 2) {
                setrandomcoinamountdata();
                Log.e("setOnClickListener", "btnpay");
                payPending = true;
                // The button stays unclickable for the rest of the round; only a restart makes it
                // usable again.
                scratchcardbtn1.setClickable(false);
                cutamountamin(payCoinText);
            }
            else {
                alertforoutofcoins(getResources().getString(R.string.outofcoins1));
            }
        }
    }

    /**
     * Deals cardCount - 1 distinct random values in 1..9999 plus one "0", then shuffles them, e.g.
     * ["417", "0", "9023"]. cardCount must be at least 2, or the size check never matches and the
     * loop never exits.
     */
    private void setrandomcoinamountdata() {

        Random rand = new Random();
        boolean loopbreak = true;
        ArrayList<String> coinnumberArray = new ArrayList<>();
        while (loopbreak) {
            int n = rand.nextInt(9999) + 1;
            // Values are compared as strings, so a repeat draw is skipped and the loop draws again
            // until cardCount - 1 distinct values exist.
            if (!coinnumberArray.contains(String.valueOf(n))) {
                coinnumberArray.add(String.valueOf(n));
            }
            if ((coinnumberArray.size() == (cardCount - 1))) {
                loopbreak = false;
            }
        }
        // Setting this here, before the cards are shown, enables the scratch listeners for this
        // round.
        cardsReady = true;
        // The blank is added after the loop so it does not count toward the distinct prize values.
        coinnumberArray.add("0");
        Collections.shuffle(coinnumberArray);

        for (int i = 0; i < cardCount; i++) {
            coverImages[i].setVisibility(View.GONE);
            scratchCards[i].setVisibility(View.VISIBLE);
            String cardText = coinnumberArray.get(i);
            if (coinnumberArray.get(i).equals("0")) {
                // ScratchWon compares against this exact text to decide a loss, so both strings
                // must stay identical.
                cardText = "Better\nLuck\nNext\nTime";
            }
            scratchCards[i].setText(cardText);
            scratchCards[i].setBackgroundResource(R.color.colorPrimary);
        }
        messageText.setText(R.string.start_game_msg);
        messageText.setVisibility(View.VISIBLE);
        // The pay button stays hidden until the handler restarts the activity for the next round.
        scratchcardbtn1.setVisibility(View.INVISIBLE);

    }

    @SuppressLint("CutPasteId")
    public void alertforoutofcoins(String buytext) {
        // A new dialog is built on each call and stored in the field, which the button lambdas use
        // to dismiss it.
        outOfCoinsDialog = new Dialog(this, R.style.Theme_Transparent);
        outOfCoinsDialog.setContentView(R.layout.alert);

        ImageView closebtn = outOfCoinsDialog.findViewById(R.id.closebtn);
        TextView titleView = outOfCoinsDialog.findViewById(R.id.alerttitle);
        TextView descriptionView = outOfCoinsDialog.findViewById(R.id.alertdescription);
        TextView buyButton = outOfCoinsDialog.findViewById(R.id.alertyesbtn);

        buyButton.setText(getResources().getString(R.string.BuyChips));
        titleView.setText("Out of Coins");
        descriptionView.setText(buytext);

        buyButton.setOnClickListener(v -> {
            Music.clickSound();
            Intent intent1 = new Intent(getApplicationContext(), Store.class);
            startActivity(intent1);
            outOfCoinsDialog.dismiss();
        });

        // The dialog is handed to popupHelper only while the activity is not finishing, since a
        // finishing activity cannot host a window.
        if (!isFinishing()) {
            popupHelper.hidepopup(outOfCoinsDialog, this);
        }

        closebtn.setOnClickListener(v -> {
            Music.clickSound();
            outOfCoinsDialog.dismiss();
        });


    }

    void deductEntryCoins() {
        // No lower bound is applied here; the check in onClick at pay time is what keeps the
        // balance non-negative.
        Database.setCoins(Database.getCoins() - 2);
        coinsText.setText((String.format("%s", Database.getCoins())));
    }

    public void cutamountamin(final View view) {
        view.setVisibility(View.VISIBLE);
        // Slides the label 200 px down over one second; the listener added just after start still
        // gets the end callback, because the end comes later on the main thread.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationY", 200);
        mAnimator.setDuration(1000);
        mAnimator.start();
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                // Resetting the translation lets the next run start from the label's original
                // place.
                view.setTranslationY(0.0f);
                if (payPending){
                    Log.e("1","pay");
                    scratchcardbtn1.setClickable(false);
                    scratchcardbtn1.setVisibility(View.INVISIBLE);
                    deductEntryCoins();
                    payInProgress = false;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void scratchdatareload() {
        // Reuses this activity's own intent so the new instance starts like this one; overriding
        // both transitions with 0 and 0 keeps the restart from animating.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish runs before startActivity, so it nulls the old handler before the new instance
        // creates its own.
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
