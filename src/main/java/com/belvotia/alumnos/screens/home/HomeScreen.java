/*
 * Shows the students stored on the device in a list and opens the course screen for the student
 * the user taps. init runs once the views are bound: it copies each stored student into a
 * StudentDataNoDB for the adapter, registers with EventBus and, when a token exists, starts
 * SendRegisterActivity with it. The toolbar menu leads to a delete-data or a logout confirmation.
 * When the disclaimer screen is launched, its result either sends acceptDisclaimer or logs out. A
 * sticky RegisterPushToken event triggers a push-token registration call, and the event is then
 * removed.
 */
package com.belvotia.alumnos.screens.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUpFactory;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;
import com.belvotia.alumnos.entities.StudentData;
import com.belvotia.alumnos.entities.StudentDataNoDB;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.repository.StudentsRepository;
import com.belvotia.alumnos.entities.request.users.RegisterPushRequest;
import com.belvotia.alumnos.events.RegisterPushToken;
import com.belvotia.alumnos.screens.DisclaimerScreen_;
import com.belvotia.alumnos.screens.LoginScreen_;
import com.belvotia.alumnos.screens.course.CourseScreen_;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.services.UsersService;
import com.belvotia.alumnos.utils.SendRegisterActivity;
import com.belvotia.alumnos.utils.SharedPreferencesManager;
import com.belvotia.alumnos.utils.UtilsDatabase;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.belvotia.alumnos.utils.UtilsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.screen_home)
public class HomeScreen extends AppCompatActivity implements StudentsAdapter.StudentClickListener {
    /**
     * Request codes that let onActivityResult tell a return from the course screen apart from a
     * return from the disclaimer screen.
     */
    private final int REQUEST_COURSE = 1234;
    private final int REQUEST_DISCLAIMER = 9876;
    /**
     * Filled from the "Disclaimer" intent extra before init runs, and cleared once the disclaimer
     * screen has been launched.
     */
    @Extra("Disclaimer") boolean showDisclaimer = false;
    @ViewById Toolbar toolbar;
    @ViewById ImageView toolbarBack;
    @ViewById ImageView toolbarLogout;
    @ViewById RecyclerView studentsList;

    private StudentsAdapter studentsAdapter;

    @AfterViews void init(){
        setSupportActionBar(toolbar);
        // Keeps the toolbar drawn above sibling views that overlap it in the layout.
        toolbar.bringToFront();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarBack.setOnClickListener(v -> onBackPressed());
        // The menu popup's positive button leads to the delete-data confirmation and its negative
        // button to the logout confirmation; each dismisses the menu first.
        toolbarLogout.setOnClickListener(v -> {
            Bundle args = new Bundle();
            PopUp popUp = PopUpFactory.create(PopUp.Type.MENU_OPTIONS, args);
            popUp.showPopUp(getSupportFragmentManager());
            popUp.setPositiveListener((view, dialog) -> {
                dialog.dismiss();
                showDeleteDataPopup();
            });
            popUp.setNegativeListener((view, dialog) -> {
                dialog.dismiss();
                showLogoutPopup(this);
            });
        });

        // Each stored student is copied field by field (id, name, surname, course id, birth date,
        // avatar URL), so the adapter holds these copies; an empty repository gives an empty list.
        List<StudentData> studentDataList = new StudentsRepository().getAll();
        List<StudentDataNoDB> studentDataNoDBList = new ArrayList<>();
        for (StudentData studentData: studentDataList){
            StudentDataNoDB studentDataNoDB = new StudentDataNoDB(
                    studentData.getId(),
                    studentData.getName(),
                    studentData.getSurname(),
                    studentData.getCourseId(),
                    studentData.getBirthDate(),
                    studentData.getAvatarUrl());
            studentDataNoDBList.add(studentDataNoDB);
        }
        studentsAdapter = new StudentsAdapter(this, studentDataNoDBList);
        // ViewHolder.bind calls the listener without a null check, so it is set here before any
        // row can be clicked.
        studentsAdapter.setClickListener(this);
        studentsList.setLayoutManager(new LinearLayoutManager(this));
        studentsList.setAdapter(studentsAdapter);

        // onStop unregisters and onRestart registers again. Registering delivers any sticky
        // RegisterPushToken already posted to onEvent.
        EventBus.getDefault().register(this);
        // The registration task runs only when a non-empty token is stored.
        if(!UtilsStrings.isEmptyOrNull(Token.getInstance(this).getToken())) {
            new SendRegisterActivity().execute(Token.getInstance(this).getToken());
        }

        if (showDisclaimer) {
            Intent disclaimerIntent = new Intent(this, DisclaimerScreen_.class);
            startActivityForResult(disclaimerIntent, REQUEST_DISCLAIMER);
            showDisclaimer = false;
        }
    }

