package com.welrerel.image_processing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnThreadFinishListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Off the main thread, reads a picked image (a content or file Uri) or a camera photo (a file
 * path), scales it down so that no side exceeds MAX_SIDE pixels, and writes it as a compressed JPEG
 * into <external storage>/<folderName>/Images/. Back on the main thread it ends the loading and
 * hands the new file's absolute path to the listener; an image that can't be read or written ends
 * the loading only.
 */
public class ImageCompression extends AsyncTask<Void, Void, String> {

    static final int MAX_SIDE = 1024;
    static final int JPEG_QUALITY = 80;

    Activity activity;
    String folderName;
    Uri uri;
    OnLoadingListener onLoadingListener;
    OnThreadFinishListener<String> onThreadFinishListener;

    public ImageCompression(Activity activity, String folderName, Uri uri, OnLoadingListener onLoadingListener, OnThreadFinishListener<String> onThreadFinishListener) {
        this.activity = activity;
        this.folderName = folderName;
        this.uri = uri;
        this.onLoadingListener = onLoadingListener;
        this.onThreadFinishListener = onThreadFinishListener;
    }

    public ImageCompression(Activity activity, String folderName, String path, OnLoadingListener onLoadingListener, OnThreadFinishListener<String> onThreadFinishListener) {
        this(activity, folderName, Uri.fromFile(new File(path)), onLoadingListener, onThreadFinishListener);
    }

    @Override
    protected void onPreExecute() {
        onLoadingListener.onLoadingStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The first pass reads only the size, so a large photo is decoded already sampled down.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }

            File folder = new File(Environment.getExternalStorageDirectory().getPath(), folderName + "/Images/");
            folder.mkdirs();
            File file = new File(folder, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        onLoadingListener.onLoadingEnd();
        if (path != null) {
            onThreadFinishListener.OnThreadFinish(path);
        }
    }
}
