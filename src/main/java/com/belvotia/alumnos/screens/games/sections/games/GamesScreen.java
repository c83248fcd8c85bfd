/*
 * Shows the games of one section as an unlocking list or, when an id to auto-load comes in the
 * intent, skips the list and opens that game straight away. A click passes the lock and network
 * checks, then loadGame fetches the game on a background task. onGameSucceededToLoad marks the
 * game viewed in Realm and starts GameActivity for a result. onActivityResult reports the play to
 * the server when a token exists and marks the game finished locally, either on a win or, without
 * a token, on any response; in auto-load mode it then closes the screen. Requests the server does
 * not accept are stored in Realm.
 */
package com.belvotia.alumnos.screens.games.sections.games;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUpFactory;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.request.GameActivityRequest;
import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.games.core.GameManager;
import com.belvotia.alumnos.games.core.LoadGameAsyncTask;
import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.repository.DefaultGameDataSource;
import com.belvotia.alumnos.games.core.repository.GameRepository;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.ui.dialog.GameDialogFragment;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.screens.BaseActivity;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.services.UsersService;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.FirebaseDB;
import com.belvotia.alumnos.utils.OrdenComparator;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsStrings;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GamesScreen extends BaseActivity
        implements LoadGameAsyncTask.GameListener, GameAdapter.GameClickListener, GameDialogFragment.OnGameDialogButtonClickedListener {

    public static final String PARAM_POSITION = "param_position";
    public static final String PARAM_STUDENT_ID = "param_student_id";
    public static final String PARAM_COURSE_ID = "param_course_id";
    public static final String PARAM_GAME_SECTION_ID = "param_game_section_id";
    public static final String PARAM_GAME_STARTED = "param_game_started";
    public static final String PARAM_GAME_FINISHED = "param_game_finished";
    public static final String PARAM_GAME_RESPONSE = "param_game_activity_data";
    public static final String PARAM_GAME_MAP_ID = "param_gamemap_id";
    public static final String PARAM_GAME_ID_TO_LOAD = "param_game_id_to_load";

    /**
     * Request code that ties GameActivity results back to onActivityResult.
     */
    public static final int REQUEST_GAME_ACTIVITY = 1234;

    private static final String TAG = "GamesScreen";

    /**
     * studentId comes from the intent and is the id sent to the server and used in the click lock
     * check, while the adapter and the Realm updates use StudentProvider's current id.
     */
    private String gameIdToAutoLoad , studentId, courseId, gameSectionId, studentUsername;
    private GameAdapter adapter;
    /**
     * Formats the start and end times sent with each activity, using the device's default locale.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private FrameLayout loaderView;
    /**
     * Last started load, held so onDestroy can cancel it.
     */
    private LoadGameAsyncTask task;

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null in auto-load mode or when the section is missing. Rebinding rereads
        // viewedBy and finishedBy, so labels and locks reflect changes made while a game was open.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_games);

        // Used only when getIntent() returns null; otherwise the extra replaces it and may be
        // null.
        this.gameIdToAutoLoad = "";

        if (getIntent() != null) {
            studentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
            courseId = getIntent().getStringExtra(PARAM_COURSE_ID);
            gameSectionId = getIntent().getStringExtra(PARAM_GAME_SECTION_ID);
            gameIdToAutoLoad = getIntent().getStringExtra(PARAM_GAME_ID_TO_LOAD);
        }

        studentUsername = StudentProvider.getCurrentStudentUsername(this);

        loaderView = findViewById(R.id.loader);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);

        ImageView back = findViewById(R.id.toolbar_back);
        back.setOnClickListener(v -> onBackPressed());

        setSupportActionBar(toolbar);

        // Auto-load mode builds no list or adapter, so the screen only hosts the loader and the
        // game result.
        if (!UtilsStrings.isEmptyOrNull(gameIdToAutoLoad)) {
            getSupportActionBar().hide();
            loadGame(gameIdToAutoLoad);
        } else {
            Realm realm = Realm.getDefaultInstance();

            GameSectionData section = realm.where(GameSectionData.class).equalTo("id", gameSectionId).findFirst();
            if (section != null) {
                title.setText(section.getTitle());
                // Copied into an ArrayList so it can be sorted with OrdenComparator; this order
                // sets which game unlocks which.
                ArrayList<GameData> elements = new ArrayList<>(section.getGames());
                Collections.sort(elements, new OrdenComparator());
                String studentId = StudentProvider.getCurrentStudentId(this);
                adapter = new GameAdapter(studentId, this, this, elements);

                RecyclerView list = findViewById(R.id.games_list);
                list.setHasFixedSize(true);
                list.setAdapter(adapter);
            }
        }
    }

    @Override
    public void reload() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // Cancels, with interruption, a load that may still be running when the screen is
            // destroyed.
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Shows the connection popup; its positive button dismisses it and closes the screen.
     */
    private void checkConnectionPopup() {
        Bundle parameters = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.CHECK_CONNECTION,
                parameters);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, dialog) -> {
            dialog.dismiss();
            finish();
        });
    }

    private void showWifiAlertDialog(String idGame) {
        Bundle parameters = new Bundle();
        parameters.putString("title", getString(R.string.game_error_dialog_title));
        parameters.putString("param12", getString(R.string.wifi_alert_game_description));
        PopUp popUp = PopUpFactory.create(PopUp.Type.WIFI_ALERT, parameters);
        popUp.showPopUp(getSupportFragmentManager());
        // The positive button accepts playing without WiFi, so the same load runs; the negative
        // button only dismisses.
        popUp.setPositiveListener((view, dialog) -> {
            dialog.dismiss();
            loadGame(idGame);
        });

        popUp.setNegativeListener((view, dialog) -> dialog.dismiss());
    }

    /**
     * The loader stays visible until one of the two GameListener callbacks hides it.
     */
    private void loadGame(String id) {
        if (loaderView != null) {
            loaderView.setVisibility(View.VISIBLE);
        }

        GameManager gameManager = buildGameManager();
        task = new LoadGameAsyncTask(gameManager, this, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    /**
     * Builds a fresh HTTP stack for each load against the configured API URL. Full request and
     * response bodies are logged, the connect timeout is 30 s and the read timeout is 120 s. The
     * repository and the manager share one media store.
     */
    private GameManager buildGameManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.connectTimeout(30000, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(120000, TimeUnit.MILLISECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getApiUrl())
                .client(httpClient.build())
                .build();

        GameMediaStore gameMediaStore = new GameMediaStore(this);

        GameRepository gameRepository = new GameRepository(new DefaultGameDataSource(retrofit), gameMediaStore);

        return new GameManager(gameRepository, gameMediaStore);
    }

    @Override
    public void onGameSucceededToLoad(Game game) {
        // Results arriving after the screen has started finishing are dropped.
        if (isFinishing()) {
            return;
        }

        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }

        String studentId = StudentProvider.getCurrentStudentId(this);
        Realm realm = Realm.getDefaultInstance();
        // Adds the student to viewedBy only once, so reopening a game never duplicates the id. A
        // game missing from Realm still opens.
        realm.beginTransaction();
        GameData gameData = realm.where(GameData.class).equalTo("id", game.getId()).findFirst();
        if (gameData != null) {
            if (!gameData.getViewedBy().contains(studentId)) {
                gameData.getViewedBy().add(studentId);
            }
            realm.copyToRealmOrUpdate(gameData);
        }
        realm.commitTransaction();

        Intent intent = new Intent(this, GameActivity.class);
        // onActivityResult reads game_id, the start and finish times and the response from the
        // returned intent.
        intent.putExtra("millis_start", System.currentTimeMillis());
        intent.putExtra("server_url", Constants.getApiUrl());
        intent.putExtra("game_id", game.getId());
        startActivityForResult(intent, REQUEST_GAME_ACTIVITY);
    }

    @Override
    public void onGameFailedToLoad() {
        if (isFinishing()) {
            return;
        }

        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }

        showErrorDialog(R.string.game_error_failed_to_load);
    }

    public void showErrorDialog(@StringRes int message) {
        GameDialogFragment gdf = GameDialogFragment
                .newInstance(getString(R.string.game_error_dialog_title), getString(message));
        // Not cancelable, so the user has to press its button.
        gdf.setCancelable(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(gdf, "AlertDialogFragment");
        // Allows the dialog to be added even after the activity has saved its state, which a
        // background load callback can follow.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GAME_ACTIVITY) {
            if (data != null) {
                String gameId = data.getStringExtra("game_id");
                String response = data.getStringExtra(PARAM_GAME_RESPONSE);
                // With a token, the game counts as finished locally only when the parsed win flag
                // is true; without one, any returned response counts. Example: a token, a response
                // and a false win flag leave the game not finished.
                if (!UtilsStrings.isEmptyOrNull(Token.getInstance(this).getToken())) {
                    // Missing times default to 0, which formats as the epoch.
                    boolean endGame = updateServerOfProgress(gameId,
                            data.getLongExtra(PARAM_GAME_STARTED, 0),
                            data.getLongExtra(PARAM_GAME_FINISHED, 0),
                            response);

                    if (endGame) {
                        updateGamePlayed(gameId);
                    }
                } else {
                    if (response != null) {
                        updateGamePlayed(gameId);
                    }
                }

                // True in auto-load mode, including when an empty id was passed. The caller gets
                // RESULT_OK only when the game returned a response.
                if (gameIdToAutoLoad != null) {
                    if (response == null) {
                        setResult(RESULT_CANCELED);
                    } else {
                        setResult(RESULT_OK);
                    }

                    finish();
                }
            }
        }
    }

    /**
     * Adds the student to finishedBy only once; this is what unlocks the next row in the adapter.
     */
    private void updateGamePlayed(String gameId) {
        String studentId = StudentProvider.getCurrentStudentId(this);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        GameData gameData = realm.where(GameData.class).equalTo("id", gameId).findFirst();
        if (gameData != null) {
            if (!gameData.getFinishedBy().contains(studentId)) {
                gameData.getFinishedBy().add(studentId);
            }
            realm.copyToRealmOrUpdate(gameData);
        }
        realm.commitTransaction();
    }

    /**
     * Reads the win flag and points from the response, sends the activity to the server
     * asynchronously and returns the win flag at once, before the call completes. Example: gameId
     * g1 and response {"g1":true,"g2":false,"games":{"g1":10,"g2":3}} give won true and points
     * [(g1,10),(g2,3)]. A null response sends won false with no points, a missing "games" object
     * throws before any key is read, and a later parse error keeps whatever was gathered before
     * it.
     */
    private boolean updateServerOfProgress(String gameId, long started, long ended, String response) {
        RealmList<GameActivityRequest> games = new RealmList<>();
        boolean won = false;
        if (response != null) {
            try {
                // Top-level keys carry the win flag per game, "games" carries the points per game
                JSONObject json = new JSONObject(response);
                JSONObject keysGames = json.getJSONObject("games");
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only the entry for the played game sets won; other top-level keys only add
                    // points.
                    if (key.equals(gameId)) {
                        won = json.getBoolean(key);
                    }

                    if (keysGames.has(key)) {
                        int points = keysGames.getInt(key);
                        games.add(new GameActivityRequest(key, points));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        UsersService service = ServicesFactory.getInstance().getUsersService();
        // The stored token is sent as a Basic authorization value.
        String token = "Basic " + Token.getInstance(this).getToken();
        RegisterActivityRequest registerActivityRequest = new RegisterActivityRequest(studentId, gameId, Constants.CONTENT_TYPE_GAME,
                formatter.format(new Date(started)), formatter.format(new Date(ended)),
                won, games);
        service.registerActivity(token, registerActivityRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // Any status other than 200, including other 2xx codes, keeps the request locally.
                // The Firebase write runs for every HTTP response but not on network failure.
                if(response.code() != 200){
                    saveRequestToDb(registerActivityRequest);
                }

                FirebaseDB db = new FirebaseDB();
                db.writeUserData(GamesScreen.this.studentId, studentUsername);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                saveRequestToDb(registerActivityRequest);
            }
        });

        return won;
    }

    private void saveRequestToDb(RegisterActivityRequest request) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Number id = realm.where(RegisterActivityRequest.class).max("id");
            // Ids grow from the current maximum: an empty table gives 1, and a maximum of 7 gives
            // 8. The read and the insert happen in the same transaction.
            int nextId = (id == null) ? 1 : id.intValue() + 1;
            request.setId(nextId);
            realm.insertOrUpdate(request);
        });
    }

    @Override
    public void onItemClicked(int position, GameData item) {
        // Repeats the adapter's lock rule using the intent's studentId. The first game is always
        // allowed, and later ones only if the previous game lists the student in finishedBy;
        // otherwise the game popup is shown and nothing loads.
        if (position > 0) {
            GameData prevItem = adapter.getData().get(position - 1);
            if (prevItem.getFinishedBy().contains(studentId)) {
                manageItemClicked(item.getId());
            } else {
                Bundle params = new Bundle();

                PopUp popUp = PopUpFactory.create(PopUp.Type.GAME,
                        params);

                popUp.showPopUp(getSupportFragmentManager());

                popUp.setPositiveListener((view, dialog) -> {
                    dialog.dismiss();
                });
            }
        } else {
            manageItemClicked(item.getId());
        }
    }

    private void manageItemClicked(String id) {
        // Online on WiFi loads directly, online without WiFi asks first, and offline also loads
        // directly.
        boolean isOnline = Utils.isOnline(GamesScreen.this);
        if (isOnline) {
            boolean isWifiEnabled = Utils.isWifiEnabled(GamesScreen.this);
            if (isWifiEnabled) {
                loadGame(id);
            } else {
                showWifiAlertDialog(id);
            }
        } else {
            loadGame(id);
        }
    }

    @Override
    public void onGameDialogPositiveButtonClicked() {
        finish();
    }

}
