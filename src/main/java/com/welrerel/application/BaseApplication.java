package com.welrerel.application;

import android.app.Application;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

/**
 * When the app starts, applies the language that getLocale() names to the resources and sets up
 * the shared image loader with its display options.
 */
public abstract class BaseApplication extends Application {

    public static ImageLoader imageLoader;
    /**
     * Shows a picture with its corners rounded by 25 pixels.
     */
    public static DisplayImageOptions roundedEdgesOptions25;

    public abstract String getLocale();

    @Override
    public void onCreate() {
        super.onCreate();
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = new Locale(getLocale());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        roundedEdgesOptions25 = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(25))
                .build();
    }
}
