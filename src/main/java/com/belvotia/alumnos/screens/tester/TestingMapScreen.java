package com.belvotia.alumnos.screens.tester;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.screens.course.MapResourcesDownloader;
import com.belvotia.alumnos.screens.games.map.MapScreen;
import com.belvotia.alumnos.screens.games.map.OnImagesSavedListener;

import io.realm.Realm;

import java.util.List;

/**
 * Tester screen that lists stored GameMaps. A tap opens MapScreen with the chosen map.
 */
public class TestingMapScreen extends AppCompatActivity implements TestingMapAdapter.ItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_testing_map);

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView title = findViewById(R.id.toolbar_title);
		ImageView back = findViewById(R.id.toolbar_back);

		title.setText(R.string.game_tester_map);
		setSupportActionBar(toolbar);

		// Asignación de listeners
		back.setOnClickListener(view -> onBackPressed());

		// Carga de datos
		loadData();
	}

	private void loadData() {
		Realm realm = Realm.getDefaultInstance();
		List<GameMap> gameMaps = realm.copyFromRealm(realm.where(GameMap.class).findAll());

		RecyclerView list = findViewById(R.id.list);
		list.setHasFixedSize(true);
		list.setAdapter(new TestingMapAdapter(this, gameMaps));
	}

	@Override
	public void onItemClicked(GameMap gameMap) {
		Intent intent = new Intent(this, MapScreen.class);

		// Every position across all sections is numbered in order and its game id overwritten. For
		// example, sections with 3 and 2 positions give ids "0" to "4". Only this detached copy
		// changes: MapScreen reads the stored map by its id, with the real game ids.
		int count = 0;
		for (SectionsMap sectionsMap : gameMap.getSections()) {
			for (PositionsMap positionsMap : sectionsMap.getPositions()) {
				positionsMap.setGameId(String.valueOf(count));
				count++;
			}
		}

		intent.putExtra("param_game_map", gameMap.getIdMap());
		// MapView draws the sections from the stored images, so they are saved first, as the course
		// screen does. Both callbacks come on the download thread.
		new MapResourcesDownloader().downloadImages(this, gameMap.getIdMap(), gameMap.getSections(), new OnImagesSavedListener() {
			@Override
			public void onImagesSaved() {
				runOnUiThread(() -> startActivity(intent));
			}

			@Override
			public void onImageLoaded() {
			}
		});
	}
}
