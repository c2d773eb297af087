/*
 * Gives every screen activity shared plumbing. onCreate forces the Arabic resource locale,
 * inflates the subclass layout from getLayout, then runs receiveExtra, initInterface and the
 * back-button wiring in that order. Runtime permissions go through requestPermission, which
 * records the caller's listener in permissionRequests. That listener is answered either at once or
 * later from onRequestPermissionsResult through the fixed codes 0 to 2. Activity results use their
 * own counter: each launch stores its callback in activityResultMap under a fresh code, and
 * onActivityResult looks it up. Helpers for dates, dp and pixel conversion, the modal progress
 * dialog, keyboard hiding and bitmap saving sit around these.
 */
package com.welrerel.activity_modules;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalnorex.roo7consultant.R;
import com.zalnorex.roo7consultant.config.Constants;
import com.welrerel.interface_modules.OnActivityResult;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnPermissionRequestedListener;
import com.welrerel.interface_modules.OnThreadFinishListener;
import com.welrerel.structure_modules.ExtraParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements Constants, so the constants that interface declares can be used here and in
 * subclasses without a prefix.
 */
public abstract class BaseActivity extends AppCompatActivity implements Constants {


    /**
     * Permission request codes. Each one maps to a PERMISSION value in both requestPermission and
     * getPermissionFromRequestCode, so a new permission needs a case added to both switches.
     */
    private static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 0;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    /**
     * Every requestPermission call appends an entry and none is ever removed. Lookup returns the
     * latest entry added for a permission, the one whose request awaits its answer.
     */
    private ArrayList<PermissionRequest> permissionRequests = new ArrayList<>();
    /**
     * The dialog currently or last shown. It is replaced on each show and kept after it is
     * dismissed.
     */
    ProgressDialog pDialog;
    /**
     * Callbacks keyed by the request code they were launched with. Entries are added on every
     * launch and never removed.
     */
    Map<Integer, OnActivityResult> activityResultMap = new HashMap<>();
    /**
     * Pre-incremented before each use, so activity-result codes start at 1 and each launch gets a
     * code of its own.
     */
    int requestCodeCounter = 0;

    public void setImageViewFromPath(String path,ImageView imageView){
        File imgFile = new  File(path);

        // A missing file leaves the view's current image untouched.
        if(imgFile.exists()){

            // decodeFile yields null for a file it cannot decode, and setting that null clears the
            // view.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            imageView.setImageBitmap(myBitmap);

        }
    }

    public float convertDpToPixel(float dp){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi relative to the 160 dpi baseline. For example, on a 480 dpi screen,
        // 10 dp becomes 10 * 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public float convertPixelsToDp(float px){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: on a 480 dpi screen, 30 px becomes 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }



    public Date fromStringToDate_YYYY_MM_DD(String string){


        // No locale is given, so the default locale and time zone apply. The result is midnight of
        // that day on the device's clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
            // A fixed instant is returned instead of null, so callers always get a Date back.
            date = new Date(1521098432000l);// fallback: 15 Mar 2018 07:20:32 UTC
        }
        return date;


    }
    /**
     * Parses like fromStringToDate_YYYY_MM_DD, but an unparseable string yields 0 instead of
     * throwing or returning a default date.
     */
    public long fromDateStringToMilliseconds_format_yyyy_MM_dd(String dateString){

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = f.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        long milliseconds = d.getTime();
        return milliseconds;
    }


    public String fromDateToString_YYYY_MM_DD(Date date){
        // The English locale keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));

        String dateString = simpleFormat.format(date);

        return dateString;


    }

