/*
 * Opens the profile screen the way a player reaches it: from the Dashboard's profile button, or
 * from the table's picture. It checks the values shown, the name editor, the picture picker with
 * its permission chain and crop, and the read-only mode. Within a test, one Dashboard controller
 * serves every open, so its resume can show a saved change. answer feeds one permission result per
 * request, and reset clears static state that would otherwise carry over between tests.
 */
package com.selnozo.andarbahar;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.utils.Database;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The profile screen's data, name, picture and read-only mode. */
public class EditProfileTest extends TestBase {

    /**
     * Created on the first open and reused, so a test can pause and resume it to see saved
     * changes.
     */
    private ActivityController<Dashboard> dash;
    /**
     * The last profile controller opened, kept so its lifecycle can be paused and resumed around
     * an activity result.
     */
    private ActivityController<EditProfile> profile;
    /**
     * The last permission request already answered. answer uses it to make sure every answer
     * follows a new request.
     */
    private ShadowActivity.PermissionsRequest seen;

    @Before
    public void reset() throws Exception {
        // CURRENT_PERMISSION is a private static int, so it outlives any EditProfile instance.
        // Setting it to 0 by reflection keeps one test's permission step from leaking into the
        // next.
        Field f = EditProfile.class.getDeclaredField("CURRENT_PERMISSION");
        f.setAccessible(true);
        f.setInt(null, 0);
        // A set profileClick opens the profile read-only, so it is cleared for the editable opens.
        Database.getInstance().profileClick = false;
    }

