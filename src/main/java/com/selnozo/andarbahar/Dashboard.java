/*
 * Runs the app's main menu screen. onCreate sets up the shared helpers and fills in the profile,
 * chip, coin and sound widgets. One debounced click listener then sends each tap to another screen
 * or a dialog. The static mHandler lets other code close the app by posting a JSON message whose
 * "en" field equals EN.Exit. The static isGameOn and mHandler are set in onCreate and cleared in
 * onDestroy. onResume reloads the displayed values when the user comes back from another screen,
 * and Back asks before exiting.
 */
package com.selnozo.andarbahar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.Common;
import com.utils.Database;
import com.utils.EN;
import com.utils.FirebaseEvent;
import com.utils.Font;
import com.utils.ImageMask;
import com.utils.Music;
import com.utils.NumberFormat;
import com.utils.ScreenSize;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class Dashboard extends BaseAd {

	/**
	 * Passed as the first argument of every FirebaseEvent.SendFireBaseEvent call in this class.
	 */
	String tag = "TAG";

	ConstraintLayout profileBtn, coinStoreBtn;
	TextView profileUserName,coinAmount, versionText;
	ImageView profileImage,rateUsBtn,playNowBtn,privateTableBtn,spinnerBtn,scratchCardBtn;
	CheckBox soundCheckBox;
	int baseValue;
	/**
	 * Static so other classes can post to it; it is null before onCreate and after onDestroy, so a
	 * sender must check it first.
	 */
	public static Handler mHandler;
	/**
	 * True only between onCreate and onDestroy of this screen.
	 */
	public static boolean isGameOn = false;
	/**
	 * Holds the elapsedRealtime of the last tap that dasClick accepted; starting at 0 lets the
	 * first tap through.
	 */
	long lastClickTime = 0;
	static Database database = Database.getInstance();
	public TextView dashboardcoinstore1;
	public Common common = Common.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseAnalytics.getInstance(this);
		setContentView(R.layout.dashboard);

		// Keeps the display awake while this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		isGameOn=true;

		// These helpers must exist before the next lines, because ScreenSize.getBaseValue, setFont
		// (Font.reg, ScreenSize.getWidth) and setData read them.
		new FirebaseEvent(this);
		new ScreenSize(this);
		new Font(this);
		new Database(getApplicationContext());
		Music.getInst(getApplicationContext());

		baseValue= ScreenSize.getBaseValue();
		alert = new Alert();

		// bindControl has to run first, since setFont, setData and setListener all use the views
		// it finds.
		bindControl();
		setFont();
		setData();
		setListener();

		// Reads this app's own package info so its versionName can be shown in versionText.
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText(info.versionName);

		// The message obj is turned to a string and parsed as JSON, and "en" is compared
		// case-insensitively with EN.Exit. Bad JSON or a missing key is caught and only printed.
		// Returning false leaves the message marked as not handled.
		mHandler = new Handler(msg -> {
			try {

				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				String event = jsonObject.getString("en");

				if (event.equalsIgnoreCase(EN.Exit)) {
					Log.e("Dashboard","playing");
					if(Database.getADSSTATUS()) {
						Database.GetRestoreBtnClicked();
					}
					Log.e("Dashboard","playing");
					finish();
					System.exit(0);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			return false;
		});

	}

	/**
	 * Called from both onCreate and onResume, so chips, coins or a name changed on another screen
	 * appear on return.
	 */
	private void setData() {
		if(Database.getIsFirstTime()) {
			Database.setIsFirstTime(false);
			Database.setNAME("Guest");
			Database.setCHIPS(1000000);
			Database.setCoins(10);
			Database.setDP(R.drawable.maindp);
			// String concatenation runs left to right after the first "#", so this stores "1#2#3".
			Database.setPURCHAGEDAVATAR(1+"#"+2+"#"+3);
		}

		ImageMask.combineImages(profileImage, Database.getDP(),this);
		profileUserName.setText(Database.getNAME());
		coinAmount.setText(NumberFormat.getNumFormat("" + Database.getCHIPS()));

		dashboardcoinstore1.setText(NumberFormat.getNumFormat("" + Database.getCoins()));
		soundCheckBox.setChecked(Database.getSOUND());

	}

	private void setFont() {
		profileUserName.setTypeface(Font.reg);
		Font.textResize(profileUserName,13);
		profileUserName.setPadding(0,0, ScreenSize.getWidth(5),0);
		// Selection is what lets a TextView scroll a long name as a marquee, if the layout asks
		// for marquee ellipsizing.
		profileUserName.setSelected(true);
		coinAmount.setTypeface(Font.reg);
		Font.textResize(coinAmount,17);
		versionText.setTypeface(Font.reg);
		Font.textResize(versionText,10);
	}

	/**
	 * Every button shares dasClick, so its 2-second lockout covers all of them together, not each
	 * button alone.
	 */
	private void setListener() {

		playNowBtn.setOnClickListener(dasClick);
		privateTableBtn.setOnClickListener(dasClick);
		coinStoreBtn.setOnClickListener(dasClick);
		profileBtn.setOnClickListener(dasClick);
		rateUsBtn.setOnClickListener(dasClick);
		scratchCardBtn.setOnClickListener(dasClick);
		spinnerBtn.setOnClickListener(dasClick);
		soundCheckBox.setOnClickListener(dasClick);
		dashboardcoinstore1.setOnClickListener(dasClick);
		// Set once here, so the first tap on the box already reaches it.
		soundCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
			// Trace, enabling sound when isSoundDevice is false: SOUND is set false and
			// setChecked(false) flips the box, which re-enters this listener with b false. That
			// inner call runs the else branch and leaves SOUND false. Only then is the alert
			// shown, so the click sound and analytics event fire twice.
			FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Sound");
			Music.clickSound();
			// checkAudio is called before isSoundDevice is read below.
			database.checkAudio(Dashboard.this);
			Database.setSOUND(b);

			if (Database.getSOUND()) {
				if(Database.isSoundDevice) {
					Database.setSOUND(b);
					// The box is already checked here, so this does not fire the listener again.
					soundCheckBox.setChecked(true);
				}else {
					Database.setSOUND(false);
					soundCheckBox.setChecked(false);
					ShowInfoAlert(Dashboard.this, true, false, "Please Enable It From Device Setting", "Alert");
				}
			}else{
				// The branch ends by storing b, which is false here, so the net result is sound
				// off with the box unchecked.
				Database.setSOUND(true);
				soundCheckBox.setChecked(false);
				Database.setSOUND(b);
			}

		});

	}

	Alert alert;

	@Override
	protected void onResume() {
		super.onResume();

		// Example: with the rate-us prompt still enabled, an exit count of 8 or more and the shown
		// flag true, both are reset (count back to 0).
		if(Database.getRateUSshow()){
			if(Database.GetGameExitCount() >= 8 && Database.GetisshowedRateus()){
				Database.SetisshowedRateus(false);
				Database.SetGameExitCount(0);
			}
		}

		setData();
	}
	Dialog alertDialog;
	@SuppressLint({"SetTextI18n", "NewApi"})
	public void ShowInfoAlert(final Activity a, boolean okBtn, boolean yesBtn, String content, String title){

		alertDialog = new Dialog(a,R.style.Theme_Transparent);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.alert_dialog);
		alertDialog.setCancelable(false);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		TextView outofTitle = alertDialog.findViewById(R.id.outoftitle);
		TextView outofDes = alertDialog.findViewById(R.id.outofdescription);
		Button yesButton = alertDialog.findViewById(R.id.outoffreechipsbtn);
		Button okButton = alertDialog.findViewById(R.id.outofbuybtn);
		ImageView closeBtn=alertDialog.findViewById(R.id.closebtn);

		outofTitle.setTypeface(Font.reg);
		outofDes.setTypeface(Font.reg);
		yesButton.setTypeface(Font.reg);
		okButton.setTypeface(Font.reg);

		outofTitle.setText(""+title);
		outofDes.setText(""+content);
		yesButton.setText("Free Chips");
		okButton.setText("OK");
		closeBtn.setVisibility(View.GONE);

		if(okBtn){
			// The OK button reads "No" when the title is "Exit Game" in any case, or exactly
			// "Exit".
			if(outofTitle.getText().toString().equalsIgnoreCase("Exit Game") ||title.equals("Exit")) {
				okButton.setText("No");
			}else {
				okButton.setText("OK");
			}
			okButton.setVisibility(View.VISIBLE);
		}else {
			okButton.setVisibility(View.GONE);
		}

		if(yesBtn){
			yesButton.setText("Yes");
			yesButton.setVisibility(View.VISIBLE);
		}else{
			yesButton.setVisibility(View.GONE);
		}


		okButton.setOnClickListener(v -> {
			Music.clickSound();
			Database.dismissDialog(alertDialog);
		});

		Database.showDialog(alertDialog);

	}

	Dialog popupDialog;
	@SuppressLint({"SetTextI18n", "NewApi"})
	public void ShowInfoAlertPopup(final Activity a, String content, String title){

		popupDialog = new Dialog(a,R.style.Theme_Transparent);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.native_dialog);
		popupDialog.setCancelable(false);
		popupDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		TextView outofTitle = popupDialog.findViewById(R.id.outoftitle);
		TextView outofDes = popupDialog.findViewById(R.id.outofdescription);
		TextView yesButton = popupDialog.findViewById(R.id.outoffreechipsbtn);
		TextView noButton = popupDialog.findViewById(R.id.outofbuybtn);
		ImageView  closeBtn = popupDialog.findViewById(R.id.closebtn);

		outofTitle.setTypeface(Font.reg);
		outofDes.setTypeface(Font.reg);
		outofTitle.setText(""+title);
		outofDes.setText(""+content);
		yesButton.setText("Yes");
		noButton.setText("No");
		closeBtn.setVisibility(View.GONE);

		noButton.setOnClickListener(v -> {
			Music.clickSound();
			Database.dismissDialog(popupDialog);
		});

		yesButton.setOnClickListener(v -> {
			Music.clickSound();
			Database.dismissDialog(popupDialog);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		});

		Database.showDialog(popupDialog);

	}


	public void bindControl() {
		//version Text
		versionText = findViewById(R.id.versiontxt);
		
		// btn components
		profileBtn = findViewById(R.id.profilebtn);
		profileImage = findViewById(R.id.profileimg);
		profileUserName = findViewById(R.id.profileusername);

		coinStoreBtn = findViewById(R.id.coinstorebtn);
		coinAmount = findViewById(R.id.coinamountbtn);

		rateUsBtn = findViewById(R.id.rateusbtn);
		scratchCardBtn = findViewById(R.id.scratchcardbtn);
		spinnerBtn = findViewById(R.id.spinnerbtn);
		soundCheckBox = findViewById(R.id.soundbtn);

		playNowBtn = findViewById(R.id.playnowbtn);
		privateTableBtn = findViewById(R.id.privatetablebtn);

		dashboardcoinstore1 = findViewById(R.id.dashboardcoinstore1);
		// This text gets the default bold typeface here, not Font.reg like the other labels.
		dashboardcoinstore1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}

	/**
	 * A tap within 2000 ms of the last accepted one is ignored. lastClickTime is updated before
	 * dispatch, even when the tap ends up opening nothing.
	 */
	private final View.OnClickListener dasClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
				return;
			} else {
				lastClickTime = SystemClock.elapsedRealtime();
				Intent i = null;
				Music.clickSound();
				if (view == playNowBtn) {

					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "PlayNow BTN");

					// Boot tiers: 10000 chips or more give 1000, 5000 to 9999 give 500, anything
					// lower gives 100. Examples: 7500 chips give a boot of 500 and open Playing;
					// 80 chips give 100, and since 80 < 100 the buy-chips dialog shows instead.
					// Only balances under 100 can fail the check.
					int tempBoot = 100;
					if(Database.getCHIPS()>=10000) {
						tempBoot = 1000;
					} else if(Database.getCHIPS()>=5000) {
						tempBoot = 500;
					}
					Database.setBOOT(tempBoot);
					if (Database.getCHIPS() < Database.getBOOT()) {
						database.showInfoDialog_BuyChips(Dashboard.this, "You don't have enough chips! Buy Now..!", "Out of Chips");
					} else {
						i = new Intent(Dashboard.this, Playing.class);
				}

				} else if (view == privateTableBtn) {
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "PrivateTable BTN");
					i = new Intent(Dashboard.this, Private.class);

				} else if (view == coinStoreBtn) {
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "CoinStore BTN");
					i = new Intent(Dashboard.this, Store.class);

				} else if(view==dashboardcoinstore1) {
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "CoinStore BTN");
					i = new Intent(getApplicationContext(), ConvertChipsToDiamond.class);
				}
				else if (view == profileBtn) {
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Profile BTN");
					i = new Intent(Dashboard.this, EditProfile.class);

				} else if(view == soundCheckBox) {
					// The tap has already toggled the box, and the listener set in setListener
					// has stored or refused it; this keeps the box on the stored setting.
					soundCheckBox.setChecked(Database.getSOUND());

				} else if (view == rateUsBtn) {
					// Turns off the rate-us prompt flag and opens the store page directly, so i
					// stays null.
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "RateUS BTN");
					Database.setRateUSshow(false);
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.selnozo.andarbahar");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(launchBrowser);

				}else if(view == scratchCardBtn) {
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Scratch BTN");
					i = new Intent(getApplicationContext(), ScratchCard.class);
				}else if(view == spinnerBtn) {
					FirebaseEvent.SendFireBaseEvent(tag, "OnClick", "Spinner BTN");
					i = new Intent(getApplicationContext(), Spinner.class);
				}

				// i is still null after the sound box, rate-us, and Play Now without enough chips.
				if (i != null) {
					startActivity(i);

				}
			}
		}
	};


	@Override
	public void onBackPressed() {
		// Shows the exit popup only when no Alert is open. super is never called, so Back never
		// closes this screen by itself.
		if(!Alert.isOpened){
			Database.isBackPressed = true;
			ShowInfoAlertPopup(Dashboard.this, "Are you sure want to exit?", "Exit");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the statics stops other code from posting to a handler whose screen is gone.
		isGameOn=false;
		mHandler = null;

	}
}
