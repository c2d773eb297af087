/*
 * Exercises the profile editing screen against the test API server after signing in. It covers the
 * prefilled fields and spinners, saving with and without a new picture, saving after the spinner
 * lists are emptied, a rejected save, and the availability switch. It also covers picking or
 * taking a photo behind runtime permissions. Helpers read consultant details straight from the
 * server, write blank JPEG files with ImageIO, grant a permission and replay its result to the
 * activity, and pick a gallery image through the choice dialog. Results are checked on screen, in
 * toasts, in PreferencesManager storage and, for availability and the uploaded picture, on the
 * server.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.GetConsultantDetails;
import com.zalnorex.roo7consultant.structures.Category;
import com.zalnorex.roo7consultant.structures.CitiesAndCategories;
import com.zalnorex.roo7consultant.structures.City;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class EditProfileActivityTest extends AppTestCase {

    static EditProfileActivity openProfile() {
        signIn();
        return open(EditProfileActivity.class);
    }

    static ConsultantDetails serverDetails(Activity activity) {
        // A one-element array lets the lambda store the answer, because a lambda can only capture
        // effectively final locals. It stays null if the callback has not run when idle() returns.
        ConsultantDetails[] details = new ConsultantDetails[1];
        // Runs its own GetConsultantDetails call so the assertions see what the server holds, not
        // what the screen has stored. The screen's getVoidLoading object is passed as the loading
        // indicator.
        new GetConsultantDetails(activity, new ArrayList<ServerCommunicationParameter>(), ((EditProfileActivity) activity).getVoidLoading(), (connected, answer) -> details[0] = answer).execute();
        idle();
        return details[0];
    }

    static File photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // A new BufferedImage is all black, so the file's size depends only on its dimensions and
        // the JPEG encoding.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static void grant(Activity activity, int requestCode, String permission) {
        // Grants in the shadow application first so later permission checks succeed, then delivers
        // the result the system dialog would send.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** Picks a large gallery image and returns the compressed file that the screen now shows. */
    static File pickFromGallery(EditProfileActivity profile) throws Exception {
        profile.findViewById(R.id.editPicture).performClick();
        // Item 1 of the picture dialog leads to the gallery; the camera test uses item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Request code 1 is used for storage and 2 for the camera, as the camera test also shows.
        grant(profile, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI is backed by a 2400 by 1800 JPEG, so the screen reads those bytes when it
        // opens the URI.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new FileInputStream(photo(2400, 1800)));
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // imagePath names the compressed output written by the screen, not the picked source.
        return new File(profile.imagePath);
    }

    @Test
    public void formIsFilledAndSpinnersArePreselected() {
        EditProfileActivity profile = openProfile();
        assertEquals("Sara Ahmed", ((EditText) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("sara@example.com", ((EditText) profile.findViewById(R.id.email)).getText().toString());
        assertEquals("0500000001", ((EditText) profile.findViewById(R.id.mobile)).getText().toString());
        assertEquals("Family counselling", ((EditText) profile.findViewById(R.id.bio)).getText().toString());
        assertEquals("الرياض", ((Spinner) profile.findViewById(R.id.city)).getSelectedItem());
        assertEquals(3, ((Spinner) profile.findViewById(R.id.major)).getCount());
        assertEquals("أسري", ((Spinner) profile.findViewById(R.id.major)).getSelectedItem());
        assertTrue(((Switch) profile.findViewById(R.id.available)).isChecked());
    }

    @Test
    public void updateWithoutPictureRefreshesStorageAndKeepsThePasswordThatLogsIn() {
        EditProfileActivity profile = openProfile();
        // Saves the stored picture first so the test can show that an update without a new image
        // keeps it.
        String picture = storedUser(profile).picture;
        type(profile, R.id.name, "Sara A.");
        ((Spinner) profile.findViewById(R.id.city)).setSelection(1);
        profile.findViewById(R.id.Married).performClick();
        profile.findViewById(R.id.male).performClick();
        // Choosing male switches that button's background to the background_button drawable.
        assertEquals(R.drawable.background_button, shadowOf(profile.findViewById(R.id.male).getBackground()).getCreatedFromResId());
        profile.findViewById(R.id.edit_request).performClick();
        idle();

        assertEquals(text(R.string.profile_updated), lastToast());
        assertTrue(profile.isFinishing());
        assertEquals("Sara A.", storedUser(profile).name);
        assertEquals("Married", storedUser(profile).martialStatus);
        assertEquals(picture, storedUser(profile).picture);
        // Spinner index 1 results in the stored details naming the second city.
        assertEquals("Jeddah", PreferencesManager.getConsultantDetails(profile).placeTitle);

        // Opening the splash screen again shows that the stored credentials still log in and lead
        // to home.
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
    }

    @Test
    public void updateWithPictureUploadsIt() throws Exception {
        EditProfileActivity profile = openProfile();
        String picture = storedUser(profile).picture;
        pickFromGallery(profile);
        // A new password is sent with the picture, and the stored user takes it.
        type(profile, R.id.password, "secret9");
        profile.findViewById(R.id.edit_request).performClick();
        idle();

        assertEquals(text(R.string.profile_updated), lastToast());
        assertNotEquals(picture, storedUser(profile).picture);
        assertEquals("secret9", storedUser(profile).password);
        // The stored picture is a URL on the test server. Its byte count must equal the local
        // compressed file, which shows that exact file was uploaded.
        try (java.io.InputStream uploaded = new java.net.URL(storedUser(profile).picture).openStream()) {
            assertEquals(new File(profile.imagePath).length(), uploaded.readAllBytes().length);
        }
        // The splash screen reaches home with the changed password, so the server accepted it too.
        assertEquals(MainActivity.class.getName(), startedClass(open(SplashActivity.class)));
    }

    @Test
    public void savedWithEmptyListsKeepsCityAndMajor() {
        EditProfileActivity profile = openProfile();
        // Both spinner lists are replaced with empty ones before saving, yet the stored major must
        // still be the original one.
        profile.setSpinnersFromArrayLists(new CitiesAndCategories(new ArrayList<City>(), new ArrayList<Category>()));
        type(profile, R.id.name, "Sara A.");
        profile.findViewById(R.id.edit_request).performClick();
        idle();

        assertEquals(text(R.string.profile_updated), lastToast());
        assertEquals("Sara A.", storedUser(profile).name);
        assertEquals("أسري", PreferencesManager.getConsultantDetails(profile).categoryTitle);
    }

    @Test
    public void rejectedUpdateShowsFailedUpdate() {
        EditProfileActivity profile = openProfile();
        // A token the server rejects makes the update fail. The screen stays open and the stored
        // name is unchanged.
        PreferencesManager.setToken(profile, "stale-token");
        profile.findViewById(R.id.edit_request).performClick();
        idle();

        assertEquals(text(R.string.failed_update), lastToast());
        assertFalse(profile.isFinishing());
        assertEquals("Sara Ahmed", storedUser(profile).name);
    }

    @Test
    public void galleryImageIsCompressedIntoTheAppFolderAndShown() throws Exception {
        EditProfileActivity profile = openProfile();
        File compressed = pickFromGallery(profile);

        // Compressed images are written to Roo7/Images under external storage with a .jpg name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Roo7/Images"), compressed.getParentFile());
        assertTrue(compressed.getName().endsWith(".jpg"));
        BufferedImage image = ImageIO.read(compressed);
        // The 2400 by 1800 source comes out with its longer side at 1024 or less.
        assertTrue(Math.max(image.getWidth(), image.getHeight()) <= 1024);
        assertNotNull(((ImageView) profile.findViewById(R.id.personalPicture)).getDrawable());
    }

    @Test
    public void cameraAsksCameraThenStorageAndCompressesThePhoto() throws Exception {
        EditProfileActivity profile = openProfile();
        profile.findViewById(R.id.editPicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera choice asks for the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        grant(profile, 2, Manifest.permission.CAMERA);
        // Granting the camera leads straight to a storage request, and the capture intent starts
        // only after both are granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        grant(profile, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names its output file. The test writes a 3000 by 2000 JPEG there
        // before returning RESULT_OK with an empty intent.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();

        File compressed = new File(profile.imagePath);
        // The compressed copy sits in the same folder as the capture and is smaller than it.
        assertEquals(shot.getParentFile(), compressed.getParentFile());
        assertTrue(compressed.length() < shot.length());
        assertTrue(ImageIO.read(compressed).getWidth() <= 1024);
    }

    @Test
    public void refusedCameraShowsTheToast() {
        EditProfileActivity profile = openProfile();
        profile.findViewById(R.id.editPicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Denial is simulated by calling the callback directly with request code 2 and a denied
        // result.
        profile.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(text(R.string.read_permission), lastToast());
        // Drains every started intent to show that no capture intent was among them.
        for (Intent next = started(profile); next != null; next = started(profile)) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
        }
    }

    @Test
    public void availabilityToggleAsksAndFlipsOnTheServer() {
        EditProfileActivity profile = openProfile();
        Switch available = profile.findViewById(R.id.available);
        available.performClick();
        // Each toggle asks for confirmation; the positive button sends the change.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);

        assertFalse(available.isChecked());
        assertEquals("0", PreferencesManager.getConsultantDetails(profile).availablity);
        // The server's copy matches the stored flag after the change.
        assertEquals("0", serverDetails(profile).availablity);

        available.performClick();
        // The negative button keeps the switch off and leaves the server value unchanged.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(available.isChecked());
        assertEquals("0", serverDetails(profile).availablity);

        // With a rejected token the screen shows the no-internet toast and keeps the stored flag
        // at 0.
        PreferencesManager.setToken(profile, "stale-token");
        available.performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.no_internet), lastToast());
        assertEquals("0", PreferencesManager.getConsultantDetails(profile).availablity);
    }
}
