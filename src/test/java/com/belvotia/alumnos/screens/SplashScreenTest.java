package com.belvotia.alumnos.screens;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void showsTheVersionAndGoesOnToLoginWhenNoServerAnswers() {
        System.setProperty("api.url", "http://127.0.0.1:9/");
        AppDriver app = new AppDriver();
        app.start();
        SplashScreen_ splash = (SplashScreen_) app.current();
        assertEquals("v1.0.3", ((TextView) splash.findViewById(R.id.text_version)).getText().toString());
        app.current(LoginScreen_.class);
    }
}