    /**
     * The listener gets the id only when READ_PHONE_STATE is granted. This can happen
     * synchronously inside this call when the permission is already held or the API level is below
     * 23. Refusal closes the activity instead.
     */
    public void getDeviceUniqueToken(int permissionRefusalMsgResID, final OnThreadFinishListener<String> onRequestDeviceUniqueID){



        requestPermission(PERMISSION.READ_PHONE_STATE,
                new OnPermissionRequestedListener() {
                    @Override
                    public void onUserRespone(boolean response) {
                        if(!response){
                            // The toast is queued before finish, so the message still shows as the
                            // screen closes.
                            showToast(permissionRefusalMsgResID);
                            finish();
                        }else {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            onRequestDeviceUniqueID.OnThreadFinish(telephonyManager.getDeviceId());

                        }
                    }
                });

    }
    /**
     * Binds a loader's start and end to the modal progress dialog. The dialog cannot be cancelled,
     * so it blocks input until onLoadingEnd.
     */
    public OnLoadingListener getDefaultProgressDialogLoading(){
        return new OnLoadingListener() {
            @Override
            public void onLoadingStart() {
                showProgressDialog();
            }

            @Override
            public void onLoadingEnd() {
                hideProgressDialog();
            }
        };
    }
    public Date getTodayDate(){

        return Calendar.getInstance().getTime();
    }


    /**
     * For loads that should show no indicator at all.
     */
    public OnLoadingListener getVoidLoading(){
        return new OnLoadingListener() {
            @Override
            public void onLoadingStart() {

            }

            @Override
            public void onLoadingEnd() {

            }
        };
    }


    /**
     * ACTION_PICK over external images. The chosen item comes back in the result intent passed to
     * the callback, and only when the result is RESULT_OK.
     */
    public void openGalleryForResult(OnActivityResult onActivityResult){
        Intent galleryIntent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The put must happen before startActivityForResult so the code is registered when the
        // result arrives.
        activityResultMap.put(++requestCodeCounter, onActivityResult);
        startActivityForResult(galleryIntent, requestCodeCounter);
    }

    /**
     * Absolute path of the latest photo requested by openCameraForResult. Each call overwrites it.
     * The camera writes the picture there, so the result callback can read the file from this
     * path.
     */
    String tempCameraFileName;

