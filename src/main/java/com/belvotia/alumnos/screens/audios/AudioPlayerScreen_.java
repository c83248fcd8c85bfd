/*
 * This is the class the audio player is launched as. It copies intent extras into
 * AudioPlayerScreen's fields, binds the player and progress views, and sends downloadImage to a
 * background executor and loadBackgroundImage to the UI thread. onCreate registers the view
 * listener and reads the extras before super.onCreate, then sets the layout, which binds the
 * views. IntentBuilder_ writes extras under the same keys that injectExtras_ reads. It starts the
 * screen from a support fragment, a platform fragment or a context.
 */
package com.belvotia.alumnos.screens.audios;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.android.exoplayer2.ui.PlayerView;
import com.belvotia.alumnos.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioPlayerScreen_
    extends AudioPlayerScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * These values equal the PARAM_ constants of AudioPlayerScreen, so intents built either way
     * are read the same.
     */
    public static final String AUDIO_NAME_EXTRA = "param_audio_name";
    public static final String AUDIO_TITLE_STR_EXTRA = "param_audio_title";
    public static final String STUDENT_ID_EXTRA = "param_student_id";
    public static final String URL_AUDIO_EXTRA = "param_url_audio";
    public static final String IS_DOWNLOADED_EXTRA = "param_audio_downloaded";
    public static final String IMAGE_AUDIO_EXTRA = "param_image_audio";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary notifier is active while init_ registers this screen as a listener, and
        // the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The extras are already injected when the parent's onCreate starts the audio service.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so playerView and progressBar are bound
        // before onStart binds the service. The service's connection callback uses both views.
        setContentView(R.layout.screen_audio_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras inside init_ means the fields hold the intent values before any lifecycle
        // code in the parent uses them.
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

    public static AudioPlayerScreen_.IntentBuilder_ intent(Context context) {
        return new AudioPlayerScreen_.IntentBuilder_(context);
    }

    public static AudioPlayerScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new AudioPlayerScreen_.IntentBuilder_(fragment);
    }

    public static AudioPlayerScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AudioPlayerScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the two views are bound and nothing else runs here; playback setup waits for the
        // service connection instead.
        playerView = hasViews.internalFindViewById(R.id.playerView);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no bundle, every field keeps its default: null strings and isDownloaded false.
        if (extras_!= null) {
            // Each key is read only if present, so an absent extra keeps the field's current value
            // instead of resetting it. This matters when setIntent injects the extras again.
            if (extras_.containsKey(IMAGE_AUDIO_EXTRA)) {
                imageAudio = extras_.getString(IMAGE_AUDIO_EXTRA);
            }
            if (extras_.containsKey(URL_AUDIO_EXTRA)) {
                urlAudio = extras_.getString(URL_AUDIO_EXTRA);
            }
            if (extras_.containsKey(IS_DOWNLOADED_EXTRA)) {
                isDownloaded = extras_.getBoolean(IS_DOWNLOADED_EXTRA);
            }
            if (extras_.containsKey(AUDIO_NAME_EXTRA)) {
                audioName = extras_.getString(AUDIO_NAME_EXTRA);
            }
            if (extras_.containsKey(AUDIO_TITLE_STR_EXTRA)) {
                audioTitleStr = extras_.getString(AUDIO_TITLE_STR_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again updates the fields, but this method does nothing else, so
        // playback is not restarted.
        injectExtras_();
    }

    @Override
    void loadBackgroundImage(final Drawable imageDrawable) {
        // Posts the parent's method to the main thread with an empty id and no delay, so it can be
        // called from downloadImage's worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerScreen_.super.loadBackgroundImage(imageDrawable);
            }

        }, 0L);
    }

    @Override
    void downloadImage(final String urlImage) {
        // Runs the parent's download on the background executor with an empty id, zero delay and
        // an empty serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The parent method ends by calling loadBackgroundImage, which this class has
                    // redirected to the UI thread.
                    AudioPlayerScreen_.super.downloadImage(urlImage);
                } catch (Throwable e) {
                    // Anything thrown on the worker, including runtime errors, is passed to the
                    // default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AudioPlayerScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AudioPlayerScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AudioPlayerScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AudioPlayerScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is the support fragment first, then the platform fragment, then an
            // Activity context. A plain context starts the screen without a result.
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
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public AudioPlayerScreen_.IntentBuilder_ imageAudio(String imageAudio) {
            return super.extra(IMAGE_AUDIO_EXTRA, imageAudio);
        }

        public AudioPlayerScreen_.IntentBuilder_ urlAudio(String urlAudio) {
            return super.extra(URL_AUDIO_EXTRA, urlAudio);
        }

        /**
         * With isDownloaded true the screen plays the local file named by audioName, so the two
         * extras belong together.
         */
        public AudioPlayerScreen_.IntentBuilder_ isDownloaded(boolean isDownloaded) {
            return super.extra(IS_DOWNLOADED_EXTRA, isDownloaded);
        }

        public AudioPlayerScreen_.IntentBuilder_ audioName(String audioName) {
            return super.extra(AUDIO_NAME_EXTRA, audioName);
        }

        public AudioPlayerScreen_.IntentBuilder_ audioTitleStr(String audioTitleStr) {
            return super.extra(AUDIO_TITLE_STR_EXTRA, audioTitleStr);
        }

        public AudioPlayerScreen_.IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

    }

}
