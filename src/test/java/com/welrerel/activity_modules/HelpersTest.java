/*
 * Robolectric tests for the shared activity helpers. Each test opens a LoginActivity through
 * AppTestCase's open() and calls a helper on it directly: date and density conversions, username
 * and email checks, permission requests and how their results are routed, result callbacks of
 * launched activities, progress dialogs, bitmap saving, request parameters and stored preferences.
 * Listener results are caught in one-element arrays, so the lambdas can write them and the
 * assertions can read them afterwards. The last test also calls signIn() before it reads the
 * consultant details that are stored.
 */
package com.welrerel.activity_modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.location_manager.PermissionUtil;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;
import com.zalnorex.roo7consultant.AppTestCase;
import com.zalnorex.roo7consultant.EditProfileActivity;
import com.zalnorex.roo7consultant.LoginActivity;
import com.zalnorex.roo7consultant.MainActivity;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class HelpersTest extends AppTestCase {

    @Test
    public void dateAndDensityConversionsWithTheirFallbacks() throws Exception {
        LoginActivity activity = open(LoginActivity.class);
        // A yyyy-MM-dd string parses to the same Date that the test's day() helper builds.
        assertEquals(day("2030-01-15"), activity.fromStringToDate_YYYY_MM_DD("2030-01-15"));
        // Day/month/year text does not come back as that day; the exact millisecond value returned
        // for it is pinned here.
        assertEquals(1521098432000L, activity.fromStringToDate_YYYY_MM_DD("15/01/2030").getTime());
        assertEquals(day("2030-01-15").getTime(), activity.fromDateStringToMilliseconds_format_yyyy_MM_dd("2030-01-15"));
        // Text that is no date gives 0 milliseconds instead of an exception.
        assertEquals(0, activity.fromDateStringToMilliseconds_format_yyyy_MM_dd("tomorrow"));
        Locale locale = Locale.getDefault();
        try {
            // Under an Arabic default locale the formatted date must still come out exactly as
            // 2030-01-15, with the same digits as the English form.
            Locale.setDefault(new Locale("ar"));
            assertEquals("2030-01-15", activity.fromDateToString_YYYY_MM_DD(day("2030-01-15")));
        } finally {
            // Restoring the locale in finally keeps a failed assertion from leaking Arabic
            // formatting into later tests.
            Locale.setDefault(locale);
        }

        // Android's density factor is densityDpi over the 160 dpi baseline. At 320 dpi it is 2, so
        // 10 dp is expected to be 20 pixels.
        float density = activity.getResources().getDisplayMetrics().densityDpi / 160f;
        assertEquals(10 * density, activity.convertDpToPixel(10), 0.001);
        // Converting back divides by the same factor, so the round trip returns 10 within the
        // float tolerance.
        assertEquals(10, activity.convertPixelsToDp(activity.convertDpToPixel(10)), 0.001);
    }

    @Test
    public void usernameAndEmailChecks() {
        BaseUserAuthenticationActivity activity = open(LoginActivity.class);
        // Underscores and capital letters are accepted.
        assertTrue(activity.isValidUsername("ab_c"));
        assertTrue(activity.isValidUsername("Bob"));
        // A hyphen, a leading underscore or a leading digit each makes the name invalid.
        assertFalse(activity.isValidUsername("ab-c"));
        assertFalse(activity.isValidUsername("_ab"));
        assertFalse(activity.isValidUsername("9x"));
        assertTrue(activity.isValidEmail("sara@example.com"));
        // A leading space or a missing domain fails the email check.
        assertFalse(activity.isValidEmail(" sara@example.com"));
        assertFalse(activity.isValidEmail("sara@"));
    }

    @Test
    public void permissionsAreCheckedAndRoutedToTheirListeners() {
        LoginActivity activity = open(LoginActivity.class);
        Boolean[] camera = new Boolean[1];
        // Camera is not granted yet, so the listener stays unanswered while the system is asked
        // for the camera permission.
        activity.requestPermission(BaseActivity.PERMISSION.CAMERA, granted -> camera[0] = granted);
        assertNull(camera[0]);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 carries camera results. A grant answers true, and an empty grant array
        // answers false.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(camera[0]);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertFalse(camera[0]);
        // The unknown request code 9 reaches no listener, so the camera flag keeps its false.
        activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(camera[0]);

        Boolean[] storage = new Boolean[1];
        // Storage asks for write and read together, under code 1.
        activity.requestPermission(BaseActivity.PERMISSION.WRITE_EXTERNAl_STORAGE, granted -> storage[0] = granted);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // One denial among the results is enough for false.
        activity.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(storage[0]);
        Boolean[] askedAgain = new Boolean[1];
        // A second storage request replaces the first listener: its grant reaches only askedAgain,
        // and the earlier listener gets no true.
        activity.requestPermission(BaseActivity.PERMISSION.WRITE_EXTERNAl_STORAGE, granted -> askedAgain[0] = granted);
        activity.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(askedAgain[0]);
        assertFalse(storage[0]);

        // Once the permission is held, requestPermission answers true at once, without waiting for
        // a permission result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Boolean[] held = new Boolean[1];
        activity.requestPermission(BaseActivity.PERMISSION.CAMERA, granted -> held[0] = granted);
        assertTrue(held[0]);

        // verifyPermissions treats an empty array as all granted, yet any denied entry fails the
        // whole array.
        assertTrue(PermissionUtil.verifyPermissions(new int[0]));
        assertFalse(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // hasSelfPermission is true only if every named permission is held. Both are held in this
        // test, and write storage is not.
        assertTrue(PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}));
        assertFalse(PermissionUtil.hasSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void activityResultsReachOnlyTheirOwnCallbackWhenOk() {
        LoginActivity activity = open(LoginActivity.class);
        Intent[] first = new Intent[1];
        Intent[] second = new Intent[1];
        // Two launches, one without an extras argument and one with null passed for it, each
        // registering its own callback.
        activity.startActivityForResult(MainActivity.class, data -> first[0] = data);
        activity.startActivityForResult(EditProfileActivity.class, null, data -> second[0] = data);
        // The shadow hands back the started intents newest first, which the class check at the end
        // confirms.
        Intent secondLaunch = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent firstLaunch = shadowOf(activity).getNextStartedActivityForResult().intent;

        Intent answer = new Intent().putExtra("answer", 1);
        // A cancelled result is dropped. Only RESULT_OK reaches the callback, and it arrives as
        // the same Intent object.
        shadowOf(activity).receiveResult(secondLaunch, Activity.RESULT_CANCELED, answer);
        assertNull(second[0]);
        shadowOf(activity).receiveResult(secondLaunch, Activity.RESULT_OK, answer);
        assertSame(answer, second[0]);
        assertNull(first[0]);
        // A request code that no launch used reaches neither callback.
        activity.onActivityResult(7, Activity.RESULT_OK, answer);
        assertNull(first[0]);
        assertEquals(MainActivity.class.getName(), firstLaunch.getComponent().getClassName());
    }

    @Test
    public void overlappingLoadsLeaveNoDialogShowing() {
        LoginActivity activity = open(LoginActivity.class);
        // Two loading listeners overlap like two concurrent requests; after both end in start
        // order, no progress dialog may still be showing.
        OnLoadingListener first = activity.getDefaultProgressDialogLoading();
        OnLoadingListener second = activity.getDefaultProgressDialogLoading();
        first.onLoadingStart();
        second.onLoadingStart();
        first.onLoadingEnd();
        second.onLoadingEnd();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void saveBitmapReportsTheOutcome() throws Exception {
        LoginActivity activity = open(LoginActivity.class);
        // A 20 by 10 bitmap is enough to produce a real image file.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("saved", ".png");
        Boolean[] saved = new Boolean[1];
        // The listener gets true once the file is written.
        activity.saveBitmap(bitmap, file.getAbsolutePath(), done -> saved[0] = done);
        assertTrue(saved[0]);
        try (FileInputStream in = new FileInputStream(file)) {
            // A PNG file starts with one non-ASCII byte followed by the letters PNG. ISO-8859-1
            // maps each byte to one char, so substring(1) leaves "PNG".
            assertEquals("PNG", new String(in.readNBytes(4), "ISO-8859-1").substring(1));
        }
        // The parent of this path is a regular file, so no file can be created there and the
        // listener gets false.
        activity.saveBitmap(bitmap, new File(file, "missing/saved.png").getAbsolutePath(), done -> saved[0] = done);
        assertFalse(saved[0]);
    }

    @Test
    public void requestParametersKeepTheirOrderAndDuplicates() {
        LoginActivity activity = open(LoginActivity.class);
        // A null parameter list yields an empty parameter list rather than an error.
        BaseServerCommunication none = new Login(activity, null, activity.getVoidLoading(), null);
        assertTrue(none.getParameters().isEmpty());
        ArrayList<ServerCommunicationParameter> parameters = new ArrayList<>(Arrays.asList(
                new ServerCommunicationParameter("b", "2"), new ServerCommunicationParameter("a", "1"), new ServerCommunicationParameter("b", "3")));
        BaseServerCommunication some = new Login(activity, parameters, activity.getVoidLoading(), null);
        // Parameters keep their insertion order, and a repeated name stays twice; the list renders
        // them as name=value pairs.
        assertEquals("[b=2, a=1, b=3]", some.getParameters().toString());
    }

    @Test
    public void storedSettingsHaveDefaultsAndChangeAvailabilityAlone() {
        LoginActivity activity = open(LoginActivity.class);
        // Fresh preferences give these defaults, including an Arabic language code and a fixed
        // notification token.
        assertEquals("", PreferencesManager.getUDID(activity));
        assertEquals("ar", PreferencesManager.getLanguage(activity));
        assertEquals("", PreferencesManager.getToken(activity));
        assertEquals("1222", PreferencesManager.getNotificationToken(activity));
        assertEquals("", PreferencesManager.getUser(activity).code);
        // Set values are read back unchanged.
        PreferencesManager.setLanguage(activity, "en");
        PreferencesManager.setNotificationToken(activity, "push-1");
        assertEquals("en", PreferencesManager.getLanguage(activity));
        assertEquals("push-1", PreferencesManager.getNotificationToken(activity));

        signIn();
        // Changing availability rewrites only that field. The category title stored by signIn()
        // stays as it was.
        PreferencesManager.changeAvailablity(activity, "0");
        assertEquals("0", PreferencesManager.getConsultantDetails(activity).availablity);
        assertEquals("أسري", PreferencesManager.getConsultantDetails(activity).categoryTitle);
    }
}
