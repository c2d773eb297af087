package com.zalnorex.roo7consultant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ConsultantUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.ApiServer;

/**
 * Runs each test against the stand-in API server, brought back to its seed state. The app's
 * AsyncTasks run their background part at once, and idle() then delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> activityClass) {
        return open(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Logs in as a seeded consultant through the login screen, which stores user, token and details. */
    protected static LoginActivity signIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_button).performClick();
        idle();
        // the screens started so far are not the test's
        while (started(login) != null) {
        }
        return login;
    }

    protected static LoginActivity signIn() {
        return signIn("sara@example.com", "secret1");
    }

    protected static ConsultantUser storedUser(Activity activity) {
        return PreferencesManager.getUser(activity);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String startedClass(Activity activity) {
        Intent intent = started(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A tap on that day of the calendar, as the calendar reports it to its listener. */
    protected static void tapDay(CompactCalendarView calendar, String day) throws Exception {
        Object controller = ReflectionHelpers.getField(calendar, "compactCalendarController");
        CompactCalendarView.CompactCalendarViewListener listener = ReflectionHelpers.getField(controller, "listener");
        listener.onDayClick(day(day));
        idle();
    }

    protected static Date day(String day) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(day);
    }

    /** The row at that position of the list, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static <VH extends RecyclerView.ViewHolder> VH row(RecyclerView list, int position) {
        RecyclerView.Adapter<VH> adapter = list.getAdapter();
        VH holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    protected static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }
}
