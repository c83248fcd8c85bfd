/*
 * Connects HomeScreen to the AndroidAnnotations runtime and gives callers a builder for starting
 * it. onCreate installs this activity's view-change notifier, registers the activity and reads the
 * "Disclaimer" extra. It then calls setContentView, whose overrides notify listeners, so
 * onViewChanged looks up the four views and calls init. IntentBuilder_ starts the screen from a
 * Context, a platform fragment or a support fragment, and its showDisclaimer method sets the same
 * extra that injectExtras_ reads.
 */
package com.belvotia.alumnos.screens.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeScreen_
    extends HomeScreen
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs, so registrations made then
        // attach to this activity, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView notifies
        // onViewChanged, so init runs as the last step of onCreate.
        setContentView(R.layout.screen_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static HomeScreen_.IntentBuilder_ intent(Context context) {
        return new HomeScreen_.IntentBuilder_(context);
    }

    public static HomeScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HomeScreen_.IntentBuilder_(fragment);
    }

    public static HomeScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HomeScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the fields HomeScreen uses by layout id before init reads them; init would fail on
        // any id missing from screen_home.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        toolbarBack = hasViews.internalFindViewById(R.id.toolbar_back);
        toolbarLogout = hasViews.internalFindViewById(R.id.toolbar_logout);
        studentsList = hasViews.internalFindViewById(R.id.students_list);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with no "Disclaimer" key, showDisclaimer keeps its current value,
        // which starts as false.
        if (extras_!= null) {
            if (extras_.containsKey(HomeScreen_.SHOW_DISCLAIMER_EXTRA)) {
                showDisclaimer = extras_.getBoolean(SHOW_DISCLAIMER_EXTRA);
            }
        }
    }

    /**
     * A new intent updates showDisclaimer, but init does not run again, so the new value only
     * matters if init runs later.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public final static String SHOW_DISCLAIMER_EXTRA = "Disclaimer";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeScreen_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, HomeScreen_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), HomeScreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeScreen_.class);
            supportFragment = fragment;
        }

        /**
         * The start is routed through the support fragment first, then the platform fragment, then
         * an Activity context. A plain Context can't receive results, so it starts the activity
         * normally and the request code is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the same key that injectExtras_ reads, so the value reaches
         * HomeScreen.showDisclaimer.
         */
        public HomeScreen_.IntentBuilder_ showDisclaimer(boolean showDisclaimer) {
            return super.extra(SHOW_DISCLAIMER_EXTRA, showDisclaimer);
        }

    }

}
