package com.belvotia.alumnos.screens.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.screens.LoginScreenTest;
import com.belvotia.alumnos.screens.LoginScreen_;
import com.belvotia.alumnos.screens.audios.AudiosScreen_;
import com.belvotia.alumnos.screens.games.map.MapScreen;
import com.belvotia.alumnos.screens.games.sections.GameSectionsScreen;
import com.belvotia.alumnos.screens.home.HomeScreen_;
import com.belvotia.alumnos.screens.videos.VideosScreen_;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseScreenTest {
    /** Logs in as family and taps the student's row in the students list (0 Lucia, 1 Marc), as a user would. */
    public static CourseScreen_ openCourse(AppDriver app, int student) {
        LoginScreenTest.logIn(app.launch(), "family", "family1");
        return tapStudent(app, student);
    }

    private static CourseScreen_ tapStudent(AppDriver app, int student) {
        RecyclerView students = app.current(HomeScreen_.class).findViewById(R.id.students_list);
        students.getChildAt(student).performClick();
        return app.current(CourseScreen_.class);
    }

    /** Taps the button of the popup on top, as a user would; returns the popup's class name. */
    public static String tapPopup(AppDriver app, int button) {
        List<Fragment> shown = ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments();
        DialogFragment popup = (DialogFragment) shown.get(shown.size() - 1);
        popup.getDialog().findViewById(button).performClick();
        app.settle();
        return popup.getClass().getSimpleName();
    }

    /** The last activity report the server accepted, once it has come after `before` calls; its times taken out. */
    public static JsonObject report(AppDriver app, int before) {
        List<String> received = AppDriver.server().received;
        app.until(() -> received.size() > before && received.get(received.size() - 1).startsWith("RegisterActivity "));
        JsonObject report = new JsonParser().parse(received.get(received.size() - 1).substring("RegisterActivity ".length())).getAsJsonObject();
        assertTrue(report.remove("StartTime") != null && report.remove("EndTime") != null);
        return report;
    }

    /** Taps the button and returns the screen it opens, then goes back to the course. */
    private static Activity open(AppDriver app, CourseScreen_ course, int button, Class<? extends Activity> type) {
        course.findViewById(button).performClick();
        Activity opened = app.current(type);
        app.back().current(CourseScreen_.class);
        return opened;
    }

    /**
     * J12: Marc's course (no videos, audios he has not heard, a game map) and Lucia's (books, no map): the student,
     * the "new" labels and what each of the three buttons opens.
     */
    @Test
    public void showsTheStudentAndOpensEachButtonsContent() {
        AppDriver app = new AppDriver();
        CourseScreen_ course = openCourse(app, 1);
        assertEquals("Marc Sanz", ((TextView) course.findViewById(R.id.course_student_name)).getText().toString());
        assertEquals("Sam", ((TextView) course.findViewById(R.id.course_student_course)).getText().toString());
        assertEquals(View.GONE, course.findViewById(R.id.first_new_label).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.second_new_label).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.third_new_label).getVisibility());
        open(app, course, R.id.course_second_btn, AudiosScreen_.class);
        Activity map = open(app, course, R.id.course_third_btn, MapScreen.class);
        assertEquals("map1", map.getIntent().getStringExtra(MapScreen.PARAM_GAME_MAP));
        for (String image : new String[]{"map1_0_front", "map1_0_back", "map1_2_front", "map1_2_back"}) {
            assertTrue(image, UtilsFiles.existsFile(course, image, UtilsFiles.MEDIA_TYPE_IMAGE));
        }

        course.findViewById(R.id.toolbar_back).performClick();
        course = tapStudent(app.settle(), 0);
        assertEquals("s1", open(app, course, R.id.course_first_btn, VideosScreen_.class).getIntent().getStringExtra("param_student_id"));
        assertTrue(open(app, course, R.id.course_second_btn, GameSectionsScreen.class).getIntent()
                .getBooleanExtra(GameSectionsScreen.PARAM_IS_BOOK, false));
        assertEquals("c1", open(app, course, R.id.course_third_btn, GameSectionsScreen.class).getIntent()
                .getStringExtra(GameSectionsScreen.PARAM_COURSE_ID));

        course.findViewById(R.id.toolbar_logout).performClick();
        app.settle();
        assertEquals("LogoutPopup", tapPopup(app, R.id.dialog_button_positive));
        app.current(LoginScreen_.class);
    }

    /** J12: a tap on the photo picks an image, which is sent with the student's id and then shown. */
    @Test
    public void sendsAPickedPhotoAndShowsIt() throws Exception {
        AppDriver app = new AppDriver();
        CourseScreen_ course = openCourse(app, 0);
        course.findViewById(R.id.course_screen_image).performClick();
        // The host's part: the picker the app asks for returns the image the user picks.
        ShadowActivity.IntentForResult pick = shadowOf(course).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(course.getCacheDir(), "picked.png");
        Files.copy(new File("stubs/data/media/thumb_v2.png").toPath(), picked.toPath());
        int before = AppDriver.server().received.size();
        shadowOf(course).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        app.settle();

        String sent = AppDriver.server().received.get(before);
        assertTrue(sent, sent.startsWith("UploadPhoto ") && sent.contains("name=\"StudentId\"") && sent.contains("\r\n\r\ns1\r\n"));
        ImageView photo = course.findViewById(R.id.course_screen_image);
        byte[] image = Files.readAllBytes(picked.toPath());
        assertEquals(BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(0, 0),
                ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
