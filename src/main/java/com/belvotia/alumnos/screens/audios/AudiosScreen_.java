/*
 * Subclass of AudiosScreen that supplies what its annotations declare. It reads the course and
 * student ids from the intent extras, binds the view fields after setContentView and then calls
 * init. It also reroutes the @UiThread methods to the main thread and downloadAudio to a
 * background executor. IntentBuilder_ builds the launch intent with those extras and starts it
 * from an activity, from either kind of fragment, or from a plain context.
 */
package com.belvotia.alumnos.screens.audios;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.progressButton.InnerTextGrowingCircle;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudiosScreen_ extends AudiosScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Same strings as PARAM_COURSE_ID and PARAM_STUDENT_ID, so the builder and the injection
     * agree.
     */
    public static final String COURSE_ID_EXTRA = "param_course_id";
    public static final String STUDENT_ID_EXTRA = "param_student_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then puts back the
        // previous notifier once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override below, so views are bound
        // and init runs only after the extras have been injected.
        setContentView(R.layout.screen_audios);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    public static AudiosScreen_.IntentBuilder_ intent(Context context) {
        return new AudiosScreen_.IntentBuilder_(context);
    }

    public static AudiosScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new AudiosScreen_.IntentBuilder_(fragment);
    }

    public static AudiosScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AudiosScreen_.IntentBuilder_(fragment);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null until this lookup runs; init depends on all five being bound.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinator_layout);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        toolbarBack = hasViews.internalFindViewById(R.id.toolbar_back);
        toolbarTitle = hasViews.internalFindViewById(R.id.toolbar_title);
        audiosList = hasViews.internalFindViewById(R.id.audios_list);
        init();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves the field unchanged, so after setIntent with a bundle
        // that lacks a key the old value stays.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PARAM_COURSE_ID)) {
                this.courseId = extras_.getString(PARAM_COURSE_ID);
            }
            if (extras_.containsKey(PARAM_STUDENT_ID)) {
                this.studentId = extras_.getString(PARAM_STUDENT_ID);
            }
        }
    }

    @Override
    public void changeProgressImage(final ImageView progressImage, final boolean isDownloading, final boolean alreadyDownloaded) {
        // Queues the call on the main thread with no delay; the caller returns before the icon
        // changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudiosScreen_.super.changeProgressImage(progressImage, isDownloading, alreadyDownloaded);
            }

        }, 0L);
    }

    @Override
    public void updateProgressView(final long length, final long totalRead, final InnerTextGrowingCircle progressCircle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudiosScreen_.super.updateProgressView(length, totalRead, progressCircle);
            }

        }, 0L);
    }

    @Override
    public void updateAudio(final String audioName, final boolean isDownloaded) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudiosScreen_.super.updateAudio(audioName, isDownloaded);
            }

        }, 0L);
    }

    @Override
    public void downloadAudio(final String url, final String audioName, final View view) {
        // Runs the download body on BackgroundExecutor and passes any Throwable to the thread's
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AudiosScreen_.super.downloadAudio(url, audioName, view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so courseId and studentId follow the new intent; init does not run
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AudiosScreen_.IntentBuilder_>
    {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AudiosScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AudiosScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AudiosScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the framework fragment, then the activity;
         * a plain Context falls back to startActivity, and then no result comes back.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key injectExtras_ reads back into courseId.
         */
        public AudiosScreen_.IntentBuilder_ courseId(String courseId) {
            return super.extra(PARAM_COURSE_ID, courseId);
        }

        public AudiosScreen_.IntentBuilder_ studentId(String studentId) {
            return super.extra(PARAM_STUDENT_ID, studentId);
        }

    }

}