    /**
     * Static and passed the activity, so it does not depend on this instance; confirming runs
     * logout on that activity.
     */
    public static void showLogoutPopup(AppCompatActivity activity) {
        Bundle args = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.LOGOUT, args);
        popUp.showPopUp(activity.getSupportFragmentManager());
        popUp.setPositiveListener((view, dialog) -> {
            dialog.dismiss();
            logout(activity);
        });
        popUp.setNegativeListener((view, dialog) -> dialog.dismiss());
    }

    private void showDeleteDataPopup() {
        Bundle args = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.DELETE_DATA, args);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
                deleteAllData();
            }
        });
        popUp.setNegativeListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The logout request is only enqueued, and navigation to the login screen happens at once
     * without waiting for it. If a response arrives, the stored token is cleared through the
     * application context, which stays usable after the activity finishes. On failure nothing is
     * cleared.
     */
    public static void logout(AppCompatActivity activity){

        UsersService usersService = ServicesFactory.getInstance().getUsersService();
        // The stored token is sent with a "Basic " prefix; the same format is used for every
        // request in this class.
        String token = "Basic "+ Token.getInstance(activity.getApplicationContext()).getToken();

        Call<Void> call = usersService.logout(token);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("dafkjasd","asdfsa");
                SharedPreferencesManager sharedPrefs = new SharedPreferencesManager(activity.getApplicationContext());
                sharedPrefs.writeIntoPreferences("shared_preferences_token", "");

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("dafkjasd","asdfsa");

            }
        });

        Intent loginIntent = new Intent(activity, LoginScreen_.class);
        // Sets the do_login preference to false before the login screen opens.
        new SharedPreferencesManager(activity).writeIntoPreferences("shared_preferences_do_login", false);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so Back
        // from the login screen cannot return here.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(loginIntent);
        activity.finish();
    }

    /**
     * The progress dialog is hidden 2000 ms after UtilsDatabase reports a successful delete, and
     * at once when it reports a failure.
     */
    private void deleteAllData() {
        ProgressDialog progressDialog =  UtilsView.customProgressDialog(this);

        if(UtilsDatabase.deleteAllData(this)){

            // A Handler created on the UI thread posts the delayed dismissal back onto that
            // thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against a dialog that is already gone, for example one the user
                    // dismissed or that went away with the activity during the 2000 ms delay.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 2000);

        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a course only rebinds the rows, and binding reads each course name from
        // CourseRepository again; the student list itself is not reloaded.
        if (requestCode == REQUEST_COURSE) {
            studentsAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_DISCLAIMER) {
            // Only RESULT_OK counts as acceptance. Any other result, including RESULT_CANCELED
            // from pressing Back, logs the user out.
            if (resultCode == RESULT_OK) {
                UsersService usersService = ServicesFactory.getInstance().getUsersService();
                String token = "Basic "+ Token.getInstance(this).getToken();

                usersService.acceptDisclaimer(token).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        System.out.println("Success");
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        System.out.println("Failure");
                    }
                });
            } else {
                logout(this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart only follows onStop, which unregistered, so this call pairs with it; the first
        // registration happens in init.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a RegisterPushToken posted before this screen registered is still delivered; MAIN
     * makes the handler run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) public void onEvent(RegisterPushToken registerPushToken){
        UsersService usersService = ServicesFactory.getInstance().getUsersService();

        String token = "Basic "+ Token.getInstance(this).getToken();
        String tokenPush = Token.getInstance(this.getApplicationContext()).getPushToken();
        // The request carries the push token, the platform "android" and the default locale
        // string, for example "en_US".
        Call<Void> call = usersService.registerPushToken(token,new RegisterPushRequest(tokenPush,"android", Locale.getDefault().toString()));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("asdf","sdaf");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("asdf","sdaf");
            }
        });

        // Removing the sticky event stops it from being delivered again when onRestart registers
        // this screen anew.
        EventBus.getDefault().removeStickyEvent(registerPushToken);

    }

    /**
     * The student is made current before the course screen opens, and REQUEST_COURSE makes the list
     * redraw on return.
     */
    @Override
    public void onItemClicked(View view, StudentDataNoDB studentData) {
        // The student is made current before the course screen starts, so that screen can read it.
        StudentProvider.setCurrentStudent(this, studentData.getId());
        Intent courseIntent = new Intent(this, CourseScreen_.class);
        courseIntent.putExtra("param_student_id", studentData.getId());
        courseIntent.putExtra("param_course_id", studentData.getCourseId());
        startActivityForResult(courseIntent, REQUEST_COURSE);
    }
}
