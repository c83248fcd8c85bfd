/*
 * Lists every GameData row stored in the default Realm and, when one is tapped, loads that game
 * and opens it in GameActivity. The tap shows a loader overlay, builds a new network-backed
 * GameManager and runs LoadGameAsyncTask on the shared thread pool with the game's id. This
 * activity is the task's GameListener, so both outcomes hide the loader. Only success starts
 * GameActivity, passing the API URL and the loaded game's id.
 */
package com.belvotia.alumnos.screens.tester;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.games.core.GameManager;
import com.belvotia.alumnos.games.core.LoadGameAsyncTask;
import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.repository.DefaultGameDataSource;
import com.belvotia.alumnos.games.core.repository.GameRepository;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.utils.Constants;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class TestingGamesScreen extends AppCompatActivity implements TestingGamesAdapter.ItemClickListener,
		LoadGameAsyncTask.GameListener {
	/**
	 * Overlay shown when a load starts and hidden again by onGameSucceededToLoad or
	 * onGameFailedToLoad.
	 */
	private FrameLayout loaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_testing_games);

		loaderView = findViewById(R.id.loader);

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView title = findViewById(R.id.toolbar_title);
		ImageView back = findViewById(R.id.toolbar_back);

		title.setText(R.string.game_tester);
		setSupportActionBar(toolbar);

		// Asignación de listeners
		back.setOnClickListener(view -> onBackPressed());

		// Carga de datos
		loadData();
	}

	/**
	 * copyFromRealm gives the adapter unmanaged copies, so the list does not follow later database
	 * changes. An empty table yields an empty list.
	 */
	private void loadData() {
		Realm realm = Realm.getDefaultInstance();
		List<GameData> games = realm.copyFromRealm(realm.where(GameData.class).findAll());

		RecyclerView list = findViewById(R.id.list);
		list.setHasFixedSize(true);
		list.setAdapter(new TestingGamesAdapter(this, games));
	}

	// region Interface - ItemClickListener
	@Override
	public void onItemClicked(GameData game) {
		// Each tap builds its own GameManager, so every load gets its own HTTP client, repository
		// and media store.
		GameManager gameManager = buildGameManager();
		loaderView.setVisibility(View.VISIBLE);
		// THREAD_POOL_EXECUTOR lets loads run in parallel instead of queuing on AsyncTask's
		// default serial executor.
		new LoadGameAsyncTask(gameManager, this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, game.getId());
	}
	// endregion

	// region Game
	private GameManager buildGameManager() {
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		// BODY level logs full request and response bodies for each call made through this client.
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(loggingInterceptor);
		// Connect times out after 30 s; reads may take up to 120 s.
		httpClient.connectTimeout(30_000, TimeUnit.MILLISECONDS);
		httpClient.readTimeout(120_000, TimeUnit.MILLISECONDS);

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(Constants.getApiUrl())
				.client(httpClient.build())
				.build();

		GameMediaStore gameMediaStore = new GameMediaStore(this);
		// The same GameMediaStore instance goes to both the repository and the manager, so they
		// share one store.
		GameRepository repository = new GameRepository(new DefaultGameDataSource(retrofit), gameMediaStore);

		return new GameManager(repository, gameMediaStore);
	}
	// endregion

	// region Interface - GameListener
	@Override
	public void onGameSucceededToLoad(Game game) {
		loaderView.setVisibility(View.GONE);
		Intent intent = new Intent(this, GameActivity.class);
		// GameActivity gets the server URL and game id, not the Game object itself.
		intent.putExtra("server_url", Constants.getApiUrl());
		intent.putExtra("game_id", game.getId());
		startActivity(intent);
	}

	@Override
	public void onGameFailedToLoad() {
		loaderView.setVisibility(View.GONE);
	}
	// endregion
}
