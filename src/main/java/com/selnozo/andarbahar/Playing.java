/*
 * Runs one round of an Andar Bahar card game on screen, driven by a chain of named events. The
 * static mHandler parses each message as JSON and dispatches on its "en" name, and each step posts
 * the next name through Events.sendToPlay: PlayNow or ContinuePlayNow checks chips and picks the
 * target rank, Timer counts down, collects the boot and then asks for ShowPopUp, and the popup's
 * OK leads to StartDistribution. throwCard then deals shuffled cards alternately to the two piles
 * until a card of the target rank appears, settles chips in Database and opens Winner. Bets live
 * in currentBet and totalBet, while mHandler and cardAnimSet double as liveness flags that
 * destroyCallBacks clears so pending timers and animation callbacks do nothing.
 */
package com.selnozo.andarbahar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.AnimationManager;
import com.utils.Card;
import com.utils.CountDown;
import com.utils.Database;
import com.utils.EN;
import com.utils.Events;
import com.utils.FirebaseEvent;
import com.utils.Font;
import com.utils.ImageMask;
import com.utils.Music;
import com.utils.NumberFormat;
import com.utils.ScreenSize;
import com.utils.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity itself is the listener for the popup, side-selection and betting controls; the
 * separate click field handles profile, speed, chip-holder and back taps, so the two groups are
 * debounced independently.
 */
public class Playing extends BaseAd implements View.OnClickListener {
    
    /**
     * Static and set in ListenEvents; destroyCallBacks sets it to null, and delayed runnables and
     * chip animations check it for null to learn whether the screen is still live before touching
     * views or posting events.
     */
    public static Handler mHandler;
    String tag = "Playing Activity";
    boolean slowMode = false;
    /**
     * The two side codes are 0 and 1; userChoice always holds one of them and starts on Andar, and
     * ShowPopUp resets it to Andar at the start of every round.
     */
    int andarChoice = 0, baharChoice = 1, userChoice = 0;
    Animation slideInAnim, fromRightAnim, toRightAnim, toLeftAnim, zoomInAnim, zoomOutAnim;
    FrameLayout mainLayout, topIconHolder, myChipHolder, bootHolder, userImgHolder, chaalHolder, bottomIconHolder;
    LinearLayout popupLayout;
    ImageView topChipDeck, backButton, settingButton, minusButton, plusButton, deckImage, animView, andarImage, baharImage;
    ImageView userImage, userBorder, popupCard1, popupCard2, popupCard3, popupCard4;
    TextView myChipText, bootText, centerMsg, chaalValueText, andarText, baharText;
    TextView popupText1, popupText2, popupText3, cardCountText;
    Timer messageTimer;
    Button chaalButton, speedButton, popupOkButton;
    AnimationSet cardAnimSet;
    RotateAnimation rotateAnim;
    TranslateAnimation translateAnim;
    ScaleAnimation scaleAnim;
    /**
     * Besides scheduling, these fields act as flags: the runnables they post do their work only
     * while both the field and mHandler are still non-null.
     */
    Handler bootHandler, popupHandler;
    /**
     * Shuffled deck for the current round; throwCard consumes it from the front, one name per
     * dealt card, and resetControl empties it.
     */
    ArrayList<String> cardNames = new ArrayList<>();
    FrameLayout popup, myCardHolder;
    ImageView myCard1, myCard2, myCard3, myCard4;
    /**
     * scaledWidth and scaledHeight are the outputs of getSize and are overwritten by every call.
     * currentCard is the target rank from 1 to 13, and stays -1 until the first getCard.
     */
    int scaledWidth, scaledHeight, baseValue, currentCard = -1;
    /**
     * Ring buffer of the last five ranks picked by getNextInt, with historyIndex as the next slot
     * to overwrite. Its initial zeros never match a rank in 1 to 13.
     */
    int historyIndex = 0, usedCards[] = new int[5];
    /**
     * lastClickTime debounces the click listener; lastChaalTime is shared by the popup OK and
     * chaal buttons, so a tap on one also blocks the other for two seconds.
     */
    long lastClickTime = 0, lastChaalTime = 0;
    /**
     * Number of chip images flown by each CollectChips call; chipViews is filled once in onCreate
     * and reused.
     */
    int chipCount = 10;
    ImageView[] chipViews = new ImageView[chipCount];
    AnimationManager chipAnimManager;
    Database db = Database.getInstance();
    /**
     * currentBet is the stake the next chaal will take, between the boot and the player's chips;
     * totalBet is the pot, which starts at the boot and grows by each chaal, and a win pays twice
     * it.
     */
    long currentBet = 0, totalBet = 0;
    /**
     * Plus, minus and chaal act only while this is true: StartDistribution sets it and it drops
     * when the popup opens or a matching card lands.
     */
    boolean canBet = false;
    
