package com.belvotia.alumnos.games.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card with two children: the first (front) shows at first, the second (back) after a flip. A flip
 * turns the card edge-on around the Y axis, swaps the children there and turns it back. It never
 * flips on touch, so clicks go to its children.
 */
public class EasyFlipView extends FrameLayout {

    private static final long HALF_FLIP_DURATION = 200;

    private boolean backSide;
    private boolean flipping;
    private EasyFlipListener listener;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCameraDistance(8000 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    private void showSide() {
        getChildAt(0).setVisibility(backSide ? INVISIBLE : VISIBLE);
        getChildAt(1).setVisibility(backSide ? VISIBLE : INVISIBLE);
    }

    /**
     * Without animation the sides swap at once and the listener is not called. With it, the
     * listener hears the start now and the end once the card has turned back.
     */
    public void flipTheView(boolean withAnimation) {
        if (!withAnimation) {
            backSide = !backSide;
            showSide();
            return;
        }
        flipping = true;
        if (listener != null) {
            listener.onAnimationStart(this);
        }
        animate().rotationY(90).setDuration(HALF_FLIP_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                backSide = !backSide;
                showSide();
                setRotationY(-90);
                animate().rotationY(0).setDuration(HALF_FLIP_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        flipping = false;
                        if (listener != null) {
                            listener.onAnimationEnd(EasyFlipView.this);
                        }
                    }
                });
            }
        });
    }

    public boolean isBackSide() {
        return backSide;
    }

    public boolean isFlipping() {
        return flipping;
    }

    public void setListener(EasyFlipListener listener) {
        this.listener = listener;
    }

    public interface EasyFlipListener {
        void onAnimationStart(EasyFlipView easyFlipView);

        void onAnimationEnd(EasyFlipView easyFlipView);
    }
}
