/*
 * An abstract RelativeLayout that hosts one game step (a Dynamic): it inflates a layout chosen by
 * the subclass and manages the shared background, texture and navigation buttons. Callers
 * construct it, call setMediaStore before setDynamic (which reads images through the media store),
 * then call startDynamic or restore to attach a listener and run the step. setDynamic applies
 * colour, images and button visibility, runs the subclass hook afterDynamic, and posts show to the
 * root view's message queue. The view registers itself as the dynamic's completion listener and
 * forwards completion, errors and button clicks to the DynamicViewListener; clicks arriving before
 * a listener is set are only logged.
 */
package com.belvotia.alumnos.games.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.io.InputStream;

public abstract class DynamicView<T extends Dynamic> extends RelativeLayout implements Dynamic.OnDynamicCompletedListener {

    private static final String TAG = "DynamicView";

    /**
     * Null until setDynamic; startDynamic and restore return early while it is null.
     */
    private T dynamic;
    private GameMediaStore mediaStore;
    /**
     * Set by startDynamic or restore and read by every button handler and forwarding callback,
     * each of which checks for null.
     */
    private DynamicViewListener listener;

    private ImageView bgImage;
    private ImageView textureImage;

    private ImageView audioButton;
    private ImageView backButton;
    private ImageView closeButton;

    private View rootView;
    private ImageView nextButton;
    private ImageView previousButton;

    /**
     * The layout must contain views with every id looked up in initialize, otherwise the
     * setOnClickListener calls there fail on a null view.
     */
    public DynamicView(Context context, @LayoutRes int layoutId) {

        super(context);
        initialize(layoutId);
    }

    /**
     * Requires a media store whenever the dynamic names a background or texture image; visibility
     * rules set here run before afterDynamic so a subclass can still override them.
     */
    public void setDynamic(final T dynamic){

        this.dynamic = dynamic;

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it.
        if( !TextUtils.isEmpty(dynamic.getRgb()))
            rootView.setBackgroundColor(Color.parseColor(dynamic.getRgb()));

        if( !TextUtils.isEmpty(dynamic.getBackgroundImage())) {
            Log.d(TAG, "Background *FOUND!* with value >" + dynamic.getBackgroundImage() + "<");

            // Width comes from the media store per image while height is always the screen height,
            // so the background spans the full screen height; the layout params are applied even
            // when the drawable is null.
            BitmapDrawable backgroundDrawable = (BitmapDrawable) mediaStore.openFullScreenGameDrawable(dynamic.getBackgroundImage());
            int width = mediaStore.getRequiredFullScreenWidth(dynamic.getBackgroundImage());
            int height =  mediaStore.getScreenHeight();

            // Only compares the decoded bitmap size with the requested size in the log.
            if( backgroundDrawable!=null && backgroundDrawable.getBitmap()!=null){
                int finalWidth = backgroundDrawable.getBitmap().getWidth();
                int finalHeight = backgroundDrawable.getBitmap().getHeight();
                Log.d(TAG, "Background " + dynamic.getBackgroundImage() + " final size: " + finalWidth + "," + finalHeight + ", imageSize=" + width + "," + height);
            }

            LayoutParams lp = (LayoutParams) bgImage.getLayoutParams();
            lp.width = width;
            lp.height = height;
            bgImage.setLayoutParams(lp);

            bgImage.setImageDrawable(backgroundDrawable);
        }

        if( !TextUtils.isEmpty(dynamic.getTextureImage())) {
            textureImage.setImageDrawable(mediaStore.openFullScreenGameDrawable(dynamic.getTextureImage()));
            textureImage.setVisibility(VISIBLE);
            Log.d(TAG, "Texture *FOUND!* with value >" + dynamic.getTextureImage() + "<");
        }

        // Only book dynamics keep next/previous; startDynamic and restore later set them again by
        // position.
        if( !getDynamic().isBook()){
            nextButton.setVisibility(INVISIBLE);
            previousButton.setVisibility(INVISIBLE);
        }

        // Question games also lose the close button, even if they are books.
        if( getDynamic().isQuestionGame()){
            nextButton.setVisibility(INVISIBLE);
            previousButton.setVisibility(INVISIBLE);
            closeButton.setVisibility(INVISIBLE);
        }

        // Runs synchronously, before show, so subclass setup is done when show runs.
        afterDynamic();

        // Show on the next pass of the message queue
        rootView.post(new Runnable() {
            // Catching Throwable keeps a failing show from crashing the UI thread; the error is
            // only logged.
            @Override public void run() {
                try {
                    show();
                } catch (Throwable e) {
                    Log.e(TAG, "CANNOT SHOW Dynamic: " + this + " with error " + e.getMessage(), e);
                }
            }
        });
    }

    protected abstract void afterDynamic();
    protected abstract void show();

    /**
     * Empty default; subclasses that run a mini game may override it.
     */
    public void onMiniGameResult(boolean isGameWon) {
        
    }

    @Override
    public void onDynamicCompleted(Dynamic dynamic) {
        Log.d(TAG, "onDynamicCompleted. Listener=" + this.listener);

        if( listener!=null) {
            listener.onDynamicCompleted(dynamic);
        }
    }

    @Override
    public void onDynamicError(Dynamic dynamic) {
        if( listener!=null) listener.onDynamicError(dynamic);
    }

