/*
 * Shows the result of a scratch and pays out winnings in chips. The prize text arrives as an
 * intent extra. The losing text hides the balance and Collect; any other text adds 15 hidden coin
 * icons to the layout. Close sends arg1 1001 to ScratchCard.handler so the scratch screen
 * restarts, then finishes. Collect parses the text, adds it to the chips balance, and flies the
 * icons toward the balance; the last icon's landing sends the same reload message and finishes.
 */
package com.selnozo.andarbahar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.utils.Database;

public class ScratchWon extends BaseAd implements View.OnClickListener {
    TextView messageText, coinMessageText, coinsText;
    Button collectButton;
    ImageView closeButton;
    ConstraintLayout rootLayout;
    /**
     * Holds the parsed prize; it is a long so adding it to the chips total needs no cast.
     */
    long coinsWon = 0;
    /**
     * Stays "0" when no extra is passed, which counts as a win display of 0.
     */
    String wonText = "0";
    String resultMessage = "";
    /**
     * Shared by the balance text and Collect, so both appear or hide together.
     */
    int textVisibility = View.VISIBLE;
    int coinIconCount = 15;
    ImageView[] coinIcons = new ImageView[coinIconCount];
    int coinIconSize = 0;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratchwon);

        coinsText = findViewById(R.id.scratchcoinstore);
        messageText = findViewById(R.id.message);
        coinMessageText = findViewById(R.id.coinmessage);
        collectButton = findViewById(R.id.coincollectbtn);
        closeButton = findViewById(R.id.close);
        rootLayout = findViewById(R.id.rootView);

        if (getIntent().hasExtra("getscratchcoins")) {
            wonText = getIntent().getStringExtra("getscratchcoins");
            Log.e("Constraints", "onCreate: " + wonText);
            // The comparison ignores case but needs the exact line breaks ScratchCard uses for the
            // blank card.
            if (wonText.equalsIgnoreCase("Better\nLuck\nNext\nTime")) {
                resultMessage = "Better Luck Next Time";
                textVisibility = View.INVISIBLE;
            } else {
                resultMessage = "Congratulations";
                textVisibility = View.VISIBLE;
            }
        }

        // Displays the chips balance, which Collect adds to, not the coins that ScratchCard
        // charges.
        coinsText.setText((String.format("%s", Database.getCHIPS())));
        messageText.setText(resultMessage);
        coinMessageText.setText(wonText);
        coinsText.setVisibility(textVisibility);
        collectButton.setVisibility(textVisibility);

        collectButton.setText("Collect");

        collectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (!wonText.equalsIgnoreCase("Better\nLuck\nNext\nTime")) {
            // Icons are created only for a win; on a loss Collect is invisible, so the empty array
            // slots are never animated.
            coinIconSize = (int) getResources().getDimension(R.dimen._23sdp);
            for (int i = 0; i < coinIconCount; i++) {
                coinIcons[i] = new ImageView(getApplicationContext());
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(coinIconSize, coinIconSize);
                coinIcons[i].setLayoutParams(params);
                coinIcons[i].setImageResource(R.drawable.coinicon);
                coinIcons[i].setVisibility(View.INVISIBLE);
                rootLayout.addView(coinIcons[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (ScratchCard.handler != null) {
                Message msg = new Message();
                msg.arg1 = 1001;
                ScratchCard.handler.sendMessage(msg);
            }
            finish();
        } else if (v == collectButton) {
            // wonText is ScratchCard's number string here (1..9999), which always fits an int.
            coinsWon = Integer.parseInt(wonText);
            // Close and Collect are disabled so neither the reload nor the chips can be sent a
            // second time while the coins are flying.
            closeButton.setClickable(false);
            closeButton.setAlpha(0.5f);
            collectButton.setClickable(false);
            // Chips are credited at once, before the animation, so they are kept even if the
            // screen is left while coins are flying.
            Database.setCHIPS(Database.getCHIPS() + coinsWon);
            coinsText.setText((String.format("%s", Database.getCHIPS())));

            // Parent-relative positions of Collect and the balance give the start and end offsets
            // of every icon's flight.
            int y = collectButton.getTop();
            int x = collectButton.getLeft();
            int coinsY = coinsText.getTop();
            int coinsX = coinsText.getLeft();
            for (int i = 0; i < coinIconCount; i++) {
                TranslateAnimation transAnimation = new TranslateAnimation(x, coinsX, y, coinsY);
                transAnimation.setDuration(1000);
                // Start times are spread 70 ms apart, so icon 14 starts at 980 ms and lands at
                // 1980 ms, after all the others.
                transAnimation.setStartOffset(i * 70);
                final int position = i;
                coinIcons[i].setVisibility(View.VISIBLE);
                coinIcons[i].startAnimation(transAnimation);
                transAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each icon is removed from the layout as it lands, so none stays behind
                        // at the balance.
                        rootLayout.removeView(coinIcons[position]);
                        // Only the last icon, which lands last because all share one duration,
                        // triggers the reload and finish.
                        if (position == coinIconCount - 1) {
                            if (ScratchCard.handler != null) {
                                Message msg = new Message();
                                msg.arg1 = 1001;
                                ScratchCard.handler.sendMessage(msg);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling already finishes the activity; the extra finish call leaves the
        // outcome unchanged.
        super.onBackPressed();
        finish();
    }
}
