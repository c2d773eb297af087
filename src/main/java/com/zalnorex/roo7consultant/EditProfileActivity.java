/*
 * Lets the signed-in consultant edit their profile. Text fields, marital status and the
 * availability switch are pre-filled from PreferencesManager, and the city and major spinners are
 * filled once GetCitiesCategories returns. The save button sends getParameters plus an optional
 * picture path through UpdateProfile. After a successful save, the returned user and a freshly
 * fetched ConsultantDetails are written back to preferences before the screen closes. The
 * availability switch makes its own server call after a yes/no confirmation, separate from the
 * save button. The radio buttons and gender labels share the activity's onClick, which records the
 * picks in marital_status and gender_str.
 */
package com.zalnorex.roo7consultant;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.GetCitiesCategories;
import com.zalnorex.roo7consultant.server_communications.GetConsultantDetails;
import com.zalnorex.roo7consultant.server_communications.ToggleAvailablity;
import com.zalnorex.roo7consultant.server_communications.UpdateProfile;
import com.zalnorex.roo7consultant.structures.CitiesAndCategories;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.ConsultantUser;
import com.welrerel.activity_modules.BaseUserAuthenticationActivity;
import com.welrerel.global_functions.Dialogs;
import com.welrerel.interface_modules.OnItemClickListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.interface_modules.OnThreadFinishListener;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

public class EditProfileActivity extends BaseUserAuthenticationActivity implements View.OnClickListener {
    EditText name;
    EditText email;
    EditText password;
    EditText mobile;
    EditText bio;
    ImageView personalPicture;
    RelativeLayout editPicture;
    TextView male;
    TextView female;
    /**
     * Set only by the male/female branch of onClick; stays null until one of them is tapped.
     */
    String gender_str;
    RadioButton singleRB, engagedRB, marriedRB, divorcedRB;
    /**
     * Starts as the stored user's martialStatus in fillFromPreferences, and each radio click
     * replaces it. It is sent unchanged under "marital_status".
     */
    String marital_status;
    Button edit_request;
    UpdateProfile updateProfile;
    /**
     * Stays "" until a gallery image has been picked and compressed. It is passed to UpdateProfile
     * as the "picture" file path on every save.
     */
    String imagePath = "";
    Spinner major, city;
    GetCitiesCategories getCitiesCategories;
    /**
     * Null until GetCitiesCategories succeeds. While it is null, getSelectedPlaceID and
     * getSelectedCategoryID both return "".
     */
    CitiesAndCategories citiesAndCategories;
    Switch available;
    ToggleAvailablity toggleAvailablity;
    ConsultantDetails consultantDetails;
    ConsultantUser consultantUser;

