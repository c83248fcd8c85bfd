/*
 * Uploads locally stored activity-register records and deletes each one the server accepts.
 * onPreExecute, on the UI thread, loads every record from Realm into a map with each marked
 * unsent. doInBackground posts each record and marks those answered with 200. onPostExecute
 * deletes the marked records and leaves the rest for a later run. The token must be the first
 * argument to execute.
 */
package com.belvotia.alumnos.utils;

import android.os.AsyncTask;

import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.services.UsersService;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SendRegisterActivity extends AsyncTask<String, Void, Void>
{
    Map<RegisterActivityRequest, Boolean> data = null;
    UsersService service;
    Realm realm;
    RealmResults<RegisterActivityRequest> result;

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        realm = Realm.getDefaultInstance();
        result = realm.where(RegisterActivityRequest.class).findAll();

        data = new HashMap<>();
        if (result.size() > 0) {
            for (RegisterActivityRequest request : result) {
                // Unmanaged copies are stored because managed Realm objects belong to their
                // Realm's thread, and doInBackground runs on another thread.
                data.put(realm.copyFromRealm(request), false);
            }
            // The service is created only when there are records; with none, the map stays empty
            // and doInBackground sends nothing.
            service = ServicesFactory.getInstance().getUsersService();
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        if (data != null && data.size() > 0) {
            for (RegisterActivityRequest key : data.keySet()) {
                Call<Void> call = service.registerActivity("Basic " + strings[0], key);
                try {
                    Response<Void> response = call.execute();
                    // Any status other than 200, or an IOException, leaves the record marked
                    // false, so it stays stored.
                    if (response != null) {
                        if (response.code() == 200) {
                            data.put(key, true);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        for (RegisterActivityRequest key : data.keySet()) {
            if (data.get(key)) {
                // The map holds detached copies, so each record is looked up again by id in the
                // UI-thread Realm and deleted in its own transaction.
                RegisterActivityRequest toDelete = realm.where(RegisterActivityRequest.class).equalTo("id", key.getId()).findFirst();
                if (toDelete != null) {
                    realm.beginTransaction();
                    toDelete.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
        }
    }
}
