/*
 * Loads a game map from the default Realm by the id in the intent, works out the student's
 * progress over its sections, and shows it in a full-screen MapView sized to the real display.
 * Games are addressed by one index, section * 3 + slot, which is used for currentGameToPlay,
 * maxGamesToPlay, positions reported by the view and lookups into sections. When the view reports
 * a click, GamesScreen is opened for a result, subject to the lock and Wi-Fi checks. A successful
 * return stores the game as finished and advances progress while the view animates. A missing map
 * or game id shows an error popup that leaves the screen.
 */
package com.belvotia.alumnos.screens.games.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUpFactory;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.screens.BaseActivity;
import com.belvotia.alumnos.screens.games.map.map_canvas.MapView;
import com.belvotia.alumnos.screens.games.map.map_canvas.State;
import com.belvotia.alumnos.screens.games.sections.games.GamesScreen;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsStrings;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

public class MapScreen extends BaseActivity implements State {

    /**
     * Intent extra keys: the map id looked up in Realm, and the student id that turns on the lock
     * checks and is forwarded to GamesScreen.
     */
    public static final String PARAM_GAME_MAP = "param_game_map";
    public static final String PARAM_STUDENT_ID = "param_student_id";
    /**
     * Request code for GamesScreen; onActivityResult only reacts to results carrying it with
     * RESULT_OK.
     */
    private static final int REQUEST_GAMES = 1200;
    /**
     * Index of the next game the student may play, encoded as section * 3 + slot; onGameClicked
     * locks games at higher indexes.
     */
    private int currentGameToPlay = 0;
    /**
     * Highest index scanned by assignLastGamePlayed; it stays 0 when there are fewer than two
     * sections.
     */
    private int maxGamesToPlay;
    private MapView mapView;
    private String studentId;
    private List<SectionsMap> sections;
    /**
     * Set on the first surface-created callback so the start animation is posted only once.
     */
    boolean animation = false;
    /**
     * Index last reported by onGameClicked; a result for a game below currentGameToPlay is a
     * replay and records nothing.
     */
    int gamePositionClicked = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String idMap = getIntent().getStringExtra(PARAM_GAME_MAP);
        // May be null or empty; onGameClicked then opens every game without progress checks.
        this.studentId = getIntent().getStringExtra(PARAM_STUDENT_ID);

        // findFirst returns null when no map has this id, which takes the error branch at the end.
        GameMap gameMap = Realm.getDefaultInstance().where(GameMap.class).equalTo("idMap", idMap).findFirst();

