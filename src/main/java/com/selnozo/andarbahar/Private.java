/*
 * Lets the player choose a boot amount for a private table with a seek bar and then start play.
 * onCreate installs the static handler first, then DefineIds binds and styles the views and
 * attaches listeners, and setBetValue sizes the seek bar from the chip count. Seek bar moves write
 * the chosen amount through Database.setBOOT, and the create button checks it against the player's
 * chips. Create presses and low-chip cases send events with Events.sendToPOT, and the handler acts
 * on JSON messages by their en field: Alert opens the buy-chips dialog and PlayNow opens Playing
 * and closes this screen.
 */
package com.selnozo.andarbahar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.utils.Database;
import com.utils.EN;
import com.utils.Events;
import com.utils.Font;
import com.utils.Music;
import com.utils.log;

import org.json.JSONException;
import org.json.JSONObject;

public class Private extends BaseAd implements View.OnClickListener {

    ImageView closeButton, coinIcon;
    Database database = Database.getInstance();
    SeekBar betSeekBar;
    TextView outOfTitle, betAmountLabel, betAmountCounter, createButton;
    private long mLastClickTime = 0;
    String logTag = "Play On Table Activity";
    /**
     * Half the chip count, the basis for the step size in setBetValue.
     */
    private long halfValue;
    /**
     * Chips per seek bar step; the boot is progress times this value.
     */
    private long incValue;
    private long tableBootValue;

    /**
     * Set when the player has fewer than 1000 chips; create presses then do nothing.
     */
    private boolean createDisabled = false;
    /**
     * Static, and replaced by each onCreate through initHandler. Null once the screen is
     * destroyed.
     */
    public static Handler handler;
    private Dialog dialog, exitDialog;

    @SuppressLint("SetTextI18n")
    private void DefineIds() {
        closeButton = findViewById(R.id.closebtn);
        coinIcon = findViewById(R.id.pvtcoinicn);
        betSeekBar = findViewById(R.id.seekBar1);
        outOfTitle = findViewById(R.id.outoftitle);
        betAmountLabel = findViewById(R.id.pvtbetamounttxt);
        betAmountCounter = findViewById(R.id.pvtbetamountcounter);
        createButton = findViewById(R.id.pvtcreatebtn);

        outOfTitle.setTypeface(Font.semibold);
        Font.textResize(outOfTitle, 20);
        betAmountLabel.setTypeface(Font.semibold);
        Font.textResize(betAmountLabel, 17);
        betAmountCounter.setTypeface(Font.semibold);
        Font.textResize(betAmountCounter, 17);
        createButton.setTypeface(Font.semibold);
        Font.textResize(createButton, 16);


        closeButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        betSeekBar.setClickable(true);
        // Shows the stored boot before the seek bar is touched.
        betAmountCounter.setText("" + Database.NumFormat(Database.getBOOT()));

        // Attaches the seek bar listener here, before onCreate calls setBetValue, so it is already
        // in place when setBetValue sets the bar.
        ChoosetableNew();

    }

    private void initHandler(){
        // msg.obj is parsed as JSON through toString; a message that does not parse or lacks en is
        // only logged.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String en = jsonObject.getString("en");
                    if (en.equals(EN.Alert)) {
                        database.showInfoDialog_BuyChips(Private.this, "You don't have enough chips! Buy Now..!", "Out of Chips");
                    } else if (en.equals(EN.PlayNow)) {
                        Intent playingTable = new Intent(Private.this, Playing.class);
                        startActivity(playingTable);
                        // finish is posted instead of called inline, so it runs after this message
                        // has been handled.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } catch (JSONException exp){log.e(logTag, "   JSON EXP     " + exp);
                } catch (Exception exp){ log.e(logTag, "   EXP     " + exp);
                }
                return false;
            }
        });
    }

    /**
     * With 1000 or more chips the step is a tenth of half the chips, rounded down to a multiple of
     * 500. The step is at least 500 and at most 100000, and the bar then has 10 steps. Chips
     * 100000 give half 50000 and step 5000, for boots 5000 to 50000. Chips 3000000 give half
     * 1500000, above 1000000, so the step is 100000 and the top boot 1000000.
     */
    private void setBetValue ( ) {
        long progress = 10;
        if (Database.getCHIPS() >= 1000 ) {
            halfValue = (Database.getCHIPS() / 2);

            if(halfValue > 1000000) {
                incValue =  100000;
                Log.e("PrivateTableTest", "1  Progress : "+progress);
            }else {
                incValue = (halfValue / 10);

                if(incValue < 500){
                    // Integer division shrinks the bar instead of letting the step go under 500.
                    // Chips 5000 give step 250, and 10/(500/250) is 5 steps of 500. Chips 1000
                    // give step 50, and 10/(500/50) is 1 step. The step here is at least 50, so
                    // the divisor is never zero.
                    progress = (10 / (500 / incValue));
                    incValue = 500;
                    Log.e("PrivateTableTest", "2  Progress : "+progress);
                }else {
                    // Rounds down to a multiple of 500, for example 7300 becomes 7000.
                    incValue = (incValue / 500) * 500;
                    Log.e("PrivateTableTest", "3.1  Progress : "+progress +"  HalfValue : "+halfValue+"  IncValue : "+incValue);
                    Log.e("PrivateTableTest", "3  Progress : "+progress);
                }

                Log.e("PrivateTableTest", "4  Progress : "+progress);

            }
        }else {
           createDisabled = true;
           Events.sendToPOT(Events.sendEvent(EN.Alert));
           progress = 0;
        }

        // 501 to 999 chips give a max of 0 from the else branch above, and 500 or fewer give a max
        // of 1; the bar is then set to 1.
        if(Database.getCHIPS() > 500) {
            if (this.betSeekBar == null) return;
            this.betSeekBar.setMax((int) progress);
        } else {
            if (this.betSeekBar == null) return;
            this.betSeekBar.setMax(1);
        }
        this.betSeekBar.setProgress(1);
    }


    public void ChoosetableNew() {

        this.betSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 is pushed up to 1, so the boot is always at least one step.
                if(progress==0){
                    progress=1;
                    seekBar.setProgress(1);
                }
                // For example, progress 3 with a step of 500 gives a boot of 1500, which is shown
                // and saved.
                tableBootValue = ( progress) * incValue;
                Log.e("PrivateTableTest", "  ChipsSet : "+tableBootValue+"  Progress : "+progress+"  incVAlue : "+incValue);
                betAmountCounter.setText(""+database.formatter_new.format(tableBootValue));
                Database.setBOOT(tableBootValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar with fewer than 500 chips sends an Alert event.
                if(Database.getCHIPS()<500){
                    Events.sendToPOT(Events.sendEvent(EN.Alert));
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Ignores taps within 1500 ms of the last accepted one.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 1500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(v == createButton){
            if(!createDisabled){
                // Chips must be at least three times the boot, so a boot of 1500 needs 4500 chips;
                // otherwise an Alert event is sent.
                if(Database.getCHIPS() >= (3 * Database.getBOOT())){
                    Events.sendToPOT(Events.sendEvent(EN.PlayNow));
                    Database.isclickplayontable = true;
                }else{
                    Events.sendToPOT(Events.sendEvent(EN.Alert));
                }
            }
        }
        else if(v == closeButton){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();

        setContentView(R.layout.privatetable);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        new Font(this);
        Music.getInst(this.getApplicationContext());
        new Database(this.getApplicationContext());

        DefineIds();
        setBetValue();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler's callback refers to Private.this, so clearing the static field stops it
        // keeping the destroyed activity reachable.
        handler = null;
    }

}
