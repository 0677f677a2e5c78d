/*
 * Shows the player's chip count, games played, games won and biggest win from Database, and lets
 * the player rename themselves and replace their picture. onCreate binds and styles the views and
 * fills them through setData, which onResume and a saved rename run again so the values are
 * re-read. Renaming switches between profileTitle and nameEditText, tracked by nameEditState, and
 * ends in setUserNameProfile. A new picture goes from the edit-image button through
 * checkAppPermissions on API 23 and up, the camera-or-gallery dialog, the shared mFileTemp file
 * and the crop screen, to onActivityResult, which saves the cropped path in Database. While
 * database.profileClick is set, the edit buttons are hidden and the chips button is disabled.
 */
package com.selnozo.andarbahar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.utils.Database;
import com.utils.Events;
import com.utils.FirebaseEvent;
import com.utils.Font;
import com.utils.ImageMask;
import com.utils.Music;
import com.utils.NumberFormat;
import com.utils.ScreenSize;
import com.utils.log;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditProfile extends BaseAd implements View.OnClickListener {

    /**
     * Request codes for onActivityResult; the three values differ, so each returning screen
     * reaches exactly one branch there.
     */
    public final int REQUEST_CODE_GALLERY      = 1;
    public final int REQUEST_CODE_TAKE_PICTURE = 2;
    public final int REQUEST_CODE_CROP_IMAGE   = 3;

    private static final int REQUEUST_READ_EXTERNAL_STORAGE    = 3010;
    private static final int REQUEUST_WRITE_EXTERNAL_STORAGE = 3005;
    private static final int REQUEUST_CAMERA = 3006;
    /**
     * Parallel to permisssionCodes and indexed by CURRENT_PERMISSION: index 0 pairs write storage
     * with 3005, index 1 read storage with 3010, index 2 camera with 3006.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static int[] permisssionCodes = {REQUEUST_WRITE_EXTERNAL_STORAGE, REQUEUST_READ_EXTERNAL_STORAGE, REQUEUST_CAMERA};
    /**
     * Static cursor into permissions, shared by every instance of this screen; nothing here resets
     * it, so once it reaches 3 later taps go straight to the photo dialog while the class stays
     * loaded.
     */
    private static int CURRENT_PERMISSION = 0;

    /**
     * Scratch image shared by the photo flow: the camera writes into it, the gallery branch copies
     * into it, and the crop screen is handed its path.
     */
    private File mFileTemp;
    /**
     * A fixed name, so each new pick overwrites the previous scratch image instead of adding
     * files.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "0andar0bahar0tmp0img0.jpg";

    static Database database = Database.getInstance();
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds, used by the debounce in
     * onClick.
     */
    long lastClickTime = 0;
    int nameEditState =1;  //  1 for normal // 2 for status changed
    String logTag = "EditProfile Activity";
    int baseValue, dpValue;
    ConstraintLayout rootLayout;
    Button coinStoreButton;
    ImageView profileCloseButton, editNameButton, editImageButton, userImage;
    TextView profileTitle, statisticsTitle, gamesPlayedLabel, gamesPlayedCounter, gamesWonLabel, gamesWonCounter, biggestWinLabel, biggestWinCounter;
    String chipsText;
    EditText nameEditText;
    /**
     * Built once and kept, so repeated blank submissions reuse one toast and closing the screen
     * can cancel it.
     */
    Toast blankNameToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step is inside this try, so an exception is only logged and the steps after
        // it are skipped.
        try {
            setContentView(R.layout.edit_profile);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // These run before bindControl and setFont, which read Font and ScreenSize values.
            new FirebaseEvent(this);
            new ScreenSize(this);
            new Font(this);
            Music.getInst(this.getApplicationContext());

            new Database(this.getApplicationContext());

            baseValue = ScreenSize.getBaseValue();

            // bindControl has to come first because setFont, setData and setListener all use the
            // view fields it fills.
            bindControl();
            setFont();
            setData();
            setListener();

            blankNameToast = Toast.makeText(this, "Blank value not allowed", Toast.LENGTH_SHORT);


            // Hidden at start to match nameEditState 1, where the plain title is shown.
            nameEditText.setVisibility(View.GONE);
            // The keyboard's Done key commits the name through the same method as a second tap on
            // the edit button; returning false lets the editor's default Done handling still run.
            nameEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    setUserNameProfile();
                }
                return false;
            });
            // The scratch file goes on external storage when it is mounted, and otherwise in the
            // app's internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            } else {
                mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
            }

            FirebaseEvent.SendFireBaseEvent(logTag, "On Create", "EditProfile Activity open");

        }catch (Exception exp){
            log.e(logTag, "OnCreate EXP == " + exp);
        }
    }

    public void bindControl(){
        rootLayout = findViewById(R.id.frmeditmain);
        profileCloseButton = findViewById(R.id.profileclosebtn);
        profileTitle = findViewById(R.id.profiletitle);
        editNameButton = findViewById(R.id.profileeditnamebtn);
        userImage = findViewById(R.id.profileuserimg);
        editImageButton = findViewById(R.id.profileuserimgeditbtn);
        statisticsTitle = findViewById(R.id.profilestatisticstitle);
        gamesPlayedLabel = findViewById(R.id.gameplayedtxt);
        gamesPlayedCounter = findViewById(R.id.gameplayedcounter);
        gamesWonLabel = findViewById(R.id.gamewontxt);
        gamesWonCounter = findViewById(R.id.gamewoncounter);
        biggestWinLabel = findViewById(R.id.biggestwontxt);
        biggestWinCounter = findViewById(R.id.biggestwoncounter);
        coinStoreButton = findViewById(R.id.profilecoinstorebtn);
        nameEditText = findViewById(R.id.profiletext);
    }

    private void setFont(){
        profileTitle.setTypeface(Font.semibold);
        Font.textResize(profileTitle, 17);

        nameEditText.setTypeface(Font.semibold);
        Font.textResize(nameEditText, 16);

        coinStoreButton.setTypeface(Font.semibold);
        Font.textResize(coinStoreButton, 14);
        coinStoreButton.setPadding(ScreenSize.getWidth(30), ScreenSize.getWidth(10), 0, 0);

        statisticsTitle.setTypeface(Font.semibold);
        Font.textResize(statisticsTitle, 14);
        statisticsTitle.setPadding(0, ScreenSize.getWidth(10), 0, 0);
        gamesPlayedLabel.setTypeface(Font.semibold);
        Font.textResize(gamesPlayedLabel, 13);
        gamesWonLabel.setTypeface(Font.semibold);
        Font.textResize(gamesWonLabel, 13);
        biggestWinLabel.setTypeface(Font.semibold);
        Font.textResize(biggestWinLabel, 13);
        gamesPlayedCounter.setTypeface(Font.semibold);
        Font.textResize(gamesPlayedCounter, 13);
        gamesWonCounter.setTypeface(Font.semibold);
        Font.textResize(gamesWonCounter, 13);
        biggestWinCounter.setTypeface(Font.semibold);
        Font.textResize(biggestWinCounter, 13);
    }

    /**
     * Re-reads every shown value from Database, so it can be called repeatedly. Chips and biggest
     * win pass through NumberFormat, while games played and won are shown as plain numbers.
     */
    private void setData(){
        chipsText = NumberFormat.getNumFormat(Database.getCHIPS() + "");
        dpValue = Database.getDP();
        ImageMask.combineImages(userImage, dpValue, this);
        coinStoreButton.setText(chipsText);
        profileTitle.setText(Database.getNAME());
        nameEditText.setText(Database.getNAME());
        gamesPlayedCounter.setText(Database.getGP() + "");
        gamesWonCounter.setText(Database.getGW() + "");
        biggestWinCounter.setText(NumberFormat.getNumFormat(Database.getHCL() + ""));
        // With profileClick set the screen is view-only: no name or image editing and no store.
        if(database.profileClick){
            editNameButton.setVisibility(View.GONE);
            coinStoreButton.setEnabled(false);
            editImageButton.setVisibility(View.GONE);
        } else{
            editNameButton.setVisibility(View.VISIBLE);
            coinStoreButton.setEnabled(true);
            editImageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a value saved from the crop screen is already
        // in Database when this refresh reads it.
        setData();
    }

    public void setListener(){
        editImageButton.setOnClickListener(this);
        editNameButton.setOnClickListener(this);
        profileCloseButton.setOnClickListener(this);
        profileTitle.setOnClickListener(this);
        coinStoreButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Ignores taps within 1000 ms of the last accepted one. Example: accepted at 5000 ms, a
        // tap at 5600 is dropped, and one at 6100 is accepted because dropped taps do not move
        // lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if(v == editNameButton){
            Music.clickSound();
            // The edit-name button toggles: in state 1 it opens the editor, in state 2 it tries to
            // save.
            if(nameEditState == 1){
                FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Edit Name");
                nameEditState = 2;
                profileTitle.setVisibility(View.GONE);
                nameEditText.setVisibility(View.VISIBLE);
                nameEditText.requestFocus();
                nameEditText.setFocusableInTouchMode(true);
                // Puts the cursor after the existing name so typing appends.
                nameEditText.setSelection(nameEditText.getText().length());
                log.e("UserName :::  ", ">>>>> PERMISSION_CHECK FIRST TIME:: " + nameEditText.getText().length());
                showKeyboardProfile();
            }
            else if(nameEditState == 2){
                setUserNameProfile();
            }
        }
        else if(v == profileTitle){
            Music.clickSound();
            // Tapping the title only opens the editor; saving happens through the edit button or
            // the Done key.
            if(nameEditState == 1){
                FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Edit Name");
                nameEditState = 2;
                profileTitle.setVisibility(View.GONE);
                nameEditText.setVisibility(View.VISIBLE);
                nameEditText.requestFocus();
                nameEditText.setSelection(nameEditText.getText().length());
                showKeyboardProfile();
            }
        }
        else if(v == editImageButton){
            Music.clickSound();
            FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Edit Image");
            // Runtime permission prompts exist from API 23 (M); below that the dialog opens at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                log.e("Permission ", ">>>>> PERMISSION_CHECK FIRST TIME:: ");
                checkAppPermissions();
            } else {
                log.e("Choose photo", ">>>>> WITHOUT PERMISSION_CHECK :: ");
                ChoosePhotoSelectInProfile();
            }
        }
        else if(v == coinStoreButton){
            Music.clickSound();
            FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Chips Button");
            startActivity(new Intent(EditProfile.this, Store.class));
        }
        else if(v == profileCloseButton){
            // Clears the flag before leaving, so a later opening of this screen is editable unless
            // profileClick is set again.
            if(database.profileClick){
                database.profileClick=false;
            }
            FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Close Name");
            Music.clickSound();
            finish();
            // Cancelled so a blank-name toast does not stay on screen after the activity closes.
            blankNameToast.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled results from any of the three screens, including a cancelled crop, return here
        // without reaching the super call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_GALLERY) {
            try {
                // A picked image may be a content URI rather than a file. It is copied into
                // mFileTemp because the crop screen is given a file path.
                // Both streams close even when the copy fails. They close before cropping, so the
                // copied bytes are in the file when the crop screen reads it.
                try (InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                    copyStream(inputStream, fileOutputStream);
                }
                startCropImage();
            } catch (Exception e) {
                log.e(logTag, "onActivityResult:: REQUEST_CODE_GALLERY catch " + e);
            }
        }
        else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // The camera was told to write into mFileTemp through EXTRA_OUTPUT, so cropping can
            // start without a copy.
            startCropImage();
        }
        else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            // The crop screen hands back its output path in the same "image-path" extra it was
            // given; with no path nothing is saved.
            String path = imageReturnedIntent.getStringExtra("image-path");
            if (path == null) {
                return;
            }
            Database.setNEWDP(path);
            // Runs after the path is stored; setData later passes this value to
            // ImageMask.combineImages.
            Database.setDP(-100);
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read, so
     * 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed here; the caller's
     * try-with-resources does that.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Sends mFileTemp's path to CropImage with scaling on and a 6:6 aspect, which is a square
     * crop. Its result comes back under REQUEST_CODE_CROP_IMAGE, and a failure to start is only
     * printed.
     */
    private void startCropImage() {
        try {
            Intent intent = new Intent(this.getApplicationContext(), CropImage.class);
            intent.putExtra("image-path", mFileTemp.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 6);
            intent.putExtra("aspectY", 6);
            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog, so the back key cannot dismiss it and only its three buttons
     * close it. Each button dismisses the dialog before starting its own action.
     */
    private void ChoosePhotoSelectInProfile() {

        final Dialog dialog = new Dialog(EditProfile.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_popup);
        dialog.setCancelable(false);

        TextView EditAltTitle;
        Button EditAltCamera, EditAltGellery, EditAltClose;

        EditAltTitle = dialog.findViewById(R.id.editalttitle);
        EditAltCamera = dialog.findViewById(R.id.editaltcamerabtn);
        EditAltGellery = dialog.findViewById(R.id.editaltgellerybtn);
        EditAltClose = dialog.findViewById(R.id.editaltclosebtn);
        dialog.show();

        EditAltCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Camera");
                Music.clickSound();
                dialog.dismiss();

                Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {

                    // Stays null when external storage is not mounted or FileProvider throws; in
                    // that case a null output extra is sent.
                    Uri mImageCaptureUri = null;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                mImageCaptureUri = FileProvider.getUriForFile(getApplicationContext(), "eu.janmuller.android.simplecropimage.provider", mFileTemp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mImageCaptureUri = Uri.fromFile(mFileTemp);
                        }

                    }
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    intentTakePhoto.putExtra("return-data", true);

                    startActivityForResult(intentTakePhoto, REQUEST_CODE_TAKE_PICTURE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        EditAltGellery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Gallery");
                Music.clickSound();
                dialog.dismiss();

                try {
                    Intent intent_pick_photo = new Intent();
                    intent_pick_photo.setType("image/*");
                    intent_pick_photo.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent_pick_photo, "Select Picture"), REQUEST_CODE_GALLERY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        EditAltClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvent.SendFireBaseEvent(logTag, "OnClick", "Popup close");
                Music.clickSound();
                dialog.dismiss();
            }
        });


        // One spacing unit of ScreenSize width 5; the title gets three units of top padding and
        // the two buttons get one.
        int spVal = ScreenSize.getWidth(5);

        EditAltTitle.setTypeface(Font.semibold);
        Font.textResize(EditAltTitle, 17);
        EditAltTitle.setPadding(0, spVal * 3, 0, 0);
        EditAltCamera.setTypeface(Font.semibold);
        Font.textResize(EditAltCamera, 14);
        EditAltCamera.setPadding(0, spVal, 0, 0);
        EditAltGellery.setTypeface(Font.semibold);
        Font.textResize(EditAltGellery, 14);
        EditAltGellery.setPadding(0, spVal, 0, 0);
    }

    /**
     * Opens the Alert screen with a fixed message built by Events.alert; exceptions are only
     * printed.
     */
    private void warnUser(String permissionSpecified){
        try {
            Intent intent = new Intent(EditProfile.this, Alert.class);
            intent.putExtra("data", Events.alert("Andar Bahar needs minimum following permissions to proceed. \n\nExternal Storage & Camera\n\nPlease go back and grant those permissions. \n Your data is safe and secure with us!", 1).toString());
            startActivity(intent);
        }catch (Exception exp){exp.printStackTrace();}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only one permission is requested at a time, so only index 0 is checked. A grant resumes
        // the chain at the next permission. A denial steps CURRENT_PERMISSION back so the next tap
        // asks for the same one again. Example: write granted moves 0 to 1, read is requested
        // moving 1 to 2, and a read denial returns it to 1.
        if (permissions.length > 0) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                log.e("onRequestPermissionsResult", ">>>>>  PERMISSION_GRANTED");
                checkAppPermissions();
            } else {
                CURRENT_PERMISSION--;
                log.e("onRequestPermissionsResult", ">>>>> PERMISSION_DENIED");
                warnUser(permissions[0]);
            }
        }
    }

    /**
     * Walks permissions from CURRENT_PERMISSION, recursing past ones already granted. It stops at
     * the first missing one to request it, and onRequestPermissionsResult continues the walk. The
     * cursor is advanced before the answer arrives. The recursion is at most three levels deep,
     * and once the index passes the last permission the photo dialog opens.
     */
    private void checkAppPermissions() {

        if (CURRENT_PERMISSION <= (permissions.length - 1)) {

            if (ContextCompat.checkSelfPermission(EditProfile.this, permissions[CURRENT_PERMISSION]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permissions[CURRENT_PERMISSION]}, permisssionCodes[CURRENT_PERMISSION]);
                CURRENT_PERMISSION++;
            } else {
                CURRENT_PERMISSION++;
                checkAppPermissions();
            }
        } else {
            log.e("check", ">>>>> ChoosePhotoSelectInProfile After Permission");
            ChoosePhotoSelectInProfile();
        }
    }

    /**
     * The name is trimmed first, so "  Ace  " is saved as "Ace" and an all-space entry counts as
     * blank. A blank name keeps state 2 and the editor open and shows the toast.
     */
    public void setUserNameProfile() {
        String name = nameEditText.getText().toString().trim();
        if(name.equals("")) {
            nameEditText.requestFocus();
            blankNameToast.show();
            showKeyboardProfile();
        } else {
            nameEditState=1;
            Database.setNAME(name);
            nameEditText.setVisibility(View.GONE);
            profileTitle.setVisibility(View.VISIBLE);
            // Refreshes from Database, so the title shows the stored name.
            setData();
        }
    }

    public void showKeyboardProfile() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with SHOW_FORCED; the null check covers getSystemService returning no
        // input service.
        if(imm!=null)imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
}