    /**
     * Opens the profile through the Dashboard's button rather than directly. It checks the started
     * intent and builds EditProfile from that same intent.
     */
    private EditProfile open() {
        if (dash == null) dash = Robolectric.buildActivity(Dashboard.class).setup();
        tap(dash.get().findViewById(R.id.profilebtn));
        Intent i = shadowOf(dash.get()).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), i.getComponent().getClassName());
        return (profile = Robolectric.buildActivity(EditProfile.class, i).setup()).get();
    }

    /**
     * ImageMask.combineImages puts a RoundedBitmapDrawable in each picture view. The shadow of its
     * bitmap tells whether it was decoded from a resource id or from a file path.
     */
    private static Bitmap pic(Activity a, int id) {
        return ((RoundedBitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Checks that a new request asked for exactly perm. It grants perm in the application when
     * granting, then delivers the result the way the system would.
     */
    private void answer(EditProfile e, String perm, int result) {
        ShadowActivity.PermissionsRequest r = shadowOf(e).getLastRequestedPermission();
        assertNotSame(seen, r);
        assertEquals(perm, (seen = r).requestedPermissions[0]);
        if (result == PERMISSION_GRANTED) shadowOf(e.getApplication()).grantPermissions(perm);
        e.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
    }

    /** The player's values from Database; the chips button opens the store. */
    @Test
    public void showsThePlayersValuesAndChipsOpenTheStore() {
        dash = Robolectric.buildActivity(Dashboard.class).setup();
        Database.setNAME("Asha");
        Database.setCHIPS(1234567);
        Database.setGP(12);
        Database.setGW(5);
        Database.setHCL(250000);
        EditProfile e = open();
        assertEquals("Asha", text(e, R.id.profiletitle));
        // DP still holds its default, so the picture comes from the default drawable's resource
        // id.
        assertEquals(R.drawable.maindp, shadowOf(pic(e, R.id.profileuserimg)).getCreatedFromResId());
        // 1234567 chips are abbreviated to 1.23M. 250000 is below a million, so it only gets
        // grouping commas.
        assertEquals("1.23M", text(e, R.id.profilecoinstorebtn));
        assertEquals("250,000", text(e, R.id.biggestwoncounter));
        assertEquals("12", text(e, R.id.gameplayedcounter));
        assertEquals("5", text(e, R.id.gamewoncounter));
        tap(e.findViewById(R.id.profilecoinstorebtn));
        assertEquals(Store.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pencil or title opens the editor; Done or the pencil saves; blank is refused. */
    @Test
    public void editsTheNameAndRefusesABlankOne() {
        EditProfile e = open();
        EditText edit = e.findViewById(R.id.profiletext);
        View pencil = e.findViewById(R.id.profileeditnamebtn);
        tap(pencil);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // A name of only spaces counts as blank: the toast shows and the editor stays open.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Blank value not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Raj");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("Raj", text(e, R.id.profiletitle));

        // The title is the second way to open the editor, and the pencil saves. An empty name
        // there gives the second toast.
        tap(e.findViewById(R.id.profiletitle));
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("");
        tap(pencil);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Spaces around the name are trimmed before saving, and the Dashboard shows the new name
        // once it resumes.
        edit.setText(" Ravi ");
        tap(pencil);
        assertEquals("Ravi", text(e, R.id.profiletitle));
        dash.pause().resume();
        assertEquals("Ravi", text(dash.get(), R.id.profileusername));
    }

    /** Permissions one at a time, refusal asks again, gallery pick cropped becomes the picture. */
    @Test
    public void galleryPickIsCroppedAndShownEverywhere() throws Exception {
        EditProfile e = open();
        View button = e.findViewById(R.id.profileuserimgeditbtn);
        // On the first tap, WRITE is refused, so an Alert of type 1 starts and the chain stops
        // there.
        tap(button);
        answer(e, WRITE_EXTERNAL_STORAGE, PERMISSION_DENIED);
        Intent alert = shadowOf(e).getNextStartedActivity();
        assertEquals(Alert.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getStringExtra("data").contains("\"type\":1"));
        // The second tap asks again. Granting WRITE, READ and CAMERA in that order opens the
        // picker dialog.
        tap(button);
        answer(e, WRITE_EXTERNAL_STORAGE, PERMISSION_GRANTED);
        answer(e, READ_EXTERNAL_STORAGE, PERMISSION_GRANTED);
        answer(e, CAMERA, PERMISSION_GRANTED);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.editaltgellerybtn));
        // The gallery uses request code 1, the camera 2 and the crop 3.
        assertEquals(1, shadowOf(e).getNextStartedActivityForResult().requestCode);

        // The picked file's bytes must reach the file named by the crop intent's image-path extra.
        File picked = new File(e.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        e.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(crop.intent.getStringExtra("image-path")).toPath()));
        // Running CropImage on that intent produces the result intent with the cropped file's
        // path.
        CropImage cropped = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropped).getResultCode());
        Intent result = shadowOf(cropped).getResultIntent();
        String path = result.getStringExtra("image-path");

        // Paused, as it would be while the crop screen is on top. A cancel, and a result with no
        // path, both leave DP at the default picture.
        profile.pause();
        e.onActivityResult(3, Activity.RESULT_CANCELED, null);
        e.onActivityResult(3, Activity.RESULT_OK, new Intent());
        assertEquals(R.drawable.maindp, Database.getDP());
        // Only the real result sets DP to -100 and NEWDP to the path. ImageMask then decodes that
        // file on the profile, on the Dashboard after resume, and at the table.
        e.onActivityResult(3, Activity.RESULT_OK, result);
        profile.resume();
        assertEquals(-100, Database.getDP());
        assertEquals(path, Database.getNEWDP());
        assertEquals(path, shadowOf(pic(e, R.id.profileuserimg)).getCreatedFromPath());
        dash.pause().resume();
        assertEquals(path, shadowOf(pic(dash.get(), R.id.profileimg)).getCreatedFromPath());
        tap(dash.get().findViewById(R.id.playnowbtn));
        assertEquals(path, shadowOf(pic(next(dash.get(), Playing.class), R.id.ivplayuserimg)).getCreatedFromPath());
    }

    /** Opened from the table's picture the profile is read-only until closed. */
    @Test
    public void tablePictureOpensAReadOnlyProfile() {
        // Opened from the table, the edit controls are hidden and the chips button is disabled.
        // Close finishes the screen, and a later open from the Dashboard is editable again.
        Dashboard d = start(Dashboard.class);
        tap(d.findViewById(R.id.playnowbtn));
        Playing p = next(d, Playing.class);
        tap(p.findViewById(R.id.frmplayuserimgholder));
        EditProfile e = next(p, EditProfile.class);
        assertEquals(View.GONE, e.findViewById(R.id.profileeditnamebtn).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.profileuserimgeditbtn).getVisibility());
        assertFalse(e.findViewById(R.id.profilecoinstorebtn).isEnabled());
        tap(e.findViewById(R.id.profileclosebtn));
        assertTrue(e.isFinishing());
        assertEquals(View.VISIBLE, open().findViewById(R.id.profileeditnamebtn).getVisibility());
    }

    /** Granted permissions are skipped; a refused one is asked again, also from a new screen. */
    @Test
    public void refusedPermissionIsAskedAgainOnTheNextScreen() {
        // Both storage permissions are granted beforehand, so the first request is for CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        EditProfile e = open();
        tap(e.findViewById(R.id.profileuserimgeditbtn));
        answer(e, CAMERA, PERMISSION_DENIED);
        // After a refusal, a new profile screen asks for CAMERA again, and granting it shows the
        // picker.
        tap(e.findViewById(R.id.profileclosebtn));
        e = open();
        tap(e.findViewById(R.id.profileuserimgeditbtn));
        answer(e, CAMERA, PERMISSION_GRANTED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The camera writes to the temp file through the FileProvider, then the crop reads it. */
    @Test
    public void cameraWritesThroughTheFileProvider() {
        // External storage is marked mounted, so the temp photo sits under external storage as
        // both checks below expect.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditProfile e = open();
        shadowOf(e.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        View button = e.findViewById(R.id.profileuserimgeditbtn);
        tap(button);
        // Close dismisses the picker dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.editaltclosebtn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.editaltcamerabtn));
        Intent camera = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera receives a content uri from the crop library's FileProvider rather than a
        // file path.
        assertEquals("content://eu.janmuller.android.simplecropimage.provider/external/" + EditProfile.TEMP_PHOTO_FILE_NAME, out.toString());
        // The camera result carries no intent data. The crop starts on the temp file's plain path
        // under external storage.
        e.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(new File(Environment.getExternalStorageDirectory(), EditProfile.TEMP_PHOTO_FILE_NAME).getPath(),
                shadowOf(e).getNextStartedActivityForResult().intent.getStringExtra("image-path"));
    }
}
