/*
 * Shows the terms in a WebView, loaded from a bundled HTML asset chosen by the device language. It
 * returns RESULT_OK when the user accepts, or RESULT_CANCELED when the user rejects or backs out.
 * Both buttons stay disabled until the end of the scroll view is within reach, so the user must
 * reach the bottom of the terms before answering.
 */
package com.belvotia.alumnos.screens;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belvotia.alumnos.R;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.screen_disclaimer)
public class DisclaimerScreen extends AppCompatActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    ImageView toolbarBack;
    @ViewById
    WebView webView;
    @ViewById(R.id.scroll_view)
    ScrollView scrollView;
    @ViewById
    LinearLayout disclaimerBtn;
    @ViewById
    LinearLayout rejectBtn;

    /**
     * Runs once the views are bound; it sets up the toolbar with no title and no back arrow, then
     * loads the terms and attaches the enabling check.
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.terms_and_conditions_title));
        toolbarBack.setVisibility(View.GONE);

        disclaimerBtn.setEnabled(false);
        rejectBtn.setEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);

        String language = Locale.getDefault().getLanguage();
        String locale = Locale.getDefault().toString();

        // Languages outside this list fall back to English. For example, a de_DE device loads
        // en-terms.html, es_MX gets es_MX-terms.html, and other Spanish locales get es-terms.html.
        if (!language.equals("ca")
                &&!language.equals("en")
                &&!language.equals("es")
                &&!locale.equals("es_MX")
                &&!language.equals("eu")
                &&!language.equals("fr")
                &&!language.equals("gl")
                &&!language.equals("it")
                &&!language.equals("nl")) {
            language = "en";
        }

        String url;
        if (locale.equals("es_MX")) {
            url = "file:///android_asset/terms/" + locale + "-terms.html";
        } else {
            url = "file:///android_asset/terms/" + language + "-terms.html";
        }

        // If loadUrl throws, the English asset is loaded instead.
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            webView.loadUrl("file:///android_asset/terms/en-terms.html");
        }

        // Buttons become usable once the end of the terms is (nearly) in view: after a scroll, or at a layout when
        // the terms fit on the screen
        ViewTreeObserver.OnScrollChangedListener nearEnd = () -> {

            // Pixels between the visible bottom and the end of the content. With the last child
            // ending at 2000, a height of 800 and a scrollY of 1150, this is 50, which passes the
            // 100-pixel threshold.
            int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

            // Once enabled, the buttons are never disabled again by this check.
            if (diff <= 100) {
                disclaimerBtn.setEnabled(true);
                rejectBtn.setEnabled(true);
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(nearEnd);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(nearEnd::onScrollChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back, the toolbar home item and reject all end here, giving the caller RESULT_CANCELED.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        super.onBackPressed();
    }

    @Click(R.id.disclaimer_btn)
    public void disclaimerBtnClick() {
        // Acceptance is the only path that reports RESULT_OK.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Click(R.id.reject_btn)
    public void rejectBtnClick() {
        onBackPressed();
    }
}
