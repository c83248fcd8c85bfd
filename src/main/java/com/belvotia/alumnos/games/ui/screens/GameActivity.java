/*
 * Hosts one game as a series of dynamics, shown one per page in a pager, and returns completion
 * stats to the caller as the activity result. onCreate reads the intent extras. It then either
 * parses a single dynamic from inline JSON or starts a background load by game id through a
 * GameManager. Both paths end in onGameSucceededToLoad, which builds the adapter and seeds the
 * stats map. DynamicView callbacks then move between pages, stop audio on the page being left, and
 * record errors and completions in stats. requestFinish serializes stats to JSON into the result.
 * currentGame and adapter stay null until a load succeeds, and the pager and button callbacks read
 * both.
 */
package com.belvotia.alumnos.games.ui.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.GameManager;
import com.belvotia.alumnos.games.core.LoadGameAsyncTask;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.parser.DynamicParser;
import com.belvotia.alumnos.games.core.repository.DefaultGameDataSource;
import com.belvotia.alumnos.games.core.repository.ExploreAssetFileGameDataSource;
import com.belvotia.alumnos.games.core.repository.GameRepository;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.game.wildcard.WildCardDynamic;
import com.belvotia.alumnos.games.ui.dialog.GameDialogFragment;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.belvotia.alumnos.utils.UtilsView;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class GameActivity extends BaseGameActivity implements LoadGameAsyncTask.GameListener,
        DynamicView.DynamicViewListener, GameDialogFragment.OnGameDialogButtonClickedListener {

    public static final String SERVER_URL_TEST = "http://203.0.113.10:4111/";
    public static final String GAME_ID_TEST = "explore";

    /**
     * Name given to the Game that loadGameData builds from inline JSON.
     */
    public static final String MINI_GAME = "minigame";

    /**
     * Max time to wait for a connection
     */
    public static final int CONNECT_TIMEOUT_MS = 30000;

    /**
     * Max time to wait for reading data from the network
     */
    public static final int READ_TIMEOUT_MS = 120000;

    /**
     * onActivityResult reads a mini-game result only for this request code together with
     * RESULT_OK; any other combination is ignored.
     */
    public static final int REQUEST_MINIGAME_ACTIVITY = 1234;

    private static final String TAG = "GameActivity";

    /**
     * Created in onCreate before either load path runs. It is shared with the parser, the
     * repository and the GameManager, and getMediaStore exposes it to other code.
     */
    private GameMediaStore mediaStore;

    private GameViewPager viewPager;
    private GameViewPagerAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Index of the page shown, from 0 to the dynamic count minus 1. It is kept in step with the
     * pager by onPageSelected and by the next, previous and completion handlers, which also call
     * setCurrentItem.
     */
    private int currentDynamic;
    private Game currentGame;
    /**
     * Start time passed in as millis_start (0 when absent) and echoed back as param_game_started.
     */
    private long millisStarted;

    private String serverUrl;
    private String gameId;

    // If strategy is string
    private String gameData;

    /**
     * Stats serialized by requestFinish. gameId maps to whether the whole game is done. Each
     * dynamic id maps to whether it was completed. games maps dynamic id to error count, and
     * hasErrors is set on an error in a question game. Example after loading dynamics a and b:
     * {gameId=false, games={a=0, b=0}, a=false, b=false}.
     */
    private Map<String, Object> stats;

    /**
     * When true, buildGameManager reads games from bundled asset files instead of the network; the
     * flag is also passed to LoadGameAsyncTask.
     */
    private boolean modeTest = false;
    /**
     * Set only by the close button, so that finish() reports RESULT_CANCELED instead of RESULT_OK.
     */
    private boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before loading starts; its entries are only seeded in onGameSucceededToLoad.
        stats = new HashMap<>();

        Log.d(TAG, "GameActivity.onCreate with state " + savedInstanceState);

        // Window features must be requested before setContentView, so setFullScreen has to run
        // first.
        setFullScreen();
        setContentView(R.layout.activity_game);

        // Read Intent params
        millisStarted = getIntent().getLongExtra("millis_start", 0);
        serverUrl = getIntent().getStringExtra("server_url");
        gameId = getIntent().getStringExtra("game_id");
        gameData = getIntent().getStringExtra("game_data");
        modeTest = getIntent().getBooleanExtra("test", false);

        // Server URL and game id are mandatory
        if (serverUrl == null || gameId == null) {
            // Both values are checked even when game_data is given; serverUrl is only used when
            // the game is fetched over the network.
            throw new InvalidParameterException("server_url and game_id cannot be *NULL*");
        }

        viewPager = findView(R.id.game_view_pager);
        // Keeps currentDynamic in step with both swipes and setCurrentItem calls, and has the
        // adapter start the newly selected page's dynamic.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "GameActivity.onPageSelected. Position=" + position + " of " +
                        currentGame.getDynamics().size());
                adapter.onPageSelected(position);
                currentDynamic = position;

                // Book completed. Mark in stats
                if(currentDynamic == currentGame.getDynamics().size()-1 && currentGame.isBook()) {
                    Log.d(TAG, "Book finished!");
                    // Reaching the last page of a book counts as finishing the whole game.
                    // Example: landing on index 4 of a 5-page book sets stats[gameId] to true.
                    stats.put(gameId, true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged. State=" + state);
                // The page being left stops its audio as soon as dragging starts. The last page
                // is not stopped here.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && currentDynamic < currentGame.getDynamics().size()-1) {
                    Log.d(TAG, "Stopping dinamic=" + currentDynamic);
                    adapter.getRegisteredFragment(currentDynamic).stopAudio();
                }
            }
        });

        // Must exist before loadGameData, which sets its game id and reads the dynamic file
        // through it.
        mediaStore = new GameMediaStore(this);

        // Inline game_data takes priority; the game is fetched by id in the background only when
        // game_data is empty or absent.
        if (!TextUtils.isEmpty(gameData)) {
            loadGameData();
        } else {
            loadGame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "GameActivity.onResume " + currentDynamic);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "GameActivity.onPause " + currentDynamic);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "GameActivity.onStop " + currentDynamic);
        try {
            // Wrapped in try because onStop can run before any game has loaded, when adapter is
            // still null, or while the current page's fragment is not registered.
            adapter.getRegisteredFragment(currentDynamic).stopAudio();
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    /**
     * Start the load games process from the given game id
     */
    private void loadGame() {
        GameManager gameManager = buildGameManager();

        // Start configuring game
        progressDialog = UtilsView.customProgressDialog(this);
        // The task reports back through onGameSucceededToLoad or onGameFailedToLoad. The thread
        // pool executor lets it run without queuing behind other AsyncTasks on the default serial
        // executor.
        LoadGameAsyncTask gameTask = new LoadGameAsyncTask(gameManager, this, modeTest);
        gameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gameId);
    }

    /**
     * Start the load games process from given JSON parameter data
     */
    private void loadGameData() {
        // Builds a question game with a single dynamic. gameData is a JSON object: its json field
        // names a game file read through the media store, and its type field must match a
        // DynamicType constant.
        Game game = new Game();
        game.setId(gameId);
        game.setName(MINI_GAME);
        game.setBook(false);
        game.setQuestionGame(true);

        mediaStore.setGameId(gameId);

        try {
            JSONObject obj = new JSONObject(gameData);

            List<Dynamic> dynamics = new ArrayList<>();
            // getString throws on a missing field and valueOf throws on an unknown type. Both land
            // in the catch below, so no dynamic is added.
            Dynamic dynamic = DynamicParser.parse(mediaStore.getGameFileAsString(obj.getString("json")),
                    DynamicType.valueOf(obj.getString("type")),
                    mediaStore);

            if (dynamic != null) {
                dynamic.setGameId(gameId);
                dynamic.setQuestionGame(true);
                dynamic.onInit();

                dynamics.add(dynamic);
            }

            game.setDynamics(dynamics);
        } catch (Exception e) {
            Log.e(TAG, "Error loading minigame " + e.getMessage(), e);
        }

        // With no parsed dynamic, the activity finishes at once through requestFinish and returns
        // RESULT_OK with empty stats.
        if (game.getDynamics().size() > 0) {
            onGameSucceededToLoad(game);
        } else {
            requestFinish();
        }
    }

    @Override
    public void onGameSucceededToLoad(Game game) {
        // The dialog is only created on the background-load path; for inline data it is null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Start showing views
        currentGame = game;
        currentDynamic = 0;

        Log.d(TAG, "onGameSucceededToLoad: game loaded. Game is book: " + currentGame.isBook() +
                ". #dynamics: " + currentGame.getDynamics().size());

        // Only books can be swiped; other games move through the buttons and the completion
        // handling.
        viewPager.setPagingEnabled(currentGame.isBook());

        adapter = new GameViewPagerAdapter(getSupportFragmentManager(), currentGame, this);
        viewPager.setAdapter(adapter);

        // Init stats
        Map<String, Object> gamesStats = new HashMap<>();
        // Stats are reset on each load: the game starts incomplete, and each dynamic starts
        // uncompleted with 0 errors.
        stats.put(gameId, false);
        stats.put("games", gamesStats);


        for (Dynamic dynamic : currentGame.getDynamics()) {
            gamesStats.put(dynamic.getId(), 0);
            stats.put(dynamic.getId(), false);
        }

        Log.d(TAG, "Stats: " + stats);
    }

    @Override
    public void onGameFailedToLoad() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Log.e(TAG, "onGameFailedToLoad");

        // The dialog's positive button leads to onGameDialogPositiveButtonClicked, which finishes
        // with the current stats.
        showErrorDialog(R.string.game_error_failed_to_load);
    }

    @Override
    public void onGameDialogPositiveButtonClicked() {
        requestFinish();
    }

    @Override
    public void onCloseButtonClicked(DynamicView dynamicView) {
        Log.d(TAG, "onCloseButtonClicked");
        // Must be set before finish(), which reads it to pick the result code and replaces the
        // result set on the next line.
        cancelled = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // We are back from a mini-game
        if (resultCode == RESULT_OK &&
                requestCode == REQUEST_MINIGAME_ACTIVITY) {

            String resultJSON = data.getStringExtra("param_game_activity_data");
            boolean hasErrors = false;

            try {
                JSONObject objResult = new JSONObject(resultJSON);
                Log.d(TAG, "Minigame result: " + objResult);

                // Any hasErrors key counts as an error, whatever its value; an unparsable result
                // leaves hasErrors false.
                hasErrors = objResult.has("hasErrors");

            } catch (Exception e) {
                Log.e(TAG, "Error", e);
            }

            // Notify result
            adapter.getRegisteredFragment(currentDynamic).onMiniGameResult(hasErrors);
        }
    }

    /**
     * Ends with RESULT_OK and returns the stats as JSON under param_game_activity_data, plus the
     * game id and the start and finish times. It calls super.finish() directly so that the
     * overridden finish() does not replace this result with one that lacks the stats.
     */
    private void requestFinish() {
        String statsString = "";
        try {
            // A failure here leaves statsString empty instead of stopping the finish.
            Gson gson = new GsonBuilder().create();
            statsString = gson.toJson(stats);

            Log.d(TAG, "Stats for gameId=" + currentGame.getId() + ", name=" + currentGame.getName() +
                    " are " + statsString);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing stats " + e.getMessage(), e);
        }

        // The launching intent is reused as the result, so its original extras go back to the
        // caller along with these.
        Intent data = getIntent();
        data.putExtra("game_id", gameId);
        data.putExtra("param_game_activity_data", statsString);
        data.putExtra("param_game_started", millisStarted);
        data.putExtra("param_game_finished", System.currentTimeMillis());
        setResult(RESULT_OK, data);

        super.finish();

        // Just beautify the returning transition
        if (currentGame != null && currentGame.isQuestionGame()) {
            // Called after finish so the transition applies to closing; only question games slide
            // back.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void finish() {
        // Every call replaces any earlier result with RESULT_OK and the timestamps, or RESULT_CANCELED
        // after the close button. Stats are added only by requestFinish().
        Intent data = getIntent();
        data.putExtra("game_id", gameId);
        data.putExtra("param_game_started", millisStarted);
        data.putExtra("param_game_finished", System.currentTimeMillis());
        setResult(cancelled ? RESULT_CANCELED : RESULT_OK, data);

        super.finish();

        // Just beautify the returning transition
        if (currentGame != null && currentGame.isQuestionGame()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }

    @Override
    public void onAudioButtonClicked(DynamicView dynamicView) {
        Log.d(TAG, "onAudioButtonClicked for " + dynamicView.getDynamic());

        // Replay is handled by the page's dynamic model, not by the fragment.
        dynamicView.getDynamic().onReplayAudio();
    }

    @Override
    public void onBackButtonClicked(DynamicView dynamicView) {
        Log.d(TAG, "onBackButtonClicked");
        dynamicView.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Back is ignored for question games; other games get the default back handling.
        if (!currentGame.isQuestionGame()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onNextButtonClicked(DynamicView dynamicView) {

        // On the last index the button does nothing. Example: with 5 dynamics, it stops once
        // currentDynamic is 4.
        if (currentDynamic >= currentGame.size() - 1) {
            return;
        }

        Log.d(TAG, "Stopping dinamic=" + currentDynamic);
        // The page being left is stopped before the item changes; onPageSelected then starts the
        // new page through the adapter.
        adapter.getRegisteredFragment(currentDynamic).stopAudio();

        currentDynamic++;

        viewPager.setCurrentItem(currentDynamic);
    }

    @Override
    public void onPreviousButtonClicked(DynamicView dynamicView) {
        if (currentDynamic == 0) {
            return;
        }

        Log.d(TAG, "Stopping dinamic=" + currentDynamic);
        adapter.getRegisteredFragment(currentDynamic).stopAudio();

        currentDynamic--;
        viewPager.setCurrentItem(currentDynamic);
    }

    @Override
    public void onDynamicError(Dynamic dynamic) {
        // The games map exists only after a load. The stored value is the dynamic's current error
        // count, which replaces the earlier one.
        Map<String, Object> gamesStats = (Map<String, Object>) stats.get("games");
        gamesStats.put(dynamic.getId(), dynamic.getErrors());

        Log.d(TAG, "Dynamic error for " + dynamic.getName() + ": " + dynamic.getErrors());
        Log.d(TAG, "Stats: " + stats);

        if (currentGame.isQuestionGame()) {
            // In a question game the first error ends the game at once, with hasErrors set to
            // true.
            stats.put("hasErrors", true);
            requestFinish();
        }
    }

    @Override
    public void onDynamicCompleted(Dynamic dynamic) {

        // Generate the stats
        if (Boolean.FALSE.equals(stats.get(dynamic.getId()))) {
            // Only the first completion of a dynamic is counted. A repeat, or an id not seeded at
            // load (null rather than FALSE), goes to the warning branch.
            stats.put(dynamic.getId(), true);

            int dynamicsCompleted = 0;
            boolean isLast = false;
            for (Dynamic gameDynamic : currentGame.getDynamics()) {

                // isLast is overwritten on each pass, so after the loop it only tells whether the
                // completed dynamic is the final one in the list. With dynamics a, b, c:
                // completing b leaves it false, and completing c leaves it true.
                isLast = gameDynamic.getId().equalsIgnoreCase(dynamic.getId());

                if (Boolean.TRUE.equals(stats.get(gameDynamic.getId()))) {
                    dynamicsCompleted++;
                }
            }

            Log.d(TAG, "Dynamics finished " + dynamicsCompleted +
                    " of " + currentGame.getDynamics().size() +
                    " IsLast=" + isLast + ".IsBook=" + currentGame.isBook());
            // The game counts as done when every dynamic is completed, or, in a book, when the
            // last one completes. Example: 2 of 3 done in a book, with the last page among them.
            if (dynamicsCompleted == currentGame.getDynamics().size() || (isLast && currentGame.isBook())) {
                stats.put(gameId, true);
            }
        } else {
            Log.w(TAG, "Dynamic " + dynamic.getName() + " already completed!");
        }

        Log.d(TAG, "Stats: " + stats);
        Log.d(TAG, "onDynamicCompleted: " + dynamic.getName() + " id: " + dynamic.getId()
                + " type: " + dynamic.getType() + ". currentDynamic: " + currentDynamic
                + "/" + currentGame.getDynamics().size());

        // Navigation and finishing change the pager and the activity, so they run on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDynamicCompletedUIThread(dynamic);
            }
        });
    }

    private void onDynamicCompletedUIThread(Dynamic dynamic) {

        Log.d(TAG, "Game is book? " + currentGame.isBook());

        // On the last page any completion ends the game. Otherwise a non-book game advances one
        // page, except for a wildcard that is neither automatic nor finished, which stays put. A
        // book is never advanced here; it relies on swiping or the buttons.
        if (currentDynamic + 1 == currentGame.size()) {
            requestFinish();

        } else if (!currentGame.isBook()) {
            if (dynamic instanceof WildCardDynamic) {
                WildCardDynamic wildCardDynamic = (WildCardDynamic) dynamic;

                if (wildCardDynamic.isAutomatic()) {
                    // The pre-increment updates currentDynamic before setCurrentItem uses it.
                    viewPager.setCurrentItem(++currentDynamic);
                } else {
                    Log.d(TAG, "Dynamic completed is WILDCARD but not automatic. Finished: " + wildCardDynamic.isFinished());

                    if (wildCardDynamic.isFinished()) {
                        viewPager.setCurrentItem(++currentDynamic);
                    }
                }
            } else {
                viewPager.setCurrentItem(++currentDynamic);
            }
        } else {
            Log.d(TAG, "Current game is book");
        }
    }

    public GameMediaStore getMediaStore() {
        return this.mediaStore;
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private GameManager buildGameManager() {

        // Live mode builds a Retrofit client for serverUrl, with the connect and read timeouts and
        // full body logging.
        if (!modeTest) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(httpLoggingInterceptor);
            httpClient.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            httpClient.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);

            // Below Lollipop the client gets its own TLS context built on the system default trust
            // store. Any setup exception is only printed, and the client keeps its default socket
            // factory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                try {
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);

                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                            .getDefaultAlgorithm());
                    // System default trust store
                    trustManagerFactory.init((KeyStore) null);

                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keyStore, "keystore_pass".toCharArray());

                    sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

                    httpClient.sslSocketFactory(sslContext.getSocketFactory());
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }

            // Retrofit requires serverUrl to be a valid base URL that ends in '/'.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(httpClient.build())
                    .build();

            GameRepository gameRepository = new GameRepository(new DefaultGameDataSource(retrofit),
                    mediaStore);

            return new GameManager(gameRepository, mediaStore);
        }


        // ---------------------------------------------------------------------------
        // TEST FOR DEBUG PURPOSES
        // ---------------------------------------------------------------------------
        GameRepository gameRepository = new GameRepository(new ExploreAssetFileGameDataSource(this),
                mediaStore);

        // Test mode reads games from asset files through ExploreAssetFileGameDataSource and does
        // not use serverUrl.
        return new GameManager(gameRepository, mediaStore);
    }
}
