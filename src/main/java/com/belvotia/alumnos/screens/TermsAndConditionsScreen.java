/*
 * Shows the terms and conditions as a bundled HTML page in a WebView, under a custom toolbar whose
 * back icon closes the screen. The page is chosen from the device's default locale once the views
 * are bound, and any language outside the supported list gets English.
 */
package com.belvotia.alumnos.screens;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belvotia.alumnos.R;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.screen_terms_and_conditions)
public class TermsAndConditionsScreen extends AppCompatActivity {

	@ViewById
	Toolbar toolbar;
	@ViewById
	WebView webView;
	@ViewById
	TextView toolbarTitle;
	@ViewById
	ImageView toolbarBack;


	@AfterViews
	void init() {
		// Toolbar
		setSupportActionBar(toolbar);
		// Raises the toolbar above its sibling views so the page does not draw over it.
		toolbar.bringToFront();
		// The action bar title is hidden so only the custom toolbarTitle text appears.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbarTitle.setText(getString(R.string.terms_and_conditions_title));
		toolbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Webview
		webView.getSettings().setJavaScriptEnabled(true);
		String lang = Locale.getDefault().getLanguage();
		String locale = Locale.getDefault().toString();
		String userLanguage = "en";
		// Only the listed language codes are used, and any other device language keeps "en". For
		// example, a German device (lang "de") loads en-terms.html, while "fr_CA" loads
		// fr-terms.html because only the language part is checked.
		if (lang.equals("ca") || lang.equals("en") || lang.equals("es") || locale.equals("es_MX") || lang.equals("eu") || lang.equals("fr") || lang.equals("gl") || lang.equals("it") || lang.equals("nl")) {
			userLanguage = lang;
		}
		// Mexican Spanish overrides the plain language code, so a device set to es_MX loads
		// es_MX-terms.html rather than es-terms.html.
		if (locale.equals("es_MX")) {
			userLanguage = locale;
		}
		String htmlUrl = "file:///android_asset/terms/" + userLanguage + "-terms.html";
		try {
			webView.loadUrl(htmlUrl);
		} catch (Exception ignored) {
			webView.loadUrl("file:///android_asset/terms/en-terms.html");
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home item is the action bar's up button and is handled exactly like the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