    /**
     * A non-book dynamic starts once: if it is no longer idle the call returns. Books may be
     * started again. Example: a book at position 0 of 3 gets previous INVISIBLE and next VISIBLE;
     * at position 2, previous VISIBLE and next INVISIBLE.
     */
    public void startDynamic(final DynamicViewListener listener, boolean isFirstDynamic, boolean isLastDynamic) {
        if( dynamic==null) return;

        if( !dynamic.isIdle() && !dynamic.isBook()){
            Log.d(TAG, "startDynamic: dynamic already started");
            return;
        }

        previousButton.setVisibility(dynamic.isBook() && !isFirstDynamic ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(dynamic.isBook() && !isLastDynamic ? VISIBLE : INVISIBLE);


        Log.d(TAG, "startDynamic. Starting dynamic of type " + dynamic.getType());

        // The listener is stored and the callback attached before start, so a completion raised
        // during start already reaches the listener.
        this.listener = listener;
        this.dynamic.setOnDynamicCompletedListener(this);
        this.dynamic.start();
    }

    /**
     * Unlike startDynamic there is no idle check; it reattaches the listener and restarts only a
     * dynamic that reports isStarted, while an idle one is left for startDynamic.
     */
    public void restore(final DynamicViewListener listener, boolean isFirstDynamic, boolean isLastDynamic) {
        if( dynamic==null) return;

        previousButton.setVisibility(dynamic.isBook() && !isFirstDynamic ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(dynamic.isBook() && !isLastDynamic ? VISIBLE : INVISIBLE);

        Log.d(TAG, "resume. Resuming dynamic of type " + dynamic.getType() + " and state=" + dynamic.getState());

        this.listener = listener;
        this.dynamic.setOnDynamicCompletedListener(this);

        if( this.dynamic.isStarted()){

            // show and start are posted together so the view is shown before the dynamic runs
            // again.
            rootView.post(new Runnable() {
                @Override public void run() {
                    try {
                        show();
                        DynamicView.this.dynamic.start();
                    } catch (Throwable e) {
                        Log.e(TAG, "CANNOT SHOW Dynamic: " + this + " with error " + e.getMessage(), e);
                    }
                }
            });
        }
    }

    public void setMediaStore(GameMediaStore mediaStore){

        this.mediaStore = mediaStore;
    }

    public GameMediaStore getMediaStore(){

        return mediaStore;
    }

    public T getDynamic() {
        return dynamic;
    }

    private void initialize(@LayoutRes int layoutId){

        inflate(getContext(), layoutId, this);

        rootView = findViewById(R.id.view_dynamic_root_view);

        bgImage = findViewById(R.id.view_dynamic_bg_image);
        textureImage = findViewById(R.id.view_dynamic_texture_image);

        backButton = findViewById(R.id.view_dynamic_back_button);
        backButton.setOnClickListener(v -> {if( listener!=null) listener.onBackButtonClicked(DynamicView.this); else Log.w(TAG, "back. Listener is null");});

        closeButton = findViewById(R.id.view_dynamic_close_button);
        closeButton.setOnClickListener(v -> {if( listener!=null) listener.onCloseButtonClicked(DynamicView.this); else Log.w(TAG, "close. Listener is null");});

        audioButton = findViewById(R.id.view_dynamic_audio_button);
        audioButton.setOnClickListener(v -> {if( listener!=null) listener.onAudioButtonClicked(DynamicView.this); else Log.w(TAG, "audio. Listener is null");});

        nextButton = findViewById(R.id.view_dynamic_next_button);
        nextButton.setOnClickListener(v -> {if( listener!=null) listener.onNextButtonClicked(DynamicView.this); else Log.w(TAG, "next. Listener is null");});

        previousButton = findViewById(R.id.view_dynamic_previous_button);
        previousButton.setOnClickListener(v -> {if( listener!=null) listener.onPreviousButtonClicked(DynamicView.this); else Log.w(TAG, "previous. Listener is null");});
    }


    protected ImageView getBackButton(){
        return backButton;
    }
    protected ImageView getAudioButton(){
        return audioButton;
    }
    protected ImageView getCloseButton(){
        return closeButton;
    }
    public ImageView getBgImageView(){
        return bgImage;
    }

    public int getBgImageWidth(){
        return bgImage.getWidth();
    }

    public int getBgImageHeight(){
        return bgImage.getHeight();
    }

    /**
     * inJustDecodeBounds reads only the image header, so no bitmap memory is allocated; any
     * Throwable while opening or decoding yields 0, and the stream is closed in finally either
     * way.
     */
    public int getBgImageOriginalWidth(){

        InputStream in = null;
        try {
            in = getMediaStore().openGameFileStream(dynamic.getBackgroundImage());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            return options.outWidth;

        } catch (Throwable e) {
            Log.e(TAG, "openGameDrawable: error opening drawable. fileName: " + dynamic.getBackgroundImage(), e);
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Same bounds-only decode as the width getter; each call reopens and rereads the file.
     */
    public int getBgImageOriginalHeight(){

        InputStream in = null;
        try {
            in = getMediaStore().openGameFileStream(dynamic.getBackgroundImage());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            return options.outHeight;

        } catch (Throwable e) {
            Log.e(TAG, "openGameDrawable: error opening drawable. fileName: " + dynamic.getBackgroundImage(), e);
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Empty default; subclasses may override to handle the system back key.
     */
    public void onBackPressed(){

    }

    /**
     * Requires setDynamic to have been called first; with no dynamic, getDynamic returns null and
     * this throws.
     */
    public void destroy(){

        getDynamic().destroy();
    }

    // Callbacks for the view's buttons and the dynamic's completion
    public interface DynamicViewListener extends Dynamic.OnDynamicCompletedListener {

        /**
         * Each method receives the view whose button was clicked, so one listener can serve
         * several views.
         */
        void onCloseButtonClicked(DynamicView view);
        void onAudioButtonClicked(DynamicView view);
        void onBackButtonClicked(DynamicView view);
        void onNextButtonClicked(DynamicView view);
        void onPreviousButtonClicked(DynamicView view);
    }
}
