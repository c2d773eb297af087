/*
 * Loads cities (the "places" array) and categories in one GET and packs them into a
 * CitiesAndCategories. The call flow is the same as in the other requests: loading starts, a
 * background AsyncTask fetches into json, then loading ends on the main thread and the callback
 * receives connected and returnResult(). No X-Auth header is sent, so the stored token is not
 * needed. The result is never null; on failure it holds two empty lists.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.Category;
import com.zalnorex.roo7consultant.structures.CitiesAndCategories;
import com.zalnorex.roo7consultant.structures.City;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

/*
GET data/categories_places
 */
public class GetCitiesCategories extends BaseServerCommunication implements Constants{
    /**
     * The arguments are passed unchanged to the base class.
     */
    public GetCitiesCategories(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<CitiesAndCategories> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                // The address is written out in full here instead of coming from Constants, and
                // the empty header list means the request carries no token.
                json = jParser.makeHttpRequestWithUserHeader("http://app.example/public/api/data/categories_places", "GET", getParameters(), headers);

                // A null reply clears connected; otherwise connected keeps the base class's value.
                if(json == null){
                    connected = false;
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // On the main thread, loading ends and then the result is parsed and delivered.
                onLoadingListener.onLoadingEnd();
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }

        }.execute();
    }
    /**
     * Reads the code of the user stored in PreferencesManager.
     */
    String getCode(){
        return PreferencesManager.getUser(activity).code;
    }

    public CitiesAndCategories returnResult(){
        ArrayList<City> cities = new ArrayList<>();
        ArrayList<Category> categories = new ArrayList<>();
        // When not connected, both lists stay empty.
        if(connected == true){
            try {
                if(json.getInt("status") == 1) {
                    // Each entry of data.places becomes a City built from six string fields: id,
                    // the two names, the city code, the country id and the active flag.
                    for (int i = 0; i < json.getJSONObject("data").getJSONArray("places").length(); i++) {
                        cities.add(new City(json.getJSONObject("data").getJSONArray("places").getJSONObject(i).getString("id"),
                                json.getJSONObject("data").getJSONArray("places").getJSONObject(i).getString("en_name"),
                                json.getJSONObject("data").getJSONArray("places").getJSONObject(i).getString("ar_name"),
                                json.getJSONObject("data").getJSONArray("places").getJSONObject(i).getString("city_code"),
                                json.getJSONObject("data").getJSONArray("places").getJSONObject(i).getString("country_id"),
                                json.getJSONObject("data").getJSONArray("places").getJSONObject(i).getString("active")
                                ));

                    }

                    // Categories are read only after every place has parsed. A bad place entry
                    // throws before this loop, so categories stays empty even if that array is
                    // valid.
                    for (int i = 0; i < json.getJSONObject("data").getJSONArray("categories").length(); i++) {
                        categories.add(new Category(json.getJSONObject("data").getJSONArray("categories").getJSONObject(i).getString("id"),
                                json.getJSONObject("data").getJSONArray("categories").getJSONObject(i).getString("en_title"),
                                json.getJSONObject("data").getJSONArray("categories").getJSONObject(i).getString("ar_title"),
                                json.getJSONObject("data").getJSONArray("categories").getJSONObject(i).getString("active")
                        ));
                    }

                }
            } catch (JSONException e) {
            }
        }
        // Both lists keep what was added before a parse error. For example, if the fifth place
        // lacks "city_code", cities holds four entries and categories none.
        return new CitiesAndCategories(cities, categories);
    }
}
