/*
 * Supplies the app-wide locale by returning the language saved in preferences for the application
 * context.
 */
package com.zalnorex.roo7consultant;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.welrerel.application.BaseApplication;

public class App extends BaseApplication {

    @Override
    public String getLocale() {
        return PreferencesManager.getLanguage(getApplicationContext());
    }


}
