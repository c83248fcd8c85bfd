/*
 * Subclass of the login activity that wires it up through AndroidAnnotations. Before
 * super.onCreate it registers itself on its own view-change notifier and copies the fromError
 * extra from the launching intent. Setting the login layout then makes the notifier call
 * onViewChanged. That callback looks up the input fields and buttons, attaches click handlers that
 * forward to the parent's methods, and finally calls init(), so init sees bound views and the
 * injected flag. IntentBuilder_ builds launch intents for this activity and carries the fromError
 * flag as an extra.
 */
package com.belvotia.alumnos.screens;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginScreen_ extends LoginScreen implements HasViews, OnViewChangedListener {

    /**
     * Intent extra key used both when reading in injectExtras_ and when writing in
     * IntentBuilder_.fromError, so both sides must share this constant.
     */
    public static final String FROM_ERROR_EXTRA = "fromError";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own during init_ and super.onCreate,
        // so the registration made in init_ lands on onViewChangedNotifier_; the previous notifier
        // is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView below, which fires
        // onViewChanged and with it init().
        setContentView(R.layout.screen_login_v2);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Must run before super.onCreate so that fromError already holds the intent value when the
     * parent's setup runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so any later layout change binds the
        // views and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginScreen_.IntentBuilder_ intent(Context context) {
        return new LoginScreen_.IntentBuilder_(context);
    }

    public static LoginScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginScreen_.IntentBuilder_(fragment);
    }

    public static LoginScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LoginScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These three lookups are cast without a null check, while the buttons below are plain
        // views that get listeners only if the layout contains them.
        coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout);
        loginUsername = (EditText) hasViews.internalFindViewById(R.id.login_username);
        loginPassword = (EditText) hasViews.internalFindViewById(R.id.login_password);
        View view_login_btn = hasViews.internalFindViewById(R.id.login_btn);
        View view_login_terms_and_conditions = hasViews.internalFindViewById(R.id.login_terms_and_conditions);
        View view_games_btn = hasViews.internalFindViewById(R.id.games_btn);

        if (view_login_btn != null) {
            view_login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginBtn();
                }
            });
        }
        if (view_login_terms_and_conditions != null) {
            view_login_terms_and_conditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    termsAndConditionsClick();
                }
            });
        }
        if (view_games_btn != null){
            view_games_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   gamesClick();
                }
            });
        }
        // Called last so the parent's init runs with coordinatorLayout, loginUsername and
        // loginPassword already assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing bundle or a missing key leaves fromError at its current value rather than
            // resetting it to false.
            if (extras_.containsKey(FROM_ERROR_EXTRA)) {
                fromError = extras_.getBoolean(FROM_ERROR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<LoginScreen_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, then platform fragment, then an Activity
         * context; a plain Context falls back to startActivity, where requestCode is unused and no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the flag under FROM_ERROR_EXTRA and returns the builder, so calls chain, e.g.
         * intent(context).fromError(true).startForResult(code).
         */
        public LoginScreen_.IntentBuilder_ fromError(boolean fromError) {
            return super.extra(FROM_ERROR_EXTRA, fromError);
        }
    }
}