    /**
     * Creates folderName/Images under the external storage root, then asks a camera app to write
     * the photo to a timestamped file in it. The mkdirs result is not checked.
     */
    public void openCameraForResult(String folderName ,OnActivityResult onActivityResult){

        File f = new File(android.os.Environment.getExternalStorageDirectory().getPath()
                , folderName + "/Images/");
        if (!f.exists()) {
            f.mkdirs();
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        Date date = new Date();
        // The day and the time to the second, e.g. "2030-01-15-10-07-42.jpg", so photos taken an
        // hour or a day apart get names of their own.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", new Locale("en"));

        String newPicFile = df.format(date) + ".jpg";
        String outPath = f.getAbsolutePath() + "/" + newPicFile;
        File outFile = new File(outPath);
        tempCameraFileName = outFile.toString();
        // EXTRA_OUTPUT tells the camera app to store the full image at this Uri rather than return
        // it in the result intent.
        Uri outuri = Uri.fromFile(outFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
        activityResultMap.put(++requestCodeCounter, onActivityResult);
        startActivityForResult(intent, requestCodeCounter);
    }

    public BaseActivity getActivity(){
        return this;
    }
    /**
     * API 21 and above take the theme-aware getDrawable. Older versions use the single-argument
     * form.
     */
    public void setImageViewSource(ImageView imageView, int srcResource) {
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageDrawable(getResources().getDrawable(srcResource, getApplicationContext().getTheme()));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(srcResource));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout inflated next resolves its
        // strings and resources in Arabic.
        getResources().getConfiguration().locale = new Locale("ar");
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
        setContentView(getLayout());
        // Runs before initInterface so a subclass can read its intent extras before building the
        // views that depend on them.
        receiveExtra();
        initInterface();
        // Runs last, after the layout exists. A layout without an R.id.back view simply gets no
        // handler.
        setBackButton();

    }


    /**
     * Only the first manifest permission is checked. For WRITE_EXTERNAl_STORAGE both storage
     * permissions are requested, but the grant is judged by the write permission alone.
     */
    public void requestPermission(PERMISSION permission, OnPermissionRequestedListener onPermissionRequestedListener) {
        int requestCode = 0;
        String[] mainfestPermission=new String[1];

        switch (permission){
            case READ_PHONE_STATE:
                mainfestPermission = new String[]{Manifest.permission.READ_PHONE_STATE};
                requestCode=READ_PHONE_STATE_PERMISSION_REQUEST_CODE;
                break;
            case WRITE_EXTERNAl_STORAGE:
                mainfestPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestCode=WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE;
                break;
            case CAMERA:
                mainfestPermission = new String[]{Manifest.permission.CAMERA};
                requestCode=CAMERA_PERMISSION_REQUEST_CODE;
                break;
        }

        // Recorded before the check, so onRequestPermissionsResult can find this listener when the
        // system dialog answers asynchronously.
        permissionRequests.add(new PermissionRequest(permission, onPermissionRequestedListener));
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), mainfestPermission[0])
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        mainfestPermission,
                        requestCode);
            } else {
                // Already granted: answered synchronously, inside this call.
                onPermissionRequestedListener.onUserRespone(true);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the answer is always true.
            onPermissionRequestedListener.onUserRespone(true);
        }
    }

    /**
     * Wires an optional back arrow in the layout to the same path as the hardware back key.
     */
    private void setBackButton() {
        ImageView back = (ImageView) findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after super, using whatever view holds focus at that point.
        hideKeyboard();
    }

    /**
     * Any failure to show the dialog is swallowed. Each call first hides the dialog it replaces in
     * pDialog, so overlapping loads leave none behind that hideProgressDialog can't reach.
     */
    public void showProgressDialog() {
        hideProgressDialog();
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        } catch (Exception e) {

        }
    }
    /**
     * Same as showProgressDialog() but with a caller-chosen message resource. It likewise hides
     * the previous dialog first and swallows failures.
     */
    public void showProgressDialog(int msgResId) {
        hideProgressDialog();
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(msgResId));
            pDialog.setCancelable(false);
            pDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Safe to call when no dialog was ever shown. pDialog keeps its reference after dismiss.
     */
    public void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    void initDialog() {

    }

    /**
     * Hook called from onCreate before initInterface; empty by default.
     */
    public void receiveExtra() {

    }

    /**
     * Each ExtraParameter becomes an extra under its tag, in list order. A later duplicate tag
     * overwrites an earlier one, and a null list starts the activity with no extras.
     */
    public void startActivity(Class<?> destinitionActivity, ArrayList<ExtraParameter> extraParameters) {
        Intent intent = new Intent(getActivity(), destinitionActivity);
        if (extraParameters != null) {
            for (int i = 0; i < extraParameters.size(); i++) {
                intent.putExtra(extraParameters.get(i).tag, extraParameters.get(i).parameter);
            }
        }
        startActivity(intent);
    }
    public void startActivity(Class<?> destinitionActivity) {
        Intent intent = new Intent(getActivity(), destinitionActivity);
        startActivity(intent);
    }

    public void hideKeyboard() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

        }
    }

    public void hideKeyboard(View view) {
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    /**
     * Layout resource inflated by onCreate; must be valid before initInterface looks up views.
     */
    public abstract int getLayout();

    public abstract void initInterface();

    /**
     * Codes other than the three permission codes are ignored. For each known code, the listener
     * of the latest matching request gets true only if the first grant result is
     * PERMISSION_GRANTED. An empty grantResults, as when the request is interrupted, counts as
     * refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE_PERMISSION_REQUEST_CODE: {
                getPermissionActionFromPermissionRequests(getPermissionFromRequestCode(READ_PHONE_STATE_PERMISSION_REQUEST_CODE)).onUserRespone(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
            }
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE: {
                getPermissionActionFromPermissionRequests(getPermissionFromRequestCode(WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)).onUserRespone(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
            }
            case CAMERA_PERMISSION_REQUEST_CODE: {
                getPermissionActionFromPermissionRequests(getPermissionFromRequestCode(CAMERA_PERMISSION_REQUEST_CODE)).onUserRespone(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
            }


        }
    }

    /**
     * Reverses the mapping made in requestPermission. An unknown code maps to null.
     */
    private PERMISSION getPermissionFromRequestCode(int requestCode){
        PERMISSION permission;
        switch (requestCode) {
            case READ_PHONE_STATE_PERMISSION_REQUEST_CODE: {
                permission = PERMISSION.READ_PHONE_STATE;
                break;
            }
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE: {
                permission = PERMISSION.WRITE_EXTERNAl_STORAGE;
                break;
            }
            case CAMERA_PERMISSION_REQUEST_CODE: {
                permission = PERMISSION.CAMERA;
                break;
            }
            default:
                permission=null;

        }
        return permission;
    }

    String getStringFromResources(int stringResID){
        return getResources().getString(stringResID);
    }
    private OnPermissionRequestedListener getPermissionActionFromPermissionRequests(PERMISSION permission) {
        for (int i = permissionRequests.size() - 1; i >= 0; i--) {
            if (permissionRequests.get(i).permission == permission) {
                return permissionRequests.get(i).onPermissionRequestedListener;
            }
        }
        // With no recorded request, a listener that does nothing is returned, so the caller's
        // onUserRespone call cannot fail on null.
        return new OnPermissionRequestedListener() {
            @Override
            public void onUserRespone(boolean response) {

            }
        };
    }

    /**
     * Same registration scheme as openGalleryForResult: a fresh code is stored with its callback
     * before launch.
     */
    public void startActivityForResult(Class<?> destinitionActivity,OnActivityResult onActivityResult) {
        Intent intent = new Intent(getActivity(), destinitionActivity);
        activityResultMap.put(++requestCodeCounter, onActivityResult);
        startActivityForResult(intent, requestCodeCounter);
    }
    public void startActivityForResult(Class<?> destinitionActivity, ArrayList<ExtraParameter> extraParameters,OnActivityResult onActivityResult) {
        Intent intent = new Intent(getActivity(), destinitionActivity);
        if (extraParameters != null) {
            for (int i = 0; i < extraParameters.size(); i++) {
                intent.putExtra(extraParameters.get(i).tag, extraParameters.get(i).parameter);
            }
        }
        activityResultMap.put(++requestCodeCounter, onActivityResult);
        startActivityForResult(intent, requestCodeCounter);
    }

    /**
     * A result whose code is not in the map, such as one started with a plain request code, is
     * ignored. Results other than RESULT_OK never reach the callback, and the entry stays in the
     * map either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultMap.containsKey(requestCode)) {
            if (resultCode == RESULT_OK) {
                activityResultMap.get(requestCode).onResult(data);
            }
        }
    }

    public void showToast(int textResID) {
        Toast.makeText(getActivity(), getString(textResID), Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes a PNG, which is lossless, so the quality argument of 100 has no effect. The outcome
     * is reported once through the listener rather than a return value: true only when the bitmap
     * was compressed and the stream closed.
     */
    public void saveBitmap(Bitmap bitmapImage, String absolutePath, OnThreadFinishListener<Boolean> onThreadFinishListener) {
        FileOutputStream fileOutputStream = null;
        boolean saved = false;
        try {
            // Creates or overwrites the file. If the parent directory is missing the constructor
            // throws, which is caught, and the listener gets false.
            fileOutputStream = new FileOutputStream(absolutePath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            saved = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
            // Runs in finally, so the listener is called exactly once even when opening or
            // compressing throws.
            onThreadFinishListener.OnThreadFinish(saved);
        }
    }

    /**
     * Abstract permission names mapped to manifest permissions and request codes in
     * requestPermission.
     */
    public enum PERMISSION {
        READ_PHONE_STATE, WRITE_EXTERNAl_STORAGE, CAMERA
    }

    /**
     * Pairs a requested permission with the listener waiting for its answer; stored in
     * permissionRequests.
     */
    class PermissionRequest {
        PERMISSION permission;
        OnPermissionRequestedListener onPermissionRequestedListener;

        PermissionRequest(PERMISSION permission, OnPermissionRequestedListener onPermissionRequestedListener) {
            this.permission = permission;
            this.onPermissionRequestedListener = onPermissionRequestedListener;
        }
    }
}
