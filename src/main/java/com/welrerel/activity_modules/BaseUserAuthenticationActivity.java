/*
 * Offers an image picker and input checks to the activities that extend it. A dialog lets the user
 * choose camera or gallery, and each choice first asks for the permissions it needs. Once the
 * needed permissions are granted, the captured or picked image goes to one of two compressImage
 * overloads, which start an ImageCompression job and report through the caller's loading and
 * finish listeners. The username and email checks are plain string tests that share no state with
 * the image flow.
 */
package com.welrerel.activity_modules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.widget.Toast;

import com.welrerel.image_processing.ImageCompression;
import com.welrerel.interface_modules.OnActivityResult;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnPermissionRequestedListener;
import com.welrerel.interface_modules.OnThreadFinishListener;

public abstract class BaseUserAuthenticationActivity extends BaseActivity {

    /**
     * Holds the most recently started compression job; each compressImage call replaces it with a
     * new instance.
     */
    ImageCompression imageCompression;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any refusal along the way shows a short toast with the string from permissionRefusalMsgResID
     * and stops there. On success the image is handed to compressImage with folderName and both
     * listeners unchanged.
     */
    public void openGallaryForImageSelectionThenCompress(final int permissionRefusalMsgResID, final String folderName, final OnLoadingListener onLoadingListener, final OnThreadFinishListener<String> onThreadFinishListener) {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pick image")
                .setItems(new CharSequence[]{"Camera", "Gallary"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the items array: 0 for Camera and 1 for Gallary.
                        if (which == 0) {

                            requestPermission(PERMISSION.CAMERA, new OnPermissionRequestedListener() {
                                @Override
                                public void onUserRespone(boolean response) {
                                    if (response == false) {
                                        Toast.makeText(getActivity(), getStringFromResources(permissionRefusalMsgResID), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Storage permission is requested only after the camera
                                        // grant, so the camera opens only when both are granted.
                                        requestPermission(PERMISSION.WRITE_EXTERNAl_STORAGE, new OnPermissionRequestedListener() {
                                            @Override
                                            public void onUserRespone(boolean response) {
                                                if (response == false) {
                                                    Toast.makeText(getActivity(), getStringFromResources(permissionRefusalMsgResID), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    openCameraForResult(folderName, new OnActivityResult() {
                                                        public void onResult(Intent data) {
                                                            // The camera branch compresses by file name using
                                                            // tempCameraFileName and ignores the returned
                                                            // Intent.
                                                            compressImage(tempCameraFileName, folderName, onLoadingListener, onThreadFinishListener);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {

                            // The gallery branch asks only for storage permission, not camera.
                            requestPermission(PERMISSION.WRITE_EXTERNAl_STORAGE, new OnPermissionRequestedListener() {
                                @Override
                                public void onUserRespone(boolean response) {
                                    if (response == false) {
                                        Toast.makeText(getActivity(), getStringFromResources(permissionRefusalMsgResID), Toast.LENGTH_SHORT).show();
                                    } else {
                                        openGalleryForResult(new OnActivityResult() {
                                            public void onResult(Intent data) {
                                                // The gallery branch compresses the content Uri
                                                // carried in the returned Intent.
                                                compressImage(data.getData(), folderName, onLoadingListener, onThreadFinishListener);
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Lower-cases only the first character and checks it lies in the inclusive range char1 to
     * char2 by char value. For example "Bob" gives 'b', which is inside 'a' to 'z'. An empty
     * string throws StringIndexOutOfBoundsException from charAt(0).
     */
    public boolean startsBetween(String string, char char1, char char2) {

        char c = string.charAt(0);
        c = Character.toLowerCase(c);
        return c >= char1 && c <= char2;
    }


    public boolean isAlphaNumeric(String s) {
        // The * quantifier lets the empty string match, so "" returns true; only ASCII letters and
        // digits pass, so "abc12" is accepted and "ab-c" is not.
        String pattern = "^[a-zA-Z0-9]*$";
        return s.matches(pattern);
    }

    boolean isValidUsername(String userName) {
        // Underscores are stripped only for the alphanumeric test, so "john_doe1" is checked as
        // "johndoe1". The first-letter test runs on the original string, so "_john" or "1john"
        // fails and "___" fails as well. An empty name passes the first test and then throws from
        // startsBetween.
        return isAlphaNumeric(userName.replaceAll("_", "")) && startsBetween(userName, 'a', 'z');
    }

    /**
     * Overload for an image addressed by Uri, used by the gallery path; builds a new
     * ImageCompression from the activity, folder, Uri and listeners and starts it with execute().
     */
    public void compressImage(Uri uri, final String folderName, OnLoadingListener onLoadingListener, OnThreadFinishListener<String> onThreadFinishListener) {
        imageCompression = new ImageCompression(getActivity(), folderName, uri, onLoadingListener, onThreadFinishListener);
        imageCompression.execute();
    }

    /**
     * Overload for an image addressed by file name, used by the camera path; otherwise the same as
     * the Uri version.
     */
    public void compressImage(String fileName, final String folderName, OnLoadingListener onLoadingListener, OnThreadFinishListener<String> onThreadFinishListener) {
        imageCompression = new ImageCompression(getActivity(), folderName, fileName, onLoadingListener, onThreadFinishListener);
        imageCompression.execute();
    }

    /**
     * method is used for checking valid email id format.
     *
     * @param email
     * @return boolean true for valid false for invalid
     */
    public boolean isValidEmail(String email) {
        // matches() requires the whole string to fit the platform email pattern, so leading or
        // trailing spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
};
