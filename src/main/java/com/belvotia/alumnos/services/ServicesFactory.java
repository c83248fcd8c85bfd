package com.belvotia.alumnos.services;

import android.os.Handler;
import android.os.Looper;

import com.belvotia.alumnos.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services once, on Constants.getApiUrl() with Gson bodies. Callbacks run on the main
 * thread, since the screens update their views from them.
 */
public class ServicesFactory {

    private static ServicesFactory instance;

    private final UsersService usersService;

    private ServicesFactory() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        usersService = retrofit.create(UsersService.class);
    }

    public static synchronized ServicesFactory getInstance() {
        if (instance == null) {
            instance = new ServicesFactory();
        }
        return instance;
    }

    public UsersService getUsersService() {
        return usersService;
    }
}