        if (gameMap != null) {
            this.sections = gameMap.getSections();

            // Must run before gameId is chosen, since it sets currentGameToPlay and
            // maxGamesToPlay.
            assignLastGamePlayed();

            String gameId = null;

            // Each section holds three games
            if (currentGameToPlay >= (sections.size() - 1) * 3) {
                // With three sections the threshold is 6, so progress reaching the last section
                // passes the id EOG to the view instead of a position's game id.
                gameId = "EOG";
            } else if (currentGameToPlay >= maxGamesToPlay) {
                // Progress at or past the highest scanned index falls back to that index:
                // maxGamesToPlay 4 reads section 1, slot 1, and when that slot does not exist
                // gameId stays null and the error popup shows.
                RealmList<PositionsMap> lastPositions = sections.get(maxGamesToPlay / 3).getPositions();
                PositionsMap position = null;
                if (lastPositions != null && maxGamesToPlay % 3 < lastPositions.size()) {
                    position = lastPositions.get(maxGamesToPlay % 3);
                }
                if (position != null) {
                    gameId = position.getGameId();
                }
            } else {
                // Below maxGamesToPlay the current index is unpacked the same way, without a size
                // check.
                PositionsMap position = sections.get(currentGameToPlay / 3).getPositions().get(currentGameToPlay % 3);

                if (position != null) {
                    gameId = position.getGameId();
                }
            }

            // Color.parseColor throws IllegalArgumentException when the stored colour string is
            // not in a format it accepts, such as #RRGGBB.
            mapView = new MapView(this, Color.parseColor(gameMap.getColor()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Lets the window extend beyond the screen bounds so the map can reach under the
                // system bars.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealSize includes system decoration; older versions fall back to getSize,
                // which leaves it out.
                display.getRealSize(point);
            } else {
                display.getSize(point);
            }

            setContentView(mapView);

            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            // Devices without hardware keys show a navigation bar; include its height
            if (!hasMenuKey && !hasBackKey) {
                // The platform dimension is looked up by name, and its pixel height is added
                // before the size is handed to the view.
                int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                int navBarHt = getResources().getDimensionPixelSize(id);
                point.y += navBarHt;
            }

            // This activity receives the view's State callbacks: clicks, surface events and bitmap
            // results.
            mapView.setCallback(this);
            if (gameId != null) {
                // setup gets the full display size and the game id to focus, which may be EOG.
                mapView.setup(getApplicationContext(), idMap, sections, point.x, point.y, gameId);
            } else {
                // No game id was found for the progress index.
                showErrorLoadingAlertDialog();
            }


        } else {
            showErrorLoadingAlertDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from GamesScreen counts as completing the game.
        if (requestCode == REQUEST_GAMES && resultCode == Activity.RESULT_OK) {

            // A replay of an earlier game leaves progress unchanged.
            if (gamePositionClicked < currentGameToPlay) {
                return;
            }

            // For example, from index 2 in a section of three positions the next index is 3.
            int nextGamePosition = nextGameToPlay(currentGameToPlay);

            // When the view treats the current game as the last playable one and more holders
            // remain, the game is only stored as finished; currentGameToPlay stays put and no
            // animation runs.
            if (mapView.isLastGameForPlay(this.currentGameToPlay) && nextGamePosition < mapView.getHoldersSize()) {

                persistToDB();

            } else if (nextGamePosition == mapView.getHoldersSize() ) {

                // The next index equals the view's holder count: the view animates to the end, and
                // progress is stored and advanced.
                mapView.animationToEnd();
                updateLastGamePlayed();

            } else {

                // Once both positions are found, the marker animates from the finished game to the
                // next one unless the current one is the last for play; progress is stored and
                // advanced in both cases.
                PositionsMap nextPosition = sections.get(nextGamePosition / 3).getPositions().get(nextGamePosition % 3);
                PositionsMap currentPosition = sections.get(currentGameToPlay / 3).getPositions().get(currentGameToPlay % 3);

                if (nextPosition != null && currentPosition != null) {

                    String nextGameId = nextPosition.getGameId();
                    String currentGameId = currentPosition.getGameId();

                    if (!mapView.isLastGameForPlay(this.currentGameToPlay)) {
                        mapView.startAnimationFromTo(currentGameId, nextGameId);
                    }

                    updateLastGamePlayed();
                }
            }
        }
    }

    /**
     * Scans from the second-to-last section backwards, last slot first, so the first position the
     * student finished is the highest one. Progress is set just past it; for example, finishing
     * section 1 slot 0 gives 4, and finishing the last of two positions in section 0 gives 3. The
     * last section is never scanned. If nothing is finished, currentGameToPlay keeps its value (0
     * on create).
     */
    private void assignLastGamePlayed() {
        this.maxGamesToPlay = 0;
        // Matching uses the id from StudentProvider, which hides the studentId field read from the
        // intent.
        String studentId = StudentProvider.getCurrentStudentId(this);
        for (int idSection = this.sections.size() - 2; idSection >= 0; idSection--) {
            SectionsMap sectionsMap = this.sections.get(idSection);
            for (int idGame = sectionsMap.getPositions().size() - 1; idGame >= 0; idGame--) {
                PositionsMap positionsMap = sectionsMap.getPositions().get(idGame);
                int totalLevel = idSection * 3 + idGame;
                // Indexes are visited from high to low, so the first position visited sets
                // maxGamesToPlay and later ones never raise it.
                if (this.maxGamesToPlay < totalLevel) {
                    this.maxGamesToPlay = totalLevel;
                }
                // finishedBy is filled by persistToDB; the first hit is the highest finished index
                // and ends the scan.
                if (positionsMap.getFinishedBy().contains(studentId)) {
                    this.currentGameToPlay = nextGameToPlay(totalLevel);
                    return;
                }
            }
        }
    }

    /**
     * Records the current game as finished and moves to the next game's index. It does nothing
     * once the index reaches sections.size() * 3.
     */
    private void updateLastGamePlayed() {
        if (this.currentGameToPlay >= this.sections.size() * 3) {
            return;
        }

        // Storing must come before the index moves, since persistToDB reads currentGameToPlay to
        // find the position.
        persistToDB();

        this.currentGameToPlay = nextGameToPlay(this.currentGameToPlay);
    }

    /**
     * The index after the given one within its section, or the first slot of the next section
     * once the section has no more positions; a section of two positions goes from 1 to 3.
     */
    private int nextGameToPlay(int index) {
        // For index 4 in a section of three positions, 4 % 3 + 1 = 2 is below 3, giving 5; for
        // index 5, 3 is not below 3, giving 6. index / 3 must name an existing section.
        if (index % 3 + 1 < this.sections.get(index / 3).getPositions().size()) {
            return index + 1;
        }
        return (index / 3 + 1) * 3;
    }

    private void persistToDB() {
        // Unpacks the current index, for example 7 into section 2, slot 1.
        int idSection = this.currentGameToPlay / 3;
        int idGame = this.currentGameToPlay % 3;
        String studentId = StudentProvider.getCurrentStudentId(this);
        final PositionsMap positionsMap = this.sections.get(idSection).getPositions().get(idGame);
        Realm realm = Realm.getDefaultInstance();
        // Nothing is written when there is no current student id or no position at this slot.
        if (positionsMap != null && studentId != null) {
            // The managed lists may only change inside a Realm write transaction; the id goes into
            // both finishedBy and viewedBy.
            realm.beginTransaction();
            positionsMap.getFinishedBy().add(studentId);
            positionsMap.getViewedBy().add(studentId);
            realm.copyToRealmOrUpdate(positionsMap);
            realm.commitTransaction();
        }
    }

    @Override
    public void atCreateSurfaceAndLoadBitmap() {
       // Later surface creations never restart the animation: the first call posts startAnimation
       // one second later on this thread's looper and the flag stays true.
       if (!animation) {
           new Handler().postDelayed(() -> mapView.startAnimation(), 1000);
       }
        animation = true;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mapView is null when the map was not found, so surface events then draw nothing.
        if (mapView != null) {
            mapView.draw();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mapView != null) {
            mapView.draw();
        }
    }

    @Override
    public void onGameClicked(String gameId, int position) {
        // Recorded before any check, so onActivityResult sees the position even for games opened
        // without the lock test.
        this.gamePositionClicked = position;

        if (!UtilsStrings.isEmptyOrNull(this.studentId)) {
            // A game ahead of current progress is locked; the popup only closes itself.
            if (currentGameToPlay < position) {
                Bundle bundle = new Bundle();
                PopUp popUp = PopUpFactory.create(PopUp.Type.GAME, bundle);
                popUp.showPopUp(getSupportFragmentManager());
                popUp.setPositiveListener((v, dialog) -> {
                    dialog.dismiss();
                });
            } else {

                // Offline or on Wi-Fi the game opens directly; online without Wi-Fi the student
                // must confirm first.
                if (!Utils.isOnline(this)) {
                    openGameActivity(gameId);
                } else if (Utils.isWifiEnabled(this)) {
                    openGameActivity(gameId);
                } else {
                    showWifiAlertDialog(gameId);
                }
            }
        } else {
            // Without a student id there is no progress to check, so every game opens.
            openGameActivity(gameId);
        }
    }


    @Override
    public void onLoadFirstBitmap() {
    }

    @Override
    public void onBitmapFailed() {
        // The map cannot be shown without its bitmap, so the screen closes.
        this.finish();
    }


    private void openGameActivity(String gameId) {
        // An empty game id shows a toast instead of starting GamesScreen.
        if (UtilsStrings.isEmptyOrNull(gameId)) {
            Toast.makeText(getApplicationContext(), "No game assigned", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(this, GamesScreen.class);
            // The game id goes in under two extra keys, alongside the student id.
            i.putExtra("param_game_id_to_load", gameId);
            i.putExtra(PARAM_STUDENT_ID, this.studentId);
            i.putExtra("param_gamemap_id", gameId);
            startActivityForResult(i, REQUEST_GAMES);
        }
    }

    private void showWifiAlertDialog(String gameId) {

        Bundle params = new Bundle();
        params.putString("title", getString(R.string.game_error_dialog_title));
        params.putString("param12", getString(R.string.wifi_alert_game_description));

        PopUp popUp = PopUpFactory.create(PopUp.Type.WIFI_ALERT, params);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, dialog) -> {
            dialog.dismiss();
            // Confirming opens the game anyway; the negative button only dismisses.
            openGameActivity(gameId);
        });
        popUp.setNegativeListener((v, dialog) -> dialog.dismiss());
    }

    private void showErrorLoadingAlertDialog() {
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.game_error_dialog_title));
        params.putString("param12", getString(R.string.game_error_failed_to_load));

        PopUp popUp = PopUpFactory.create(PopUp.Type.GAME_ERROR, params);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, dialog) -> {
            dialog.dismiss();
            // Dismissing the error also leaves the map screen through back navigation.
            this.onBackPressed();
        });
    }

    @Override
    public void reload() {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
