/*
 * Extends VideosScreen with the wiring it relies on: it reads the course and student ids from the
 * launching intent, binds the layout's views once content is set, and reroutes four methods so
 * that their base versions run on the UI thread or on a background thread. Creation injects the
 * extras before the base onCreate runs, then sets the screen_videos layout. Setting the layout
 * notifies onViewChanged, which looks up the views and only then calls init(). IntentBuilder_ is
 * how callers start the screen; it stores the two ids under the same keys that injectExtras_
 * reads.
 */
package com.belvotia.alumnos.screens.videos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.progressButton.InnerTextGrowingCircle;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideosScreen_ extends VideosScreen implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that every setContentView overload fires, so onViewChanged runs after
     * each content change and not only the first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in while init_ runs, so that the listener
        // registration inside it lands on this instance's notifier; the previous notifier is
        // restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so courseId and studentId are already set
        // when the base class's creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the views and calls init().
        setContentView(R.layout.screen_videos);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected type is not verified here; a view of the wrong
        // type fails at the cast in onViewChanged.
        return (T) findViewById(id);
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

    public static VideosScreen_.IntentBuilder_ intent(Context context) {
        return new VideosScreen_.IntentBuilder_(context);
    }

    public static VideosScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new VideosScreen_.IntentBuilder_(fragment);
    }

    public static VideosScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VideosScreen_.IntentBuilder_(supportFragment);
    }

    public static final String COURSE_ID_EXTRA = "param_course_id";

    public static final String STUDENT_ID_EXTRA = "param_student_id";

    /**
     * Each view field is looked up by id and init() comes last, so it runs with all five fields
     * assigned; a view id missing from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarBack = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_back));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        videosList = ((RecyclerView) hasViews.internalFindViewById(R.id.videos_list));
        init();
    }

    /**
     * Each id is overwritten only when its key is present. A missing key or an absent extras
     * bundle leaves the field unchanged; for example, a new intent carrying only param_course_id
     * keeps the old studentId.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COURSE_ID_EXTRA)) {
                courseId = (extras_.getString(COURSE_ID_EXTRA));
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = (extras_.getString(STUDENT_ID_EXTRA));
            }
        }
    }

    /**
     * Replacing the intent re-reads its extras, so later reads of courseId and studentId follow
     * the new intent.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void changeProgressImage(final ImageView target,final boolean isDownloading,final boolean alreadyDownloaded) {
        // Posts the base implementation to the UI thread with no delay; the two methods below do
        // the same, so all three can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideosScreen_.super.changeProgressImage(target, isDownloading, alreadyDownloaded);
            }
        }, 0L);
    }

    @Override
    public void updateProgressView(final long max,final long progress,final InnerTextGrowingCircle view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideosScreen_.super.updateProgressView(max, progress, view);
            }
        }, 0L);
    }

    @Override
    public void updateVideo(final String id,final boolean isDownloaded) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideosScreen_.super.updateVideo(id, isDownloaded);
            }
        }, 0L);
    }

    @Override
    public void downloadVideo(final String url,final String id,final View view) {
        // The base download runs as a background executor task. Any Throwable is handed to the
        // default uncaught-exception handler, so it surfaces as it would on an ordinary thread
        // instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VideosScreen_.super.downloadVideo(url, id, view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent; the constructor used decides which caller receives the result in
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideosScreen_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, VideosScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VideosScreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideosScreen_.class);
            fragmentSupport = fragment;
        }

        /**
         * Starts from the most specific caller (support fragment, then framework fragment, then
         * Activity context), so onActivityResult reaches that caller. Any other Context can only
         * use startActivity, and the request code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode, lastOptions);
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
         * These two setters store the ids under the same literal keys as COURSE_ID_EXTRA and
         * STUDENT_ID_EXTRA, which injectExtras_ reads back; changing one string without the other
         * means the id never arrives.
         */
        public VideosScreen_.IntentBuilder_ courseId(String courseId) {
            return super.extra("param_course_id", courseId);
        }

        public VideosScreen_.IntentBuilder_ studentId(String studentId) {
            return super.extra("param_student_id", studentId);
        }

    }

}
