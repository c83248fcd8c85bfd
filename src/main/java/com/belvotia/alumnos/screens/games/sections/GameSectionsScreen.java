/*
 * Lists the game sections of one course, titled for books or games by an intent flag. The course
 * and student ids arrive as intent extras. The course's sections are copied out of the repository,
 * sorted with OrdenComparator, and handed to GameSectionsAdapter along with the current student id
 * from StudentProvider. Tapping a section opens GamesScreen for a result, passing on the intent's
 * course and student ids and the section id. On return, or on reload, the adapter is refreshed so
 * the new labels reflect games viewed in the meantime.
 */
package com.belvotia.alumnos.screens.games.sections;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.entities.repository.CourseRepository;
import com.belvotia.alumnos.screens.BaseActivity;
import com.belvotia.alumnos.screens.games.sections.games.GamesScreen;
import com.belvotia.alumnos.utils.OrdenComparator;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameSectionsScreen extends BaseActivity implements GameSectionsAdapter.ItemClickListener {

    /**
     * These keys are read from this screen's intent and also reused as keys on the intent that
     * opens GamesScreen.
     */
    public static final String PARAM_STUDENT_ID = "param_student_id";
    public static final String PARAM_COURSE_ID = "param_course_id";
    public static final String PARAM_IS_BOOK = "param_is_book";

    private String courseId;
    private String studentId;
    private GameSectionsAdapter adapter;

    /**
     * onActivityResult matches this code to know that GamesScreen has closed.
     */
    private static final int REQUEST_GAMES_SCREEN = 1015;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_games_sections);

        courseId = getIntent().getStringExtra(PARAM_COURSE_ID);
        studentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
        boolean isBook = getIntent().getBooleanExtra(PARAM_IS_BOOK, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        ImageView toolbarBack = findViewById(R.id.toolbar_back);

        if (isBook) {
            toolbarTitle.setText(getString(R.string.books_title));
        } else {
            toolbarTitle.setText(getString(R.string.games_title));
        }

        setSupportActionBar(toolbar);
        toolbarBack.setOnClickListener(v -> onBackPressed());

        loadData();
    }

    private void loadData() {
        CourseRepository repository = new CourseRepository();
        RealmList<GameSectionData> gameSections = repository.get(courseId).getGameSections();
        // Sorting a copy leaves the repository's RealmList in its stored order.
        List<GameSectionData> list = new ArrayList<>(gameSections);
        Collections.sort(list, new OrdenComparator());
        // The adapter checks viewed games against this id from StudentProvider, not the studentId
        // extra that onItemClicked passes on.
        String student = StudentProvider.getCurrentStudentId(this);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        adapter = new GameSectionsAdapter(student, this, this, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(int position, GameSectionData item) {
        Intent intent = new Intent(this, GamesScreen.class);
        intent.putExtra(PARAM_COURSE_ID, courseId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        // The section id goes under a literal key rather than one of the PARAM constants.
        intent.putExtra("param_game_section_id", item.getId());
        startActivityForResult(intent, REQUEST_GAMES_SCREEN);
    }

    @Override
    public void reload() {
        // A full refresh re-runs onBindViewHolder for every visible row, so each row's label and
        // image are worked out again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The refresh runs whatever the result code is, because games may have been viewed even if
        // GamesScreen was left with Back.
        if (requestCode == REQUEST_GAMES_SCREEN && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
