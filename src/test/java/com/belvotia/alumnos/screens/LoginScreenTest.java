package com.belvotia.alumnos.screens;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.screens.home.HomeScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /** Types the user's name and password on the login screen and taps the button, as a user would. */
    public static AppDriver logIn(AppDriver app, String username, String password) {
        LoginScreen_ login = app.current(LoginScreen_.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return app.settle();
    }

    @Test
    public void logsInAgainstTheServerAndShowsTheStudents() {
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1");
        HomeScreen_ home = app.current(HomeScreen_.class);
        RecyclerView list = home.findViewById(R.id.students_list);
        assertEquals(2, list.getAdapter().getItemCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.row_student_name)).getText()).append(" / ").append(
                    ((TextView) list.getChildAt(i).findViewById(R.id.row_student_course)).getText()).append(';');
        }
        assertEquals("Lucia Sanz / Emma;Marc Sanz / Sam;", names.toString());
    }
}
