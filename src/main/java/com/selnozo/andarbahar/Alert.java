/*
 * Shows a modal alert whose message and buttons come from a JSON event, delivered either as the
 * "data" intent extra or later through the static mHandler. An event whose "en" equals EN.Alert
 * supplies "type" and "msg": type 1 shows only OK, and any other type shows No and Yes. Each click
 * logs a Firebase event and, depending on dialogType and the "exit" extra, may send EN.Exit or
 * EN.PlayNow onward before the activity finishes. The static isOpened flag and mHandler are set in
 * onCreate and cleared in finish, which onPause also calls, so the alert never outlives leaving
 * the screen.
 */
package com.selnozo.andarbahar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Database;
import com.utils.EN;
import com.utils.Events;
import com.utils.FirebaseEvent;
import com.utils.Font;
import com.utils.Music;
import com.utils.ScreenSize;
import com.utils.log;

import org.json.JSONException;
import org.json.JSONObject;

public class Alert extends BaseAd {

    public static Context mContext;
    public static boolean isOpened = false;
    public static Handler mHandler;
    String tag = "Alert";
    int dialogType = 1, padding, scaledWidth;
    Button okButton, noButton, yesButton;
    TextView titleView, descriptionView;
    ImageView titleLine;

    /**
     * Scales a design size against a 1280-unit reference and derives padding from it; for
     * getSize(7, 7) with baseValue 1920, scaledWidth is 13440 / 1280 = 10 (integer division), and
     * padding is 7 * 10 / 7 = 10.
     */
    private void getSize(int value, int space) {
        scaledWidth = (baseValue * value) / 1280;
        padding = space * scaledWidth / value;
    }


    long lastClickTime = 0;
    boolean exitFlag = false;
    public View.OnClickListener alertClick = view -> {
        // Ignore repeated clicks within two seconds
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
            return;
        // Recording the time only after the check means each accepted click starts a new
        // two-second window.
        lastClickTime = SystemClock.elapsedRealtime();
        Music.getInst(getApplicationContext());
        Music.clickSound();
        if (view == okButton) {
            FirebaseEvent.SendFireBaseEvent(tag, "Alert Click", "Ok Button");
            finish();
        } else if (view == noButton) {
            FirebaseEvent.SendFireBaseEvent(tag, "Alert Click", "No Button");
            if (dialogType == 2 && !exitFlag) {
                Events.sendToPlay(Events.sendEvent(EN.PlayNow));
            }
            // Posting finish lets this click handler return before the activity is torn down.
            new Handler().post(() -> finish());
        } else if (view == yesButton) {
            FirebaseEvent.SendFireBaseEvent(tag, "Alert Click", "Yes Button");
            // With the "exit" extra set, Yes asks the Dashboard to exit instead of using the
            // dialogType branches; any failure here is swallowed so the alert still closes.
            if (exitFlag) {
                try {
                    Message message = new Message();
                    message.obj = Events.sendEvent(EN.Exit);
                    if (Dashboard.mHandler != null)
                        Dashboard.mHandler.sendMessage(message);
                } catch (Exception ignored) {
                }
            } else {
                if (dialogType == 2) {
                    Events.sendToPlay(Events.sendEvent(EN.Exit));
                }
                else if (dialogType == 3)
                {
                    // Type 3 counts each confirmed game exit, and also bumps the rate counter
                    // while Database.getRateUSshow() is true, before sending EN.Exit.
                    Database.SetGameExitCount(Database.GetGameExitCount() + 1);
                    if(Database.getRateUSshow())
                    {
                        Database.SetGameExitCountRate(Database.GetGameExitCountRate() + 1);
                    }
                    Events.sendToPlay(Events.sendEvent(EN.Exit));
                }
            }

            new Handler().post(() -> finish());
        }

    };

    public void ListenEvents() {
        // Messages must carry a JSON string in obj; events other than EN.Alert are ignored, and a
        // malformed payload is only logged, leaving the current text and buttons unchanged.
        mHandler = new Handler(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message.obj.toString());
                String event = jsonObject.getString("en");
                if (event.equals(EN.Alert)) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    dialogType = jsonData.getInt("type");
                    String desc = jsonData.getString("msg");
                    descriptionView.setText(desc);
                    // Buttons are refreshed here because dialogType may change with each incoming
                    // event.
                    setButtonVisibility();
                }
            } catch (JSONException e) {
                log.e(tag, "ListenEvents JSON EXP == " + e);
            } catch (Exception e) {
                log.e(tag, "ListenEvents EXP == " + e);
            }
            // Returning false lets the Handler's own handleMessage run as well; it is not
            // overridden here.
            return false;
        });
    }

    public void bindControl() {
        titleView = findViewById(R.id.alerttitle);
        titleLine = findViewById(R.id.alerttitleline);
        descriptionView = findViewById(R.id.alertdescription);
        okButton = findViewById(R.id.alertokbtn);
        noButton = findViewById(R.id.alertnobtn);
        yesButton = findViewById(R.id.alertyesbtn);

        // The default title from the layout stays when no "dialog_title" extra was passed.
        if (!title.isEmpty()) {
            titleView.setText(title);
        }
    }

    /**
     * All three buttons are hidden first so a second event switching types cannot leave both sets
     * showing.
     */
    public void setButtonVisibility() {
        okButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
        if (dialogType == 1)
            okButton.setVisibility(View.VISIBLE);
        else {
            noButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
        }
    }

    public void setFont() {
        titleView.setTypeface(Font.semibold);
        Font.textResize(titleView, 25);
        descriptionView.setTypeface(Font.reg);
        Font.textResize(descriptionView, 22);
        yesButton.setTypeface(Font.reg);
        Font.textResize(yesButton, 18);
        noButton.setTypeface(Font.reg);
        Font.textResize(noButton, 18);
        okButton.setTypeface(Font.reg);
        Font.textResize(okButton, 18);

        getSize(7, 7);
        yesButton.setPadding(0, padding, 0, 0);
        noButton.setPadding(0, padding, 0, 0);
        okButton.setPadding(0, padding, 0, 0);
    }

    public void setListener() {
        yesButton.setOnClickListener(alertClick);
        noButton.setOnClickListener(alertClick);
        okButton.setOnClickListener(alertClick);
    }

    private int baseValue;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.alert);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isOpened = true;
            mContext = this;
            new FirebaseEvent(this);
            new ScreenSize(this);
            new Font(this);
            // baseValue must be read before setFont, whose getSize call depends on it.
            baseValue = ScreenSize.getBaseValue();

            Intent intent = getIntent();
            // The title has to be stored before bindControl, which applies it.
            if (intent.hasExtra("dialog_title")) {
                title = intent.getStringExtra("dialog_title");
            }
            bindControl();
            setFont();
            setListener();
            // The handler has to exist before the "data" extra is sent through it; the message is
            // queued, so the text and buttons are applied after onCreate returns.
            ListenEvents();

            if (intent.hasExtra("data")) {
                Message mesg = new Message();
                mesg.obj = intent.getStringExtra("data");
                mHandler.sendMessage(mesg);
            }
            if (intent.hasExtra("exit"))
                exitFlag = getIntent().getBooleanExtra("exit", false);

            FirebaseEvent.SendFireBaseEvent(tag, "Alert On Create", "Alert Activity Open");
        } catch (Exception exception) {
            log.e(tag, "OnCreate Exp == " + exception);
        }
    }

    /**
     * Back is swallowed, so the alert closes only through its buttons or by pausing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        isOpened = false;
        // Clearing the static handler stops further events from reaching this closed instance.
        mHandler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as leaving the app, dismisses the alert.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
