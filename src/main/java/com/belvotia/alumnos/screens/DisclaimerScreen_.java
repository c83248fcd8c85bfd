/*
 * Concrete DisclaimerScreen that binds its views, connects its button clicks and then calls init,
 * plus a builder for starting it. onCreate makes this instance's notifier current while init_
 * registers the activity as its listener, then restores the previous notifier and sets the layout.
 * Each setContentView variant then notifies the listener, whose onViewChanged looks up the views,
 * attaches the click handlers and runs init. IntentBuilder_ remembers whether it came from a
 * context, a platform fragment or a support fragment, and startForResult launches through
 * whichever it holds.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisclaimerScreen_
        extends DisclaimerScreen
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that receives this activity's registration and later fires
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier before init_ makes the static registration land on this instance's
        // notifier. Restoring it afterwards puts back whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so the views are bound and init runs
        // during onCreate.
        setContentView(R.layout.screen_disclaimer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the receiving field's type decides T, so a view of the wrong type
        // fails with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        toolbarTitle = hasViews.internalFindViewById(R.id.toolbar_title);
        toolbarBack = hasViews.internalFindViewById(R.id.toolbar_back);
        webView = hasViews.internalFindViewById(R.id.web_view);
        scrollView = hasViews.internalFindViewById(R.id.scroll_view);
        disclaimerBtn = hasViews.internalFindViewById(R.id.disclaimer_btn);
        rejectBtn = hasViews.internalFindViewById(R.id.reject_btn);
        // Click handlers are attached only when the layout contains the button. init runs last, so
        // it sees every field already assigned.
        if (disclaimerBtn != null) {
            disclaimerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisclaimerScreen_.this.disclaimerBtnClick();
                }
            });
        }
        if (rejectBtn != null) {
            rejectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisclaimerScreen_.this.rejectBtnClick();
                }
            });
        }
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DisclaimerScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DisclaimerScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DisclaimerScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, so the result goes to
            // that fragment's onActivityResult. An Activity context receives the result itself,
            // and any other context starts the activity plainly with no result delivered.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
