/*
 * Runs a prize wheel that costs 2 coins per spin and pays chips. Spin checks the balance, animates
 * the pay label and deducts the coins. It records the screen positions of the coin and chip
 * counters and disables Spin and Close. After 500 ms it picks one of 12 slots and rotates the
 * wheel to it. When the rotation ends, Collect appears. Collect flies ten chip images toward the
 * coin counter: chip 5 credits prizeAmounts at the chosen slot, and chip 9 clears the animations
 * and restores the controls for another spin. wheelAngles and prizeAmounts share the slot index.
 */
package com.selnozo.andarbahar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.utils.Appdata;
import com.utils.Common;
import com.utils.Database;
import com.utils.Fonts;
import com.utils.Music;

import java.util.Random;

public class Spinner extends BaseAd implements View.OnClickListener {

    public static Handler mHandler;
    /**
     * Used only to delay the start of the spin by 500 ms after Spin is clicked.
     */
    static private final Handler handler = new Handler();
    @SuppressLint("StaticFieldLeak")
    public static boolean isLoadingPopup = false;
    Music music;
    private Context context;
    /**
     * Checked when the pay animation ends; only when true are the 2 coins deducted there.
     */
    boolean payPending = true;
    boolean payInProgress = false;
    boolean isSpinning = false;
    private final int value = 10;
    private final Appdata myData = Appdata.getInstance();
    TextView coinsText, chipsCollectText, spinButton, collectButton, chipsText, closeButton, watchVideoText, payCoinText, payCoinsLabel, coinAmountText;
    ImageView spinnerImage, spinnerOuterImage, diamondIcon;
    FrameLayout chipsLayout;
    Dialog outOfCoinsDialog;
    Common popupHelper;
    Fonts fonts;
    /**
     * Set when the spin starts and read again by Collect, so both use the same slot.
     */
    public int prizeIndex = 0;
    /**
     * These arrays run in parallel: slot i sits at i × 30 degrees and pays prizeAmounts[i], so
     * slot 2 is at 60 degrees and pays 10000 chips.
     */
    int[] wheelAngles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
    int[] prizeAmounts = new int[]{1000, 3500, 10000, 8000, 5000, 7000, 2500, 6000, 2000, 4000, 1000, 3000};
    TranslateAnimation[] chipAnimations = new TranslateAnimation[10];
    ImageView[] chipImages = new ImageView[10];
    /**
     * The {x, y} screen positions of the chip and coin counters are filled by getLocationOnScreen
     * on each Spin click.
     */
    int[] chipsLocation = new int[2];
    int[] coinsLocation = new int[2];

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner);

        popupHelper = Common.getInstance();
        fonts = new Fonts(getAssets());
        try {
            music = Music.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DefinId();
        coinsText.setVisibility(View.VISIBLE);
        // The coin balance is shown formatted at start and again after each payout finishes.
        coinsText.setText(Database.NumFormat(Database.getCoins()));

    }

    private void DefinId() {
        coinsText = findViewById(R.id.chipsbtn);
        chipsCollectText = findViewById(R.id.chipsbtn1);
        spinButton = findViewById(R.id.spinnowbtn);
        spinButton.setVisibility(View.VISIBLE);
        payCoinText = findViewById(R.id.paycoin);
        collectButton = findViewById(R.id.watchnow);
        collectButton.setVisibility(View.INVISIBLE);
        watchVideoText = findViewById(R.id.watchvideotxt);
        watchVideoText.setVisibility(View.INVISIBLE);
        diamondIcon = findViewById(R.id.diamondicon);
        diamondIcon.setVisibility(View.INVISIBLE);
        payCoinsLabel = findViewById(R.id.paycoinstxt);
        coinAmountText = findViewById(R.id.coinamttxt);
        chipsText = findViewById(R.id.chips);
        spinnerImage = findViewById(R.id.spinner);
        spinnerOuterImage = findViewById(R.id.spinner_outer);
        chipsLayout = findViewById(R.id.chips_layout);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        spinButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // Ten chip images are added once and start hidden; each Collect reuses them.
        for (int i = 0; i < 10; i++) {
            chipImages[i] = new ImageView(this);
            chipImages[i].setImageResource(R.drawable.coinicon);
            chipsLayout.addView(chipImages[i]);
            chipImages[i].setVisibility(View.GONE);
        }

    }

    public void ChipsCollectAnimation(final int prizeIndex) {
        // Chip size scales with screen width, so at a width of 1920 each chip is 1920 × 50 / 1280
        // = 75 px square; all chips share these params and start at the chip counter.
        FrameLayout.LayoutParams chipsNewParams = new FrameLayout.LayoutParams(popupHelper.width * 50 / 1280, popupHelper.width * 50 / 1280);
        chipsNewParams.leftMargin = chipsLocation[0];
        chipsNewParams.topMargin = chipsLocation[1];

        int startOffset = 400;
        for (int i = 0; i < 10; i++) {
            chipImages[i].setLayoutParams(chipsNewParams);
            // The flight offset goes from the chip counter to the coin position plus half of its
            // own coordinates. For example, coins at (800, 40) and chips at (200, 600) give dx =
            // 800 + 400 − 200 = 1000 and dy = 40 + 20 − 600 = −540.
            chipAnimations[i] = new TranslateAnimation(0, coinsLocation[0] + (coinsLocation[0] / 2) - chipsLocation[0], 0, coinsLocation[1] + (coinsLocation[1] / 2) - chipsLocation[1]);
            chipAnimations[i].setFillAfter(false);
            chipAnimations[i].setDuration(500);
            // Start offsets run 400, 440, …, 760 ms, so chip 9 lands last, at 1260 ms.
            chipAnimations[i].setStartOffset(startOffset);
            startOffset += 40;

        }
        for (int i = 0; i < 10; i++) {
            final int position = i;
            chipImages[i].setVisibility(View.VISIBLE);
            chipImages[i].startAnimation(chipAnimations[i]);
            chipAnimations[i].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onAnimationEnd(Animation animation) {
                    chipImages[position].setVisibility(View.GONE);
                    // The prize is credited only when chip 5 lands, so each Collect pays once,
                    // partway through the flight.
                    if (position == 5) {
                        Database.setCHIPS(Database.getCHIPS() + prizeAmounts[prizeIndex]);
                        chipsCollectText.setText(String.valueOf(Database.getCHIPS()));
                        coinsText.setVisibility(View.INVISIBLE);
                        chipsCollectText.setVisibility(View.VISIBLE);
                    } else if (position == 9) {
                        if (spinnerImage.getAnimation() != null) {
                            // Clearing the wheel's fill-after rotation returns it to 0 degrees, so
                            // the next spin's angle is measured from the same start.
                            spinnerImage.clearAnimation();
                        }
                        for (ImageView chipImage : chipImages) {
                            if (chipImage.getAnimation() != null) {
                                chipImage.clearAnimation();
                            }
                        }
                        // These resets undo the disabling done by the Spin click and the end of
                        // the rotation, making the screen ready for a new paid spin.
                        spinButton.setEnabled(true);
                        closeButton.setEnabled(true);
                        spinButton.setClickable(true);
                        collectButton.setClickable(true);
                        collectButton.setVisibility(View.INVISIBLE);
                        watchVideoText.setVisibility(View.INVISIBLE);
                        diamondIcon.setVisibility(View.INVISIBLE);
                        chipsCollectText.setVisibility(View.INVISIBLE);
                        coinsText.setVisibility(View.VISIBLE);
                        spinButton.setVisibility(View.VISIBLE);
                        payCoinsLabel.setVisibility(View.VISIBLE);
                        coinAmountText.setVisibility(View.VISIBLE);
                        coinsText.setText(Database.NumFormat(Database.getCoins()));

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void StartRotation(int prizeIndex) {
        // Six full turns (2160 degrees) plus the slot angle, so slot 3 rotates to 2250 degrees and
        // ends at 90 degrees; fillAfter keeps the wheel there until chip 9 clears it.
        RotateAnimation animRotate = new RotateAnimation(0, wheelAngles[prizeIndex] + 2160, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setInterpolator(new AccelerateDecelerateInterpolator());
        animRotate.setRepeatMode(0);
        animRotate.setFillAfter(true);
        animRotate.setDuration(7000);
        spinnerImage.startAnimation(animRotate);

        animRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Spin stays hidden and Collect is shown, so the prize must be collected before
                // the next spin.
                collectButton.setVisibility(View.VISIBLE);
                coinsText.setVisibility(View.INVISIBLE);
                chipsCollectText.setVisibility(View.VISIBLE);
                chipsCollectText.setText(Database.NumFormat(Database.getCHIPS()));
                watchVideoText.setVisibility(View.VISIBLE);
                diamondIcon.setVisibility(View.INVISIBLE);
                spinButton.setVisibility(View.INVISIBLE);
                payCoinsLabel.setVisibility(View.INVISIBLE);
                coinAmountText.setVisibility(View.INVISIBLE);
                // Close is enabled again here, so the player can leave without collecting.
                closeButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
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
        // No lower bound is applied here; the check in onClick at spin time is what keeps the
        // balance non-negative.
        Database.setCoins(Database.getCoins() - 2);
        coinsText.setText((String.format("%s", Database.getCoins())));
    }

    public void cutamountamin(final View view) {
        view.setVisibility(View.VISIBLE);
        // Slides the label 200 px down over one second; the end callback then resets it and
        // deducts the coins.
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
                // Resetting the translation lets the next spin's animation start from the label's
                // original place.
                view.setTranslationY(0.0f);
                if (payPending){
                    Log.e("1","pay");
                    spinButton.setClickable(false);
                    spinButton.setVisibility(View.INVISIBLE);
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

    @Override
    public void onClick(View v) {
        if (v == spinButton) {
            // The 2-coin threshold matches deductEntryCoins, so one spin cannot push the balance
            // below zero.
            if (Database.getCoins() >= 2) {
                myData.touchDown(v);
                Music.clickSound();
                payPending = true;
                spinButton.setClickable(false);
                cutamountamin(payCoinText);
                // Positions are captured now and reused by ChipsCollectAnimation after the spin,
                // so they must be taken before Collect is clicked.
                coinsText.getLocationOnScreen(coinsLocation);
                chipsText.getLocationOnScreen(chipsLocation);
                spinButton.setEnabled(false);
                closeButton.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // nextInt(12) picks a slot from 0 to 11, one for each entry in wheelAngles
                        // and prizeAmounts.
                        prizeIndex = new Random().nextInt(12);
                        StartRotation(prizeIndex);
                    }
                }, 500);
            } else {
                alertforoutofcoins(getResources().getString(R.string.outofcoins1));
            }
        } else if (v == collectButton) {
            // Collect stays off until chip 9 lands, so the prize is paid once.
            collectButton.setClickable(false);
            myData.touchDown(v);
            Music.clickSound();
            ChipsCollectAnimation(prizeIndex);
        } else if (v == closeButton) {
            Music.clickSound();
            finish();
        }
    }
}
