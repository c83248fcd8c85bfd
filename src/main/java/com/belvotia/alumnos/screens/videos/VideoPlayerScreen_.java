/*
 * Does the wiring VideoPlayerScreen's annotations ask for. It copies intent extras into the
 * fields, binds playerView and progressBar once a layout is set, then calls init, and
 * IntentBuilder_ starts the screen with those extras. In onCreate, extras are injected and this is
 * registered as a view listener before super.onCreate runs. The window flags set there therefore
 * precede setContentView. Each setContentView then fires onViewChanged, which binds the views and
 * runs init. IntentBuilder_ can start it from a Context, a platform Fragment or an AndroidX
 * Fragment.
 */
package com.belvotia.alumnos.screens.videos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.android.exoplayer2.ui.PlayerView;
import com.belvotia.alumnos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayerScreen_
    extends VideoPlayerScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Same strings as the PARAM_* keys of VideoPlayerScreen.
     */
    public final static String IS_DOWNLOADED_EXTRA = "param_video_downloaded";
    public final static String STUDENT_ID_EXTRA = "param_student_id";
    public final static String URL_VIDEO_EXTRA = "param_url_video";
    public final static String VIDEO_NAME_EXTRA = "param_video_name";
    /**
     * A notifier owned by this activity; every setContentView override notifies through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance the current one and returns the old one.
        // registerOnViewChangedListener in init_ therefore registers here, and the old notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate so requestWindowFeature has already run. It notifies
        // onViewChanged, which calls init.
        setContentView(R.layout.screen_video_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies, so each content change rebinds the views and runs
     * init again.
     */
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

    public static VideoPlayerScreen_.IntentBuilder_ intent(Context context) {
        return new VideoPlayerScreen_.IntentBuilder_(context);
    }

    public static VideoPlayerScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new VideoPlayerScreen_.IntentBuilder_(fragment);
    }

    public static VideoPlayerScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new VideoPlayerScreen_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are assigned before init, which uses playerView directly and progressBar from
        // its player listener.
        playerView = ((PlayerView) hasViews.internalFindViewById(R.id.playerView));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        init();
    }

    private void injectExtras_() {
        // With no extras at all, the fields keep their defaults: null strings and isDownloaded
        // false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // containsKey keeps a field unchanged when its key is absent, rather than overwriting
            // it with a default.
            if (extras_.containsKey(PARAM_URL_VIDEO)) {
                urlVideo = extras_.getString(PARAM_URL_VIDEO);
            }
            if (extras_.containsKey(PARAM_VIDEO_DOWNLOADED)) {
                isDownloaded = extras_.getBoolean(PARAM_VIDEO_DOWNLOADED);
            }
            if (extras_.containsKey(PARAM_VIDEO_NAME)) {
                videoName = extras_.getString(PARAM_VIDEO_NAME);
            }
            if (extras_.containsKey(PARAM_STUDENT_ID)) {
                studentId = extras_.getString(PARAM_STUDENT_ID);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent refreshes the extra fields only; the player built in init is not
        // rebuilt.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoPlayerScreen_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VideoPlayerScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VideoPlayerScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoPlayerScreen_.class);
            fragmentSupport_ = fragment;
        }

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
         * Each setter stores its value under the same key that injectExtras_ reads back.
         */
        public VideoPlayerScreen_.IntentBuilder_ urlVideo(String urlVideo) {
            return super.extra(PARAM_URL_VIDEO, urlVideo);
        }

        public VideoPlayerScreen_.IntentBuilder_ isDownloaded(boolean isDownloaded) {
            return super.extra(PARAM_VIDEO_DOWNLOADED, isDownloaded);
        }

        public VideoPlayerScreen_.IntentBuilder_ videoName(String videoName) {
            return super.extra(PARAM_VIDEO_NAME, videoName);
        }

        public VideoPlayerScreen_.IntentBuilder_ studentId(String studentId) {
            return super.extra(PARAM_STUDENT_ID, studentId);
        }

    }

}
