/*
 * The consultant's home screen. It shows the stored name, category and picture, and its buttons
 * open profile editing, reservation management, the chat list, my reservations or sign-out.
 * Profile data is reloaded from PreferencesManager on every resume. When the screen is started
 * with a "request" extra, initInterface forwards it at once to the chat list or the reservations
 * screen, depending on the request type.
 */
package com.zalnorex.roo7consultant;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.ConsultantUser;
import com.zalnorex.roo7consultant.structures.Request;
import com.welrerel.activity_modules.BaseActivity;
import com.welrerel.global_functions.Dialogs;
import com.welrerel.interface_modules.OnItemClickListener;
import com.welrerel.structure_modules.ExtraParameter;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    View messagesContainer, reservationsContainer;
    TextView consultantName;
    TextView consultantCategory;
    TextView updateProfile;
    TextView manageReservations;
    TextView signOut;
    ImageView profileImage;
    ConsultantUser consultantUser;
    ConsultantDetails consultantDetails;
    Request request;

    @Override
    protected void onResume() {
        // Reloading on every resume lets changes saved in EditProfileActivity show up as soon as
        // the user comes back.
        super.onResume();
        consultantUser = PreferencesManager.getUser(getActivity());
        consultantDetails = PreferencesManager.getConsultantDetails(getActivity());

        App.imageLoader.displayImage(consultantUser.picture, profileImage, App.roundedEdgesOptions25);
        consultantName.setText(consultantUser.name);
        consultantCategory.setText(consultantDetails.categoryTitle);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initInterface() {
        profileImage = (ImageView) findViewById(R.id.profileImage);
        consultantName = (TextView) findViewById(R.id.consultantName);
        consultantCategory = (TextView) findViewById(R.id.consultantCategory);
        updateProfile = (TextView) findViewById(R.id.updateProfile);
        manageReservations = (TextView) findViewById(R.id.manageReservations);
        signOut = (TextView) findViewById(R.id.signOut);
        messagesContainer = findViewById(R.id.messagesContainer);
        reservationsContainer = findViewById(R.id.reservationsContainer);

        updateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditProfileActivity.class);
            }
        });

        manageReservations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ManageReservationsActivity.class);
            }
        });

        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showYesNoQuestion(getActivity(), getResources().getString(R.string.sign_out_q), getResources().getString(R.string.yes), getResources().getString(R.string.no), new OnItemClickListener<Boolean>() {
                    @Override
                    public void onClick(Boolean item) {
                        if(item) {
                            // Signing out overwrites the stored user and details with all-empty
                            // objects rather than removing them.
                            PreferencesManager.saveUser(getActivity(), new ConsultantUser("", "", "", "", "", "", "", "", "", "", ""));
                            PreferencesManager.saveConsultantDetails(getActivity(), new ConsultantDetails("", "", "", "", "", "", "", "", ""));
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the
                            // task, the activities above it are closed instead of stacking a new
                            // login on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });

        messagesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChatListActivity.class);
            }
        });

        reservationsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyReservationsActivity.class);
            }
        });

        // request is non-null only if receiveExtra has already run. A request of type "3" goes to
        // the chat list; any other type goes to MyReservationsActivity, and in both cases the
        // request is passed on as the "request" extra.
        if (request != null) {
            ArrayList<ExtraParameter> extras = new ArrayList<>();
            extras.add(new ExtraParameter("request", request));

            if(request.type.equals("3")) {
                startActivity(ChatListActivity.class, extras);
            } else {
                startActivity(MyReservationsActivity.class, extras);
            }
        }
    }

    @Override
    public void receiveExtra() {
        // Yields null when the intent carries no "request" extra, which skips the routing in
        // initInterface.
        request = (Request) getIntent().getSerializableExtra("request");
    }
}
