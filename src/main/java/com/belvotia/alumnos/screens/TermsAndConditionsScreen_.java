/*
 * This is the class the terms screen is launched as: it binds the annotated fields of
 * TermsAndConditionsScreen to views and supplies the builder used to start it. onCreate installs
 * its own notifier and registers itself as a listener, then sets the layout. Each setContentView
 * call notifies the listeners, and onViewChanged looks up the four views by id and then runs init.
 * Callers get an IntentBuilder_ from one of the intent factory methods, which keeps the fragment,
 * if any, so that a result goes back to it.
 */
package com.belvotia.alumnos.screens;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsAndConditionsScreen_
    extends TermsAndConditionsScreen
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ and super.onCreate run, so the registration in
        // init_ lands on this screen's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, which binds the views and calls init.
        // Before this point the view fields are still null, so init cannot run earlier.
        setContentView(R.layout.screen_terms_and_conditions);
    }

    /**
     * Lets the notifier's listeners resolve views through this activity's own findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the new content is in place. If the
        // content is replaced, the views are bound again and init runs again.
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

    public static TermsAndConditionsScreen_.IntentBuilder_ intent(Context context) {
        return new TermsAndConditionsScreen_.IntentBuilder_(context);
    }

    public static TermsAndConditionsScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new TermsAndConditionsScreen_.IntentBuilder_(fragment);
    }

    public static TermsAndConditionsScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TermsAndConditionsScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids toolbar_title, toolbar_back and web_view map to the matching fields. init is
        // called last because it uses all four views.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        toolbarTitle = hasViews.internalFindViewById(R.id.toolbar_title);
        toolbarBack = hasViews.internalFindViewById(R.id.toolbar_back);
        webView = hasViews.internalFindViewById(R.id.web_view);
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TermsAndConditionsScreen_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used. Both
         * stay null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TermsAndConditionsScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context that builds the intent, and the
            // fragment itself is kept so it can be the one that starts the activity.
            super(fragment.getActivity(), TermsAndConditionsScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TermsAndConditionsScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of preference: support fragment, then platform fragment, then an Activity context.
         * A non-Activity context starts the screen with no result, so requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context that built the intent.
            return new PostActivityStarter(context);
        }

    }

}