    @Override
    public int getLayout() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void initInterface() {
        hideKeyboard();
        editPicture = (RelativeLayout) findViewById(R.id.editPicture);
        available = (Switch) findViewById(R.id.available);
        major = (Spinner) findViewById(R.id.major);
        city = (Spinner) findViewById(R.id.city);
        bio = (EditText) findViewById(R.id.bio);
        name = (EditText) findViewById(R.id.name);
        personalPicture = (ImageView) findViewById(R.id.personalPicture);
        mobile = (EditText) findViewById(R.id.mobile);
        edit_request = (Button) findViewById(R.id.edit_request);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        bio = (EditText) findViewById(R.id.bio);
        female = (TextView) findViewById(R.id.female);
        male = (TextView) findViewById(R.id.male);
        singleRB = (RadioButton) findViewById(R.id.Single);
        singleRB.setOnClickListener(this);
        engagedRB = (RadioButton) findViewById(R.id.Engaged);
        engagedRB.setOnClickListener(this);
        marriedRB = (RadioButton) findViewById(R.id.Married);
        marriedRB.setOnClickListener(this);
        divorcedRB = (RadioButton) findViewById(R.id.Divorced);
        divorcedRB.setOnClickListener(this);

        female.setOnClickListener(this);
        male.setOnClickListener(this);

        editPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the path of the compressed copy of the chosen image. That path
                // both previews the image and becomes the upload path for the next save.
                openGallaryForImageSelectionThenCompress(R.string.read_permission, "Roo7", getDefaultProgressDialogLoading(), new OnThreadFinishListener<String>() {
                    @Override
                    public void OnThreadFinish(String item) {
                        imagePath = item;
                        setImageViewFromPath(imagePath, personalPicture);
                    }
                });
            }
        });

        edit_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParameters is evaluated at click time, so the request carries the field text
                // and spinner selections as they are when the button is pressed.
                updateProfile = new UpdateProfile(getActivity(), "picture", imagePath, getParameters(), getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<ConsultantUser>() {
                    @Override
                    public void onFinish(boolean connected, ConsultantUser consultantUser) {
                        if (connected) {
                            // A connected reply can still be a failure: the server signals it with
                            // a user whose id is empty.
                            if (consultantUser.id.equals("")) {
                                showToast(R.string.failed_update);
                            } else {
                                // The user is stored before the details request starts. Because of
                                // this, a failed details fetch still leaves the new user data in
                                // preferences.
                                PreferencesManager.saveUser(getActivity(), consultantUser);
                                // Details are re-fetched so the stored categoryTitle and
                                // placeTitle match the new choices, which MainActivity shows when
                                // it resumes.
                                GetConsultantDetails getConsultantDetails = new GetConsultantDetails(getActivity(), new ArrayList<ServerCommunicationParameter>(), getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<ConsultantDetails>() {
                                    @Override
                                    public void onFinish(boolean connected, ConsultantDetails consultantDetails) {
                                        if (connected) {
                                            PreferencesManager.saveConsultantDetails(getActivity(), consultantDetails);
                                            showToast(R.string.profile_updated);
                                            // The screen closes only after both the update and the
                                            // details fetch have succeeded; otherwise it stays
                                            // open with a toast.
                                            finish();
                                        } else {
                                            showToast(R.string.no_internet);
                                        }
                                    }
                                });
                                getConsultantDetails.execute();
                            }
                        } else {
                            showToast(R.string.no_internet);
                        }
                    }
                });
                updateProfile.execute();
            }
        });

        // Runs before the availability click listener is registered, and setChecked fires no click
        // events, so pre-filling the switch never triggers the confirmation dialog.
        fillFromPreferences();

        // The spinners cannot be filled without the server lists, so a connection failure closes
        // the screen instead of leaving empty spinners that would send "" ids.
        getCitiesCategories = new GetCitiesCategories(getActivity(), new ArrayList<ServerCommunicationParameter>(), getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<CitiesAndCategories>() {
            @Override
            public void onFinish(boolean connected, CitiesAndCategories item) {
                if (connected) {
                    citiesAndCategories = item;
                    setSpinnersFromArrayLists(item);
                } else {
                    showToast(R.string.no_internet);
                    finish();
                }
            }
        });
        getCitiesCategories.execute();

        available.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showYesNoQuestion(getActivity(), getResources().getString(R.string.sure_change_availability), getResources().getString(R.string.yes), getResources().getString(R.string.no), new OnItemClickListener<Boolean>() {
                    @Override
                    public void onClick(Boolean item) {
                        if (item) {
                            ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();
                            serverCommunicationParameters.add(new ServerCommunicationParameter("user_id", PreferencesManager.getUser(getActivity()).id));
                            toggleAvailablity = new ToggleAvailablity(getActivity(), serverCommunicationParameters, getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<ConsultantUser>() {
                                @Override
                                public void onFinish(boolean connected, ConsultantUser item) {
                                    if (connected) {
                                        // A Switch has already flipped by the time its click
                                        // listener runs, so isChecked gives the new state. It is
                                        // stored as "1"/"0", the same encoding fillFromPreferences
                                        // reads back.
                                        if (available.isChecked()) {
                                            PreferencesManager.changeAvailablity(getActivity(), "1");
                                        } else {
                                            PreferencesManager.changeAvailablity(getActivity(), "0");
                                        }
                                    } else {
                                        showToast(R.string.no_internet);
                                    }
                                }
                            });
                            toggleAvailablity.execute();
                        } else {
                            // Answering "no" flips the switch back, undoing the toggle the click
                            // already applied.
                            available.setChecked(!available.isChecked());
                        }
                    }
                });
            }
        });
    }

    ArrayList<ServerCommunicationParameter> getParameters() {
        ArrayList<ServerCommunicationParameter> parameters = new ArrayList<>();
        // The account is identified by the stored user's code, not by the email field, which is
        // shown but not sent.
        parameters.add(new ServerCommunicationParameter("code", PreferencesManager.getUser(getActivity()).code));
        parameters.add(new ServerCommunicationParameter("name", name.getText().toString()));
        parameters.add(new ServerCommunicationParameter("password", password.getText().toString()));
        parameters.add(new ServerCommunicationParameter("marital_status", marital_status));
        parameters.add(new ServerCommunicationParameter("bio", bio.getText().toString()));
        // Both ids are "" if the lists have not arrived yet or no spinner entry matches.
        parameters.add(new ServerCommunicationParameter("category_id", getSelectedCategoryID()));
        parameters.add(new ServerCommunicationParameter("place", getSelectedPlaceID()));

        return parameters;
    }

    /**
     * Maps the spinner's shown city name back to its id by comparing against ar_name. Returns ""
     * when the lists are not loaded, nothing is selected or nothing matches. If two cities share a
     * name, the last one wins.
     */
    String getSelectedPlaceID() {
        Object selected = city.getSelectedItem();
        String id = "";

        if (citiesAndCategories != null) {
            for (int i = 0; i < citiesAndCategories.cities.size(); i++) {
                if (citiesAndCategories.cities.get(i).ar_name.equals(selected)) {
                    id = citiesAndCategories.cities.get(i).id;
                }
            }
        }
        return id;
    }

    /**
     * Same lookup for the major, matched on ar_title. Returns "" when the lists are missing, nothing
     * is selected or nothing matches.
     */
    String getSelectedCategoryID() {
        Object selected = major.getSelectedItem();
        String id = "";

        if (citiesAndCategories != null) {
            for (int i = 0; i < citiesAndCategories.categories.size(); i++) {
                if (citiesAndCategories.categories.get(i).ar_title.equals(selected)) {
                    id = citiesAndCategories.categories.get(i).id;
                }
            }
        }
        return id;
    }

    /**
     * Finds the stored city by matching each city's en_name against placeTitle and takes that
     * city's ar_name. The category is matched on ar_title against categoryTitle. In both loops the
     * last match wins, and the value stays "" when nothing matches.
     */
    void setSpinnersFromArrayLists(CitiesAndCategories citiesAndCategories) {
        String cityAr = "";
        for (int i = 0; i < citiesAndCategories.cities.size(); i++) {
            if (citiesAndCategories.cities.get(i).en_name.equals(PreferencesManager.getConsultantDetails(getActivity()).placeTitle)) {
                cityAr = citiesAndCategories.cities.get(i).ar_name;
            }
        }

        String categoryAr = "";
        for (int i = 0; i < citiesAndCategories.categories.size(); i++) {
            if (citiesAndCategories.categories.get(i).ar_title.equals(PreferencesManager.getConsultantDetails(getActivity()).categoryTitle)) {
                categoryAr = citiesAndCategories.categories.get(i).ar_title;
            }
        }

        ArrayList<String> citiesString = new ArrayList<>();
        for (int i = 0; i < citiesAndCategories.cities.size(); i++) {
            // Both branches add ar_name, so the list holds Arabic names whatever the language.
            // These are the same strings getSelectedPlaceID compares against.
            if (PreferencesManager.getLanguage(getActivity()).equals("ar")) {
                citiesString.add(citiesAndCategories.cities.get(i).ar_name);
            } else {
                citiesString.add(citiesAndCategories.cities.get(i).ar_name);
            }
        }

        ArrayList<String> categoriesString = new ArrayList<>();
        for (int i = 0; i < citiesAndCategories.categories.size(); i++) {
            if (PreferencesManager.getLanguage(getActivity()).equals("ar")) {
                categoriesString.add(citiesAndCategories.categories.get(i).ar_title);
            } else {
                categoriesString.add(citiesAndCategories.categories.get(i).ar_title);
            }
        }

        ArrayAdapter<String> dataAdapterCities = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, citiesString);
        dataAdapterCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(dataAdapterCities);


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoriesString);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        major.setAdapter(dataAdapter);

        // Selects by position in the built lists. For cities [A, B, C] where B's en_name equals
        // placeTitle, cityAr is B's ar_name and indexOf gives 1. With no match, cityAr is "" and
        // indexOf gives -1.
        city.setSelection(citiesString.indexOf(cityAr));
        major.setSelection(categoriesString.indexOf(categoryAr));
    }

    void fillFromPreferences() {
        consultantUser = PreferencesManager.getUser(getActivity());
        consultantDetails = PreferencesManager.getConsultantDetails(getActivity());

        bio.setText(consultantDetails.bio);
        name.setText(consultantUser.name);
        email.setText(consultantUser.email);
        mobile.setText(consultantUser.mobile);
        App.imageLoader.displayImage(consultantUser.picture, personalPicture, App.roundedEdgesOptions25);
        // Read from preferences again rather than from consultantUser; both come from the same
        // stored user.
        marital_status = PreferencesManager.getUser(getActivity()).martialStatus;

        // Only the exact string "1" counts as available; any other stored value leaves the switch
        // off.
        available.setChecked(PreferencesManager.getConsultantDetails(getActivity()).availablity.equals("1"));
    }

    @Override
    public void onClick(View v) {
        // The radio ids and gender ids are different views, so a click matches a case in at most
        // one of the two switches.
        switch (v.getId()) {
            case R.id.Single:
                marital_status = "Single";
                break;
            case R.id.Engaged:
                marital_status = "Engaged";
                break;
            case R.id.Married:
                marital_status = "Married";
                break;
            case R.id.Divorced:
                marital_status = "Divorced";
                break;

        }
        switch (v.getId()) {
            case R.id.male:
                gender_Active(male);
                gender_unActive(female);
                gender_str = "Male";
                break;
            case R.id.female:
                gender_Active(female);
                gender_unActive(male);
                gender_str = "Female";
                break;
        }
    }

    private void gender_Active(TextView tv) {

        tv.setBackgroundResource(R.drawable.background_button);

    }

    private void gender_unActive(TextView tv) {

        tv.setBackgroundResource(android.R.color.transparent);

    }

}
