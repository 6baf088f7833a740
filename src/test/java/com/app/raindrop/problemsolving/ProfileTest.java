/*
 * Drives the profile tab of the main screen under Robolectric against a local ApiServer. Before
 * each test a fresh server starts and Ann is saved as the logged-in user; after each test the
 * server stops. One test edits the first name, saves it and reopens the tab to see it kept.
 * Another walks the photo path: the camera permission request, the options dialog, the picker
 * intent and the UCrop screen, then the uploaded and displayed square image. The last checks that
 * backing out of UCrop writes no file.
 */
package com.app.raindrop.problemsolving;

import static com.app.raindrop.problemsolving.Screens.tap;
import static com.app.raindrop.problemsolving.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.UCrop;
import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.stub.ApiServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile names, and the photo from picker through crop to upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Gives each test its own folder for the generated picture and the crop output, removed after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer api;

    @Before
    public void startApi() {
        // startApi also points the app's request URLs at the new server, so it must run before any
        // screen is launched.
        api = TestEnv.startApi();
        // register returns user details that login saves as the logged-in user, so the profile
        // opens already filled with Ann's email, mobile and names.
        TestEnv.login(api.register("1", "ann@example.com", "9000000001", "password1", null, "Ann", "Lee", null));
    }

    @After
    public void stopApi() {
        // Stopping the server after each test frees its port; the next startApi picks a fresh free
        // one.
        api.stop();
    }

    /**
     * Launches the app from its launcher intent and switches to the profile tab; tab idles the
     * main looper so the fragment's views exist before the tests look them up.
     */
    private static BottomNavigation openProfile() {
        BottomNavigation main = Screens.launch();
        Screens.tab(main, R.id.navigation_profile);
        return main;
    }

    @Test
    public void updatedNamesAreSavedAndShownOnTheNextOpen() {
        BottomNavigation main = openProfile();
        assertEquals("Ann", text(main, R.id.user_firstname));
        assertEquals("ann@example.com", text(main, R.id.user_email));
        assertEquals("9000000001", text(main, R.id.user_mobile));

        ((EditText) main.findViewById(R.id.user_firstname)).setText("Anna");
        tap(main.findViewById(R.id.btnupdateprof));
        // The save goes to the server, so the test polls until the stored user detail carries the
        // new name instead of asserting straight after the tap.
        TestEnv.await(() -> "Anna".equals(MyApp.getUserDetail().getFirstName()));

        // A fresh launch rebuilds the fragment, so the name shown here must come from what was
        // saved, not from the old EditText.
        main = openProfile();
        assertEquals("Anna", text(main, R.id.user_firstname));
        assertEquals("Lee", text(main, R.id.user_lastname));
    }

    /** A 300x200 PNG: red and blue 50 px bands around a green centre square. */
    private File picture() throws Exception {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns 0 to 49 are red, 250 to 299 blue and 50 to 249 green, so the green block
                // is 200 wide and spans the full 200 height.
                image.setRGB(x, y, (x < 50 ? Color.RED : x >= 250 ? Color.BLUE : Color.GREEN).getRGB());
            }
        }
        File file = tmp.newFile("picked.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void pickedPhotoIsCroppedShownAndUploaded() throws Exception {
        BottomNavigation main = openProfile();
        ShadowActivity shadow = shadowOf(main);
        // Records the latest dialog now, so the assertSame below can prove that tapping the photo
        // opened no new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Without the camera permission, tapping the photo only requests the permission.
        tap(main.findViewById(R.id.user_photo));
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertSame("no options before the camera permission", before, ShadowAlertDialog.getLatestAlertDialog());

        // With all three permissions granted, the edit button goes straight to the options dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main.findViewById(R.id.user_photo_edit_fab));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Set Profile pic"
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals("com.synenex.mediapicker.image", picker.intent.getAction());

        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture().getPath()));
        // Hands the picker's result back with one file path under the key the screen reads, which
        // must make the screen start the crop activity.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("cit_select_result", picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // Robolectric does not launch started activities, so the crop screen is built by hand from
        // the intent the profile screen started.
        UCrop cropScreen = Robolectric.buildActivity(UCrop.class, crop.intent).setup().get();
        tap(cropScreen.findViewById(R.id.ucrop_done));
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        File cropped = new File(C.getProfileFilePath(main));
        BufferedImage square = ImageIO.read(cropped);
        // A centred 200 by 200 square in a 300 by 200 picture covers x from 50 to 249, exactly the
        // green band, so a 200 by 200 output with green corners shows the crop took the centre.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertEquals(Color.GREEN.getRGB(), square.getRGB(0, 0));
        assertEquals(Color.GREEN.getRGB(), square.getRGB(199, 199));

        // Passing the crop result back starts the upload; the wait ends once C.getMyProfilePath
        // returns the cropped file's path.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        TestEnv.await(() -> cropped.getPath().equals(C.getMyProfilePath()));
        // The server must hold exactly the cropped file's bytes under the image name now stored in
        // the user detail.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), api.photo(MyApp.getUserDetail().getUserImage()));
        ImageView shown = main.findViewById(R.id.user_photo);
        // the photo shows the bitmap read from the cropped file
        assertTrue(shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getDescription().contains(cropped.getPath()));
    }

    @Test
    public void backOnTheCropScreenCancelsAndWritesNothing() throws Exception {
        // A bare Activity hosts the crop, so UCrop is tested on its own, apart from the profile
        // screen.
        Activity host = Robolectric.setupActivity(Activity.class);
        File destination = new File(tmp.getRoot(), "out.png");
        UCrop.of(Uri.fromFile(picture()), Uri.fromFile(destination)).start(host);
        UCrop cropScreen = Robolectric.buildActivity(UCrop.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        cropScreen.onBackPressed();
        assertTrue(cropScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropScreen).getResultCode());
        // The destination was never created beforehand, so its absence shows that cancelling
        // writes no output.
        assertFalse(destination.exists());
    }
}