    /**
     * Acts only while the popup is INVISIBLE, so taps behind an open side-selection popup are
     * ignored. settingButton is wired here too but has no branch and is hidden with GONE.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            if (popup.getVisibility() == View.INVISIBLE) {
                
                // Only accepted taps refresh the timestamp. Taps at 0, 1500 and 2100 ms: the first
                // is taken, the second is dropped (1500 < 2000), and the third is taken because
                // 2100 - 0 is at least 2000.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) { // for consistent clicking churn...
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Music.clickSound();
                
                if (v == userImgHolder) {
                    
                    db.profileClick = true;
                    Intent to = new Intent(Playing.this, EditProfile.class);
                    Playing.this.startActivity(to);
                    
                } else if (v == speedButton) {
                    
                    FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Speed");
                    // Only changes the deal animation length in throwCard: 700 ms when slow, 500
                    // ms when fast.
                    slowMode = !slowMode;
                    speedButton.setText(slowMode ? "Slow" : "Fast");
                    
                } else if (v == myChipHolder) {
                    
                    FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Chips");
                    
                } else if (v == backButton) {
                    
                    FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Back to lobby");
                    Music.clickSound();
                    // Posting the Conform event lets mHandler open the Alert exit confirmation
                    // instead of leaving directly.
                    new Handler().post(new Runnable() {
                        public void run() {
                            Events.sendToPlay(Events.sendEvent(EN.Conform));
                        }
                    });
                }
            }
        }
    };
    
    /**
     * Flies chipCount chip images from the chaal area to the boot panel, then shows amount as the
     * pot. It also counts a game toward gamePlayCount.
     */
    private void CollectChips(final long amount) {
        // A fresh manager per call gives every chip a new TranslateAnimation, so listeners from an
        // earlier collection stay on the old animations.
        chipAnimManager = new AnimationManager();
        chipAnimManager.setObjects(chipCount);
        // Incremented on every call, and both boot collection and each chaal call this, so a round
        // with one chaal adds two.
        db.gamePlayCount++;
        // Sets the chip size in scaledWidth and scaledHeight, which the shared LayoutParams below
        // read straight away.
        getSize(35, 35);
        // Start and end points are absolute offsets in the root view from get_Left and get_Top,
        // nudged inward so chips leave from inside the chaal area and land inside the boot panel.
        final int sl = get_Left(chaalHolder) + ScreenSize.getWidth(10); // Start Pos
        final int st = get_Top(chaalHolder) + ScreenSize.getWidth(10);
        final int el = get_Left(bootHolder) + ScreenSize.getWidth(19); // End Position
        final int et = get_Top(bootHolder) + ScreenSize.getWidth(19);
        // One LayoutParams object is shared by all chip views, so they all sit stacked at the
        // start point before flying.
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
        
        rlp.leftMargin = sl;
        rlp.topMargin = st;
        for (int i = 0; i < chipCount; i++) {
            chipViews[i].setLayoutParams(rlp);
        }
        chipAnimManager.setPositions(sl, el, st, et);
        for (int i = 0; i < chipCount; i++) {
            // Chips are shown and started only while mHandler is live; the listener is attached
            // right after startAnimation, before the animation's first frame runs.
            if (mHandler != null) {
                chipViews[i].setVisibility(View.VISIBLE);
                chipViews[i].startAnimation(chipAnimManager.TAnimation[i]);
            }
            final int index = i;
            chipAnimManager.TAnimation[index].setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation arg0) {
                    
                    // With chipCount 10 this fires when chip 5 starts, so the chip counter
                    // refreshes from Database midway through the flight.
                    if (index == chipCount / 2) {
                        myChipText.setText("" + NumberFormat.getNumFormat("" + Database.getCHIPS()));
                    }
                }
                
                @Override
                public void onAnimationRepeat(Animation arg0) {
                
                }
                
                @SuppressLint("SetTextI18n")
                @Override
                public void onAnimationEnd(Animation animation) {
                    
                    // Each chip hides itself on landing and clears its animation so it does not
                    // redraw at the end position.
                    chipViews[index].setVisibility(View.INVISIBLE);
                    chipViews[index].clearAnimation();
                    if (index == 0) {
                        Log.e("Playing", ">>amt>>" + amount);
                    }
                    // Every landing chip writes the same amount, so the pot text settles on the
                    // final value whichever chip ends last.
                    bootText.setText(NumberFormat.getNumFormat("" + amount));
                    // The back button, disabled in bindControl, becomes usable only after the
                    // first chip collection finishes.
                    backButton.setEnabled(true);
                    backButton.setAlpha(1.0f);
                    Log.e("Playing", ">>tvbootamt>>" + bootText);
                }
            });
        }
    }
    
    /**
     * Looks up every view and loads the shared animations; it must run before setImageOnScreen,
     * setData, setFont and setListener, which all dereference these fields.
     */
    private void bindControl() {
        
        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideinright);
        fromRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromtorighttoleft);
        toRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.to_righttoleft);
        toLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tolefttoright);
        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
        
        mainLayout = findViewById(R.id.frmplaymain);
        
        topIconHolder = findViewById(R.id.frmplaytopicon);
        topChipDeck = findViewById(R.id.ivtopchipdeck);
        backButton = findViewById(R.id.ivplayback);
        // Kept disabled and dimmed until the boot collection animation ends in CollectChips.
        backButton.setEnabled(false);
        backButton.setAlpha(0.5f);
        myChipHolder = findViewById(R.id.frmmychip);
        myChipText = findViewById(R.id.tvmychip);
        bootHolder = findViewById(R.id.frmboot);
        bootText = findViewById(R.id.tvbootamt);
        settingButton = findViewById(R.id.ivplaysetting);
        settingButton.setVisibility(View.GONE);
        
        centerMsg = findViewById(R.id.tvcentermsg);
        
        bottomIconHolder = findViewById(R.id.frmplaybtmicon);
        minusButton = findViewById(R.id.ivminus);
        plusButton = findViewById(R.id.ivplus);
        chaalHolder = findViewById(R.id.frmchaalholder);
        chaalValueText = findViewById(R.id.tvchalvalue);
        chaalButton = findViewById(R.id.btnchaal);
        speedButton = findViewById(R.id.btnspeed);
        
        deckImage = findViewById(R.id.ivdeck);
        animView = findViewById(R.id.ivforanim);
        andarImage = findViewById(R.id.ivandar);
        baharImage = findViewById(R.id.ivbahar);
        userImgHolder = findViewById(R.id.frmplayuserimgholder);
        userImage = findViewById(R.id.ivplayuserimg);
        userBorder = findViewById(R.id.ivplayuserbdr);
        
        popup = findViewById(R.id.frminnerpopup);
        popupLayout = findViewById(R.id.llinnerpopup);
        popupText1 = findViewById(R.id.tvll1);
        popupText2 = findViewById(R.id.tvll2);
        popupText3 = findViewById(R.id.tv3);
        
        popupCard1 = findViewById(R.id.ivcard1);
        popupCard2 = findViewById(R.id.ivcard2);
        popupCard3 = findViewById(R.id.ivcard3);
        popupCard4 = findViewById(R.id.ivcard4);
        andarText = findViewById(R.id.tvandar);
        baharText = findViewById(R.id.tvbahar);
        popupOkButton = findViewById(R.id.btnpopok);
        cardCountText = findViewById(R.id.tvtotcards);
        
        myCardHolder = findViewById(R.id.frmmycardholder);
        myCard1 = findViewById(R.id.ivmycard1);
        myCard2 = findViewById(R.id.ivmycard2);
        myCard3 = findViewById(R.id.ivmycard3);
        myCard4 = findViewById(R.id.ivmycard4);
    }
    
    /**
     * Scales a size given for a 1280-wide design to this screen. Results go into the shared fields
     * scaledWidth and scaledHeight, which every call overwrites, so read them right after calling. The
     * height keeps the w:h ratio of the width. For example, baseValue 1920 with (300, 110) gives
     * 450 by 165. Integer division truncates, and w must not be 0.
     */
    private void getSize(int w, int h) {
        scaledWidth = (baseValue * w) / 1280;
        scaledHeight = (scaledWidth * h) / w;
    }
    
    /**
     * Adds up getLeft along the parent chain until the parent is the root view, giving the x
     * offset in root coordinates; these are layout positions, so the result is meaningful only
     * after the views have been laid out.
     */
    private int get_Left(View v) {
        if (v.getParent() == v.getRootView()) {
            return v.getLeft();
        } else {
            return v.getLeft() + get_Left((View) v.getParent());
        }
    }
    
    /**
     * Same walk as get_Left for the y offset; for a view inside a holder at top 40 whose holder's
     * top is 600 in the root, it returns 640.
     */
    private int get_Top(View v) {
        if (v.getParent() == v.getRootView()) {
            return v.getTop();
        } else {
            return v.getTop() + get_Top((View) v.getParent());
        }
    }
    
    @SuppressLint("SetTextI18n")
    private void setData() {
        totalBet = currentBet = Database.getBOOT();   // chip value
        bootText.setText("0");   // boot value
        chaalValueText.setText(NumberFormat.getNumFormat(Database.getBOOT() + ""));
        myChipText.setText(NumberFormat.getNumFormat(Database.getCHIPS() + ""));
        ImageMask.combineImages(userImage, Database.getDP(), Playing.this);
    }
    
    /**
     * Applies one of the Font typefaces to each text view and passes the same size 14 to
     * Font.textResize for each.
     */
    private void setFont() {
        
        myChipText.setTypeface(Font.reg);
        Font.textResize(myChipText, 14);
        
        bootText.setTypeface(Font.reg);
        Font.textResize(bootText, 14);
        
        chaalValueText.setTypeface(Font.reg);
        Font.textResize(chaalValueText, 14);
        
        chaalButton.setTypeface(Font.reg);
        Font.textResize(chaalButton, 14);
        
        speedButton.setTypeface(Font.reg);
        Font.textResize(speedButton, 14);
        
        centerMsg.setTypeface(Font.semibold);
        Font.textResize(centerMsg, 14);
        
        popupText1.setTypeface(Font.reg);
        Font.textResize(popupText1, 14);
        
        popupText2.setTypeface(Font.reg);
        Font.textResize(popupText2, 14);
        
        popupText3.setTypeface(Font.reg);
        Font.textResize(popupText3, 14);
        
        andarText.setTypeface(Font.bold);
        Font.textResize(andarText, 14);
        
        baharText.setTypeface(Font.bold);
        Font.textResize(baharText, 14);
        
        popupOkButton.setTypeface(Font.semibold);
        Font.textResize(popupOkButton, 14);
        
        cardCountText.setTypeface(Font.semibold);
        Font.textResize(cardCountText, 14);
    }
    
    /**
     * Sizes and places every view from dimensions given for the 1280-wide design through getSize
     * and ScreenSize. The whole body is in one try block, so an exception leaves every later view
     * with its layout-file parameters.
     */
    private void setImageOnScreen() {
        
        try {

            /************* Top Icon ********************************************************/
            int pxHrzPad = ScreenSize.getWidth(10);
            int pxVrtPad = ScreenSize.getHeight(10);
            
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the top bar spans the width and
            // wraps its height.
            FrameLayout.LayoutParams frm_tpi = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
            frm_tpi.setMargins(pxHrzPad, pxVrtPad, pxHrzPad, 0); // Left Top Right Bottom
            topIconHolder.setLayoutParams(frm_tpi);
            
            getSize(300, 110);
            FrameLayout.LayoutParams ivtochipde = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            topChipDeck.setLayoutParams(ivtochipde);
            
            getSize(65, 70);
            FrameLayout.LayoutParams ivbackplay = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            backButton.setLayoutParams(ivbackplay);
            
            getSize(220, 70);
            FrameLayout.LayoutParams frmmychip = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            frmmychip.leftMargin = ScreenSize.getWidth(72);
            myChipHolder.setLayoutParams(frmmychip);
            
            FrameLayout.LayoutParams tvmychip = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
            tvmychip.topMargin = ScreenSize.getHeight(3);
            myChipText.setLayoutParams(tvmychip);
            
            getSize(150, 20);
            FrameLayout.LayoutParams frmboot = new FrameLayout.LayoutParams(scaledWidth, -2, Gravity.START|Gravity.CENTER_VERTICAL);
            frmboot.leftMargin = ScreenSize.getWidth(33);
            frmboot.topMargin = ScreenSize.getHeight(3);
            bootText.setLayoutParams(frmboot);
            
            getSize(180, 70);
            FrameLayout.LayoutParams frmbootholder = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            frmbootholder.leftMargin = ScreenSize.getWidth(299);
            bootHolder.setLayoutParams(frmbootholder);
            
            getSize(70, 70);
            FrameLayout.LayoutParams ivsetplay = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.END|Gravity.CENTER_VERTICAL);
            settingButton.setLayoutParams(ivsetplay);

            /********** Bottom Icon ******************************************************/
            FrameLayout.LayoutParams frm_bpi = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
            frm_bpi.setMargins(pxHrzPad, 0, pxHrzPad, pxVrtPad);
            bottomIconHolder.setLayoutParams(frm_bpi);
            
            // The bottom row is laid out left to right by advancing xpos: minus at 350, chaal
            // holder 70 further, plus 180 further, then the chaal button 70 further, all converted
            // with ScreenSize.getWidth.
            int xpos = ScreenSize.getWidth(350);
            getSize(60, 60);
            FrameLayout.LayoutParams ivminus = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            ivminus.leftMargin = xpos;
            minusButton.setLayoutParams(ivminus);
            
            xpos += ScreenSize.getWidth(70);
            getSize(170, 60);
            FrameLayout.LayoutParams frmchalhld = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            frmchalhld.leftMargin = xpos;
            chaalHolder.setLayoutParams(frmchalhld);
            
            xpos += ScreenSize.getWidth(180);
            FrameLayout.LayoutParams tvchaalvalue = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
            tvchaalvalue.topMargin = ScreenSize.getHeight(5);
            chaalValueText.setLayoutParams(tvchaalvalue);
            
            getSize(60, 60);
            FrameLayout.LayoutParams ivplus = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            ivplus.leftMargin = xpos;
            plusButton.setLayoutParams(ivplus);
            
            xpos += ScreenSize.getWidth(70);
            getSize(170, 60);
            FrameLayout.LayoutParams btnchaal = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            btnchaal.leftMargin = xpos;
            chaalButton.setLayoutParams(btnchaal);
            chaalButton.setPadding(0, ScreenSize.getHeight(5), 0, 0);
            
            getSize(170, 60);
            FrameLayout.LayoutParams btnspeed = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.END|Gravity.CENTER_VERTICAL);
            speedButton.setLayoutParams(btnspeed);
            speedButton.setPadding(0, ScreenSize.getHeight(5), 0, 0);

            /******************** Time ************************************************/
            getSize(600, 100);
            FrameLayout.LayoutParams tvcentermsg = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.CENTER);
            tvcentermsg.bottomMargin = ScreenSize.getHeight(50);
            centerMsg.setLayoutParams(tvcentermsg);

            /******************* Card *************************************************/
            getSize(230, 130);
            FrameLayout.LayoutParams frmmycardholder = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
            frmmycardholder.leftMargin = ScreenSize.getWidth(300);
            // Places the my-card panel a third of the way down the screen height.
            frmmycardholder.topMargin = (ScreenSize.sh / 3);
            myCardHolder.setLayoutParams(frmmycardholder);
            
            xpos = ScreenSize.getWidth(15);
            getSize(80, 100);
            
            FrameLayout.LayoutParams ivmc1 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            ivmc1.leftMargin = xpos;
            myCard1.setLayoutParams(ivmc1);
            
            // Each card starts half a card width after the previous one, so the four overlap in a
            // fan; with baseValue 1280 a card is 80 wide and the steps are 40.
            xpos += (scaledWidth / 2);
            FrameLayout.LayoutParams ivmc2 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            ivmc2.leftMargin = xpos;
            myCard2.setLayoutParams(ivmc2);
            
            xpos += (scaledWidth / 2);
            FrameLayout.LayoutParams ivmc3 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            ivmc3.leftMargin = xpos;
            myCard3.setLayoutParams(ivmc3);
            
            xpos += (scaledWidth / 2);
            FrameLayout.LayoutParams ivmc4 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.START|Gravity.CENTER_VERTICAL);
            ivmc4.leftMargin = xpos;
            myCard4.setLayoutParams(ivmc4);
            
            getSize(95, 100);
            FrameLayout.LayoutParams ivdeck = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            ivdeck.leftMargin = ScreenSize.getWidth(190);
            ivdeck.topMargin = ScreenSize.getHeight(35);
            deckImage.setLayoutParams(ivdeck);
            
            getSize(30, 40);
            FrameLayout.LayoutParams ivforanim = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            ivforanim.leftMargin = ScreenSize.getWidth(200);
            ivforanim.topMargin = ScreenSize.getHeight(50);
            animView.setLayoutParams(ivforanim);
            
            FrameLayout.LayoutParams cardCounts = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            cardCounts.leftMargin = ScreenSize.getWidth(298);
            cardCounts.topMargin = ScreenSize.getHeight(55);
            cardCountText.setLayoutParams(cardCounts);
            
            getSize(70, 90);
            // Both piles are centred horizontally; Andar sits above Bahar (tops 150 and 320), and
            // throwCard aims at their current positions.
            FrameLayout.LayoutParams ivandar1 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            ivandar1.topMargin = ScreenSize.getHeight(150);
            andarImage.setLayoutParams(ivandar1);
            
            FrameLayout.LayoutParams ivandar2 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            ivandar2.topMargin = ScreenSize.getHeight(320);
            baharImage.setLayoutParams(ivandar2);

            /******************** User **************************************************/
            FrameLayout.LayoutParams frmuimgholder = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM|Gravity.CENTER);
            frmuimgholder.bottomMargin = ScreenSize.getHeight(110);
            userImgHolder.setLayoutParams(frmuimgholder);
            
            getSize(160, 160);
            FrameLayout.LayoutParams ivuserimage = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            ivuserimage.topMargin = ScreenSize.getWidth(6);
            userImage.setLayoutParams(ivuserimage);
            
            getSize(175, 175);
            FrameLayout.LayoutParams ivplayuserbdr = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            userBorder.setLayoutParams(ivplayuserbdr);

            /****************** Card Section ******************************************/
            getSize(900, 400);
            FrameLayout.LayoutParams frminnerpopup = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.CENTER);
            popup.setLayoutParams(frminnerpopup);
            
            getSize(600, 400);
            FrameLayout.LayoutParams llinnerpopup = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            llinnerpopup.topMargin = ScreenSize.getHeight(20);
            popupLayout.setLayoutParams(llinnerpopup);
            
            getSize(70, 90);
            // One LayoutParams object is shared by all four popup card images, giving them equal
            // size and left spacing.
            LinearLayout.LayoutParams ivcard1 = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
            ivcard1.leftMargin = ScreenSize.getWidth(10);
            popupCard1.setLayoutParams(ivcard1);
            popupCard2.setLayoutParams(ivcard1);
            popupCard3.setLayoutParams(ivcard1);
            popupCard4.setLayoutParams(ivcard1);
            
            FrameLayout.LayoutParams tv3 = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            tv3.topMargin = ScreenSize.getWidth(115);
            popupText3.setLayoutParams(tv3);
            
            getSize(140, 70);
            FrameLayout.LayoutParams tvl3 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            tvl3.topMargin = ScreenSize.getWidth(185);
            tvl3.rightMargin = ScreenSize.getWidth(130);
            andarText.setLayoutParams(tvl3);
            andarText.setPadding(0, ScreenSize.getWidth(5), 0, 0);
            
            FrameLayout.LayoutParams tvl4 = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            tvl4.topMargin = ScreenSize.getWidth(185);
            tvl4.leftMargin = ScreenSize.getWidth(130);
            baharText.setLayoutParams(tvl4);
            baharText.setPadding(0, ScreenSize.getWidth(5), 0, 0);
            
            getSize(120, 60);
            FrameLayout.LayoutParams btnpopok = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            btnpopok.bottomMargin = ScreenSize.getHeight(20);
            popupOkButton.setLayoutParams(btnpopok);
            popupOkButton.setPadding(0, ScreenSize.getWidth(7), 0, 0);
        } catch (Exception e) {
            log.e(tag, "setImageOnScreen() == EXP = " + e);
        }
    }
    
    /**
     * Popup, side and bet controls go to the activity's onClick, which ignores the click
     * listener's popup-visibility gate and tap debounce.
     */
    private void setListener() {
        settingButton.setOnClickListener(click);
        speedButton.setOnClickListener(click);
        myChipHolder.setOnClickListener(click);
        backButton.setOnClickListener(click);
        userImgHolder.setOnClickListener(click);
        popupOkButton.setOnClickListener(this);
        andarText.setOnClickListener(this);
        baharText.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        chaalButton.setOnClickListener(this);
    }
    
    /**
     * Animates one card from the deck to the chosen pile, then at the end reveals the top of
     * cardNames there. A card of the target rank ends the round with a Winner screen after 1500
     * ms; otherwise it calls itself for the other pile, so cards alternate sides starting with the
     * side StartDistribution passes.
     */
    private void throwCard(final int choice) {
        int dur = slowMode ? 700 : 500;   // cards distribution speed
        int ex, ey;
        if (choice == andarChoice) {
            ex = get_Left(andarImage);
            ey = get_Top(andarImage);
        } else {
            ex = get_Left(baharImage);
            ey = get_Top(baharImage);
        }
        // A small fixed offset added to the pile's top-left so the flying card lands slightly
        // inside the pile image.
        getSize(4, 26);
        int sx = get_Left(deckImage);
        int sy = get_Top(deckImage);
        
        ex += scaledWidth;
        ey += scaledHeight;
        
        // The translation is the distance from the deck to the landing point. With deck at (600,
        // 50), Andar at (610, 150) and offset (4, 26), the card moves by (14, 126).
        sx = ex - sx;
        sy = ey - sy;
        
        cardAnimSet = new AnimationSet(true);
        scaleAnim = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(dur);
        cardAnimSet.addAnimation(scaleAnim);
        
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(dur);
        rotateAnim.setInterpolator(new LinearInterpolator());
        cardAnimSet.addAnimation(rotateAnim);
        
        translateAnim = new TranslateAnimation(0, sx, 0, sy);
        translateAnim.setDuration(dur);
        cardAnimSet.addAnimation(translateAnim);
        // Without fill-after the flying card snaps back to the deck spot when the animation ends,
        // ready for the next throw.
        cardAnimSet.setFillAfter(false);
        
        if (cardAnimSet != null) {
            animView.bringToFront();
            animView.startAnimation(cardAnimSet);
        }
        cardAnimSet.setAnimationListener(new Animation.AnimationListener() {
            
            @SuppressLint("SetTextI18n")
            @Override
            public void onAnimationStart(Animation animation) {
                Music.throwCardSound();
                cardCountText.setVisibility(View.VISIBLE);
                // The count is read before the card is removed at animation end, so it still
                // includes the card in flight.
                cardCountText.setText("Cards : " + cardNames.size());
            }
            
            @Override public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
                // The work runs on a later pass of the main loop rather than inside the
                // animation's own end callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        Playing.this.runOnUiThread(new Runnable() {
                            public void run() {
                                String choiceName = "";
                                int index = 0;
                                // cardAnimSet becomes null after destroyCallBacks, and every check
                                // of it below stops dealing, sounds and chip changes once the
                                // screen is torn down. If the deck is empty, index stays 0.
                                if (cardNames.size() > 0 && cardAnimSet != null) {
                                    String cardname = cardNames.get(0);
                                    // The card's position in Card.cardnm selects its drawable from
                                    // Card.card.
                                    index = Arrays.asList(Card.cardnm).indexOf(cardname);
                                    cardNames.remove(cardname);
                                }
                                if (choice == andarChoice && cardAnimSet != null) {
                                    
                                    if (andarImage.getVisibility() == View.INVISIBLE || andarImage.getVisibility() == View.GONE) {
                                        andarImage.setVisibility(View.VISIBLE);
                                    }
                                    andarImage.setBackgroundResource(Card.card[index]);
                                    choiceName = "ANDAR";
                                    
                                } else if (choice == baharChoice && cardAnimSet != null) {
                                    
                                    if (baharImage.getVisibility() == View.INVISIBLE || baharImage.getVisibility() == View.GONE) {
                                        baharImage.setVisibility(View.VISIBLE);
                                    }
                                    baharImage.setBackgroundResource(Card.card[index]);
                                    choiceName = "BAHAR";
                                }
                                // c is the zero-based rank, and the four matching indices are the
                                // same ones the popup and my-card panel show. For currentCard 5, c
                                // is 4 and the matches are 4, 17, 30 and 43.
                                int c = (currentCard - 1);
                                if ((index == c || index == (c + 13) || index == (c + 13 * 2) || index == (c + 13 * 3)) && cardAnimSet != null) {
                                    canBet = false;
                                    // If Alert reports it is open, the activity it holds in
                                    // Alert.mContext is finished so the result is not hidden
                                    // behind it.
                                    if (Alert.isOpened) {
                                        ((Activity)Alert.mContext).finish();
                                    }
                                    if (choice == userChoice && cardAnimSet != null) {
                                        Music.yesSound();
                                        // The win counter is bumped at match time, before the
                                        // delayed payout below.
                                        Database.setGW(Database.getGW() + 1);
                                        
                                    } else if (choice != userChoice && cardAnimSet != null) {
                                        Music.noSound();
                                    }
                                    final String finalChoiceName = choiceName;
                                    final int finalIndex = c;
                                    // The 1500 ms pause lets the matching card stay visible before
                                    // Winner opens.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent to = new Intent(Playing.this, Winner.class);
                                            if (choice == userChoice && cardAnimSet != null) {
                                                log.d(tag, "You win game");
                                                to.putExtra("iswin", true);
                                                to.putExtra("choice", finalChoiceName);
                                                // Chips were already taken for the boot and each
                                                // chaal, so this adds twice the pot. Boot 100 plus
                                                // one chaal of 200 makes totalBet 300: 300 was
                                                // deducted, 600 is paid, and HCL is raised to 600 if
                                                // it was lower.
                                                to.putExtra("chips", totalBet * 2);
                                                to.putExtra("card", finalIndex);
                                                long newTotal = Database.getCHIPS() + (totalBet * 2);
                                                log.d(tag, "MY CURRENT CHIPS = " + Database.getCHIPS());
                                                log.d(tag, "WON CHIPS = " + (totalBet * 2) + "");
                                                if (totalBet * 2 > Database.getHCL()) {
                                                    Database.setHCL(totalBet * 2);
                                                }
                                                Database.setCHIPS(newTotal);
                                                log.d(tag, "TOTAL CHIPS222222 = " + Database.getCHIPS());
                                                myChipText.setText(NumberFormat.getNumFormat(Database.getCHIPS() + ""));
                                                // Resets the table and stake to the boot before
                                                // Winner opens, so the board is ready for the next
                                                // round.
                                                resetControl();
                                            } else if (choice != userChoice && cardAnimSet != null) {
                                                log.d(tag, "You lose game");
                                                to.putExtra("iswin", false);
                                                to.putExtra("choice", finalChoiceName);
                                                to.putExtra("chips", totalBet);
                                                to.putExtra("card", finalIndex);
                                                resetControl();
                                            }
                                            // Winner opens only if the screen was not torn down
                                            // during the delay.
                                            if (cardAnimSet != null) {
                                                Playing.this.startActivity(to);
                                            }
                                        }
                                    }, 1500);
                                    
                                } else if (cardNames.size() > 0) {
                                    if (choice == andarChoice && cardAnimSet != null) {
                                        throwCard(baharChoice);
                                    } else if (choice == baharChoice && cardAnimSet != null) {
                                        throwCard(andarChoice);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    
    /**
     * Creates mHandler on the calling thread, the main thread from onCreate. Each message's obj is
     * parsed as JSON and its "en" string chooses the step; any failure, such as a missing "en" or
     * bad JSON, is caught and only logged.
     */
    public void ListenEvents() {
        
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                
                try {
                    
                    JSONObject oEvent = new JSONObject(msg.obj.toString());
                    String enEvent = oEvent.getString("en");

                    if (enEvent.equals(EN.PlayNow)) {
                        Log.e("playing", "checkChips 3" + checkChips());
                        log.d(tag, "PlayNow Called");
                        // Needs strictly more chips than the boot; otherwise the buy-chips dialog
                        // is shown and this screen closes.
                        if (checkChips()) {
                            Log.e("playing", "checkChips 4" + checkChips());
                            getCard();
                            log.d(tag, "Your Card is " + currentCard);
                            Events.sendToPlay(Events.sendEvent(EN.Timer));
                        } else {
                            db.showInfoDialog_BuyChips(Playing.this, "You don't have enough chips! Buy Now..!", "Out of Chips");
                            Playing.this.finish();
                        }
                        
                    } else if (enEvent.equals(EN.ContinuePlayNow)) {
                        log.d(tag, "PlayNow Called");
                        // Same chip test, but checkChipsnewplay may also lower the boot and resets
                        // the stake before the new rank is drawn.
                        if (checkChipsnewplay()) {
                            getCard();
                            log.d(tag, "Your Card is " + currentCard);
                            Events.sendToPlay(Events.sendEvent(EN.Timer));
                        } else {
                            db.showInfoDialog_BuyChips(Playing.this, "You don't have enough chips! Buy Now..!", "Out of Chips");
                            Playing.this.finish();
                        }
                        
                    } else if (enEvent.equals(EN.Timer)) {
                        log.d(tag, "Timer Called");
                        Log.e("playing", "Timer checkChipsnewplay() ::>>checkChips() ::");
                        // The 5-second countdown leads to the boot collection at 5100 ms, and the
                        // popup is requested at 7000 ms, after the chip flight has had time to
                        // run.
                        CountDown.startCountDown(5, centerMsg);
                        bootHandler = new Handler();
                        bootHandler.postDelayed(new Runnable() {
                            public void run() {
                                
                                if (mHandler != null && bootHandler != null) {
                                    timedText(centerMsg, "Collecting boot value");
                                    // The boot leaves the player's chips here, while totalBet
                                    // already equals the boot from setData or checkChipsnewplay,
                                    // so the pot shown by CollectChips matches.
                                    Database.setCHIPS(Database.getCHIPS() - Database.getBOOT());  // boot value collection
                                    Music.collactBootSound();
                                    Database.setGP(Database.getGP() + 1);   // game played
                                    Log.e("Collect chips", ">>> 111 >>>");
                                    CollectChips(Database.getBOOT());  // puts the boot value into panel
                                }
                            }
                        }, 5100);
                        
                        popupHandler = new Handler();
                        popupHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (mHandler != null && popupHandler != null) {
                                    Events.sendToPlay(Events.sendEvent(EN.ShowPopUp));
                                }
                            }
                        }, 7000);
                        
                    } else if (enEvent.equals(EN.ShowPopUp)) {
                        
                        // Every round starts with Andar highlighted, and betting stays off while
                        // the popup is up.
                        setUserChoice(andarChoice);
                        // The four indices of the target rank. For currentCard 13 they are 12, 25,
                        // 38 and 51, the top of a 52-entry Card.card.
                        int ci0 = currentCard - 1;
                        int ci1 = currentCard - 1 + 13;
                        int ci2 = currentCard - 1 + (13 * 2);
                        int ci3 = currentCard - 1 + (13 * 3);
                        canBet = false;
                        
                        popupCard1.setBackgroundResource(Card.card[ci0]);
                        popupCard2.setBackgroundResource(Card.card[ci1]);
                        popupCard3.setBackgroundResource(Card.card[ci2]);
                        popupCard4.setBackgroundResource(Card.card[ci3]);
                        if (mHandler != null) {
                            popup.setVisibility(View.VISIBLE);
                            popup.startAnimation(zoomInAnim);
                        }
                    } else if (enEvent.equals(EN.StartDistribution)) {
                        
                        // Shows the same four target cards in the my-card panel, then enables
                        // betting and deals the first card to the player's side.
                        int ci0 = currentCard - 1;
                        int ci1 = currentCard - 1 + 13;
                        int ci2 = currentCard - 1 + (13 * 2);
                        int ci3 = currentCard - 1 + (13 * 3);
                        
                        myCard1.setBackgroundResource(Card.card[ci0]);
                        myCard2.setBackgroundResource(Card.card[ci1]);
                        myCard3.setBackgroundResource(Card.card[ci2]);
                        myCard4.setBackgroundResource(Card.card[ci3]);
                        myCardHolder.setVisibility(View.VISIBLE);
                        myCardHolder.startAnimation(slideInAnim);
                        if (mHandler != null) {
                            canBet = true;
                            throwCard(userChoice);
                        }
                    } else if (enEvent.equals(EN.Conform)) {
                        // Opens the Alert screen with an exit question; the back button in the
                        // click listener posts this event.
                        if (mHandler != null) {
                            Log.e("Conform ", ">>>>>> playing >>>>>>");
                            Intent to = new Intent(Playing.this, Alert.class);
                            to.putExtra("data", Events.alert("Are you sure want to Exit?", 3).toString());
                            Playing.this.startActivity(to);
                        }
                    } else if (enEvent.equals(EN.Exit)) {
                        Log.e("Dashboard", "playing Exit 111");
                        // Clears the liveness flags first so pending timers and animation
                        // callbacks do nothing after the finish.
                        destroyCallBacks();
                        Playing.this.finish();
                    }
                    
                } catch (Exception e) {
                    log.e(tag, tag + " == Exp == " + e);
                }
                
                // Returning false lets Handler.handleMessage run as well, which does nothing on a
                // plain Handler.
                return false;
            }
            
        });
    }
    
    /**
     * Strict comparison: with chips 100 and boot 100 this returns false, so the player needs more
     * than one boot to start.
     */
    public boolean checkChips() {
        Log.e("playing", "checkChips 2");
        boolean b = false;
        if (Database.getCHIPS() > Database.getBOOT()) {
            b = true;
        }
        return b;
    }
    
    @SuppressLint("SetTextI18n")
    public boolean checkChipsnewplay() {
        Log.e("playing", "checkChipsnewplay 1..............................?????????");
        boolean b = false;
        if (Database.getCHIPS() > Database.getBOOT()) {
            b = true;
            Log.e("playing", "checkChipsnewplay 2..............................?????????");
            // The boot is re-chosen from tableValue only when Database.isclickplayontable is
            // false.
            if (Database.isclickplayontable == false) {
                setbootvalues();
            }
            totalBet = currentBet = Database.getBOOT();
            chaalValueText.setText("" + NumberFormat.getNumFormat(currentBet + ""));
        }
        return b;
    }
    
    /**
     * Clears the fields that scheduled runnables and animation callbacks check; already posted
     * runnables still run but find them null and do nothing.
     */
    public void destroyCallBacks() {
        cardAnimSet = null;
        mHandler = null;
        bootHandler = null;
        popupHandler = null;
        CountDown.getRemainingTime();
    }
    
    /**
     * Takes a fresh copy of every card name so earlier deals do not shrink the new deck, shuffles
     * it twice, and draws a target rank not among the last five.
     */
    public void getCard() {
        cardNames = new ArrayList<>(Arrays.asList(Card.cardnm));
        for (int sf = 0; sf < 2; sf++) {
            Collections.shuffle(cardNames);
        }
        currentCard = getNextInt(1, 13);  // card rank, not among the last few picks
    }
    
    /**
     * Draws from min to max inclusive until the value is not in usedCards, then records it in the
     * ring and wraps historyIndex at the array length. The range must hold more values than
     * usedCards can contain, or the loop never ends; 1 to 13 against five slots always leaves at
     * least eight choices.
     */
    public int getNextInt(int min, int max) {
        int newValue = 0;
        Random r = new Random();
        do {
            // For min 1 and max 13 this is nextInt(13) + 1, giving 1 to 13.
            newValue = r.nextInt((max - min) + 1) + min; // for random picking...
            boolean find = false;
            for (int ob : usedCards) {
                if (ob == newValue) {
                    find = true;
                }
            }
            if (!find) { // assigning the unique random value upto the given size...
                // With usedCards {3, 7, 0, 0, 0} and historyIndex 2, drawing 7 retries, while
                // drawing 9 stores it in slot 2 and moves historyIndex to 3.
                usedCards[historyIndex] = newValue;
                historyIndex++;
                if (historyIndex >= usedCards.length) {
                    historyIndex = 0;
                }
                break;
            }
        } while (true);
        return newValue;
    }
    
    /**
     * Hides everything a round fills in; minus starts hidden because the stake starts at the boot
     * and cannot go lower.
     */
    public void hideImage() {
        cardCountText.setVisibility(View.INVISIBLE);
        andarImage.setVisibility(View.INVISIBLE);
        baharImage.setVisibility(View.INVISIBLE);
        minusButton.setVisibility(View.INVISIBLE);
        animView.setVisibility(View.INVISIBLE);
        popup.setVisibility(View.INVISIBLE);
        myCardHolder.setVisibility(View.INVISIBLE);
    }
    
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // The click sound plays before the debounce, so a blocked repeat tap still sounds.
        if (v == popupOkButton) {
            FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Section Selection Popup Ok Button");
            Music.clickSound();
            if (SystemClock.elapsedRealtime() - lastChaalTime < 2000) { // for consistent clicking churn...
                return;
            }
            lastChaalTime = SystemClock.elapsedRealtime();
            
            // Re-applying the current choice refreshes the highlight before the popup zooms out.
            setUserChoice(userChoice);
            popup.startAnimation(zoomOutAnim);
            
            // Hides the popup on a later pass of the main loop, after the zoom-out animation has
            // been started.
            new Handler().post(new Runnable() {
                public void run() {
                    popup.setVisibility(View.INVISIBLE);
                }
            });
            
            // Dealing begins 500 ms after OK, and only if the screen is still live.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mHandler != null) {
                        Events.sendToPlay(Events.sendEvent(EN.StartDistribution));
                    }
                }
            }, 500);
            
        } else if (v == andarText) {
            FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Section Selection Andar Button");
            Music.clickSound();
            setUserChoice(andarChoice);
            
        } else if (v == baharText) {
            FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Section Selection Bahar Button");
            Music.clickSound();
            setUserChoice(baharChoice);
            
        } else if (v == plusButton && canBet) {
            
            // Doubling must stay within the player's chips: a stake of 200 with 350 chips would
            // become 400, so the tap is ignored.
            if (currentBet * 2 > Database.getCHIPS()) {
                return;
            }
            FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Bet Plus Button");
            Music.clickSound();
            
            if (minusButton.getVisibility() == View.INVISIBLE) {
                minusButton.setVisibility(View.VISIBLE);
            }
            currentBet *= 2;  //bet value to be updated
            chaalValueText.setText(NumberFormat.getNumFormat(currentBet + ""));
            
        } else if (v == minusButton && canBet) {
            
            // Halves only while the result stays at or above the boot, then hides minus once
            // another halving would drop below it. With boot 100 a stake of 400 goes to 200 and
            // minus stays; from 200 to 100 it hides, since 50 is below 100.
            if (currentBet / 2 >= Database.getBOOT()) {
                FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Bet Minus Button");
                Music.clickSound();
                currentBet /= 2;
                chaalValueText.setText(NumberFormat.getNumFormat(currentBet + ""));
            }
            if (currentBet / 2 < Database.getBOOT()) {
                minusButton.setVisibility(View.INVISIBLE);
            }
            
        } else if (v == chaalButton && canBet) {
            
            // Shares lastChaalTime with the popup OK button, so a chaal within two seconds of OK
            // is also dropped.
            if (SystemClock.elapsedRealtime() - lastChaalTime < 2000) { // for consistent clicking churn...
                return;
            }
            FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Bet Chaal Button");
            Music.clickSound();
            lastChaalTime = SystemClock.elapsedRealtime();
            
            // The stake may exceed chips if chips dropped since it was raised; then the buy dialog
            // is shown and nothing is taken.
            if (currentBet > Database.getCHIPS()) {
                db.showInfoDialog_BuyChips(Playing.this, "You don't have enough chips! Buy Now..!", "Out of Chips");
                return;
            }
            Music.chaalSound();
            
            // Takes the stake from chips and adds it to the pot. Boot 100, stake 200, chips 900:
            // chips become 700 and totalBet grows from 100 to 300, which CollectChips then shows.
            Database.setCHIPS(Database.getCHIPS() - currentBet);  // total chips
            myChipText.setText(Database.getCHIPS() + "");
            log.e("playing", "finalboot:::" + totalBet + ">>totboot>>" + currentBet);
            totalBet += currentBet;
            log.e("playing", "finalboot 1:::" + totalBet);
            CollectChips(totalBet); // total bootvalue
            minusButton.setVisibility(View.INVISIBLE);
            // After each chaal the stake returns to the boot, so raising starts over.
            currentBet = Database.getBOOT();  // reset the bet to the boot amount
            if (currentBet > 0) {
                chaalValueText.setText(NumberFormat.getNumFormat(currentBet + ""));
            } else {
                chaalValueText.setText("0");
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.playing);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            new FirebaseEvent(this);
            
            new ScreenSize(this);
            new Font(this);
            new Database(this);
            Music.getInst(getApplicationContext());
            
            baseValue = ScreenSize.getBaseValue();
            ListenEvents();
            bindControl();
            for (int i = 0; i < chipViews.length; i++) {
                // The chip images are created once here and added on top of mainLayout, hidden
                // until CollectChips flies them.
                chipViews[i] = new ImageView(getApplicationContext());
                chipViews[i].setImageResource(R.drawable.chip_icon);
                mainLayout.addView(chipViews[i]);
                chipViews[i].setVisibility(View.INVISIBLE);
            }
            hideImage();
            setImageOnScreen();
            setData();
            setFont();
            setListener();
            Events.sendToPlay(Events.sendEvent(EN.PlayNow));
        } catch (Exception e) {
            log.e(tag, "ON CREATE == EXP = " + e);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the liveness flags so timers and animations still pending after the screen closes
        // make no changes.
        destroyCallBacks();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // Refreshes avatar and chip count on return from another screen such as EditProfile; the
        // null checks cover an onCreate that threw before bindControl ran.
        super.onResume();
        Log.e("Playing \u2192 ", " onResumeCall");
        if (userImage != null) {
            ImageMask.combineImages(userImage, Database.getDP(), Playing.this);
        }
        if (myChipText != null) {
            myChipText.setText(NumberFormat.getNumFormat(Database.getCHIPS() + ""));
        }
    }
    
    /**
     * Clears the dealt cards and deck and resets the stake and pot to the boot; setData then shows
     * an empty pot and the current chips.
     */
    public void resetControl() {
        cardCountText.setVisibility(View.INVISIBLE);
        andarImage.setVisibility(View.INVISIBLE);
        baharImage.setVisibility(View.INVISIBLE);
        animView.setVisibility(View.INVISIBLE);
        myCardHolder.setVisibility(View.INVISIBLE);
        cardNames.clear();
        totalBet = currentBet = Database.getBOOT();   // reset game value
        setData();
    }
    
    /**
     * Only andarChoice and baharChoice change anything; any other value leaves the selection as it
     * was.
     */
    public void setUserChoice(int choice) {
        if (choice == andarChoice) {
            userChoice = andarChoice;
            // The chosen side gets the selected background and highlight colour while the other
            // side is returned to the unselected look.
            andarText.setBackgroundResource(R.drawable.bkgselected1);
            andarText.setTextColor(Color.parseColor("#F2D201"));
            baharText.setBackgroundResource(R.drawable.bkgselected0);
            baharText.setTextColor(Color.parseColor("#FDEBD4"));
        } else if (choice == baharChoice) {
            userChoice = baharChoice;
            baharText.setBackgroundResource(R.drawable.bkgselected1);
            baharText.setTextColor(Color.parseColor("#F2D201"));
            andarText.setBackgroundResource(R.drawable.bkgselected0);
            andarText.setTextColor(Color.parseColor("#FDEBD4"));
        }
    }
    
    /**
     * Walks tableValue from the last entry down and takes the first value whose triple is below
     * the chips. With {10, 50, 100} and 200 chips, 300 fails and 150 passes, so the boot becomes
     * 50; if no entry passes, the boot is left unchanged.
     */
    public void setbootvalues() {
        Log.e("playing", "checkChipsnewplay 3");
        for (int j = db.tableValue.length - 1; j >= 0; j--) {
            if ((db.tableValue[j]) * 3 < Database.getCHIPS()) {
                Database.setBOOT(db.tableValue[j]);
                break;
            }
        }
    }
    
    /**
     * Shows msg for 1800 ms; an earlier pending timer is cancelled first, so a newer message gets
     * its full time and is not cleared early.
     */
    public void timedText(final TextView label, final String msg) {
        
        // for splash time and timely messages popup...
        label.setText(msg);
        label.setVisibility(View.VISIBLE);
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer = null;
        }
        messageTimer = new Timer();
        messageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the clearing is moved to the UI
                // thread before touching the label.
                Playing.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        label.setText("");
                        label.setVisibility(View.INVISIBLE);
                        if (messageTimer != null) {
                            messageTimer.cancel();
                            messageTimer = null;
                        }
                    }
                });
            }
        }, 1800);
    }
}
