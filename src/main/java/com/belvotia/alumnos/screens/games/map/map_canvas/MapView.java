/*
 * Draws a vertically scrolling map on a SurfaceView and lets the user scroll it, fling it and tap
 * its games. setup must run before any touch, draw or animation, since it creates the holder, the
 * bar and the Background that every other method reads. setCallback should come before the surface
 * or bitmaps are ready, because bitmap failures and the ready check call the callback without a
 * null check. Touch handlers and the three animators all move the Background and then call draw,
 * which repaints a fill colour, the bar and every section bitmap that overlaps the screen. draw
 * also records which sections are visible, and onClick reads that to hit-test only those sections.
 */
package com.belvotia.alumnos.screens.games.map.map_canvas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.belvotia.alumnos.entities.SectionsMap;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MapView extends SurfaceView implements View.OnTouchListener,
        Background.StateBackground, SurfaceHolder.Callback {
    /**
     * DISTANCE divides the last move step to get the fling's start value. DISTANCE_TIME gives
     * milliseconds per pixel of that step, so a 50 px step flings from -25 to 0 over 20 ms.
     */
    private static final float DISTANCE = 2.0f;
    private static final float DISTANCE_TIME = 0.4f;

    /**
     * Animation durations are distance divided by this, so 850 px of travel takes 1000 ms.
     */
    public static final float PIXELS_PER_MILLI = 0.85f;
    private SurfaceHolder ourHolder;
    private Background background;
    private Paint barPaint;
    private BarTarget bar;
    private boolean isBitmapLoaded;
    private boolean isSurfaceCreated;
    private State callback;
    private Canvas canvas;
    private String focusId;

    /**
     * lastPoint is the previous touch Y, and initTime is when the finger went down; doUpAction
     * uses initTime to tell a tap from a drag.
     */
    float lastPoint;
    long initTime;

    public MapView(Context context, int barColor) {
        // Only the bar paint is prepared here; everything that depends on the view size waits for
        // setup.
        super(context, null, -1);
        setOnTouchListener(this);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(barColor);
    }

    @Override
    public void onBitmapLoaded(int position) {
        // Only position 0 counts as loaded. Any other position is ignored here and never reaches
        // the callback.
        if (position == 0) {
            isBitmapLoaded = true;
            atLoadBitmapAndSurface();
        }
    }

    @Override
    public void onBitmapFailed() {
        callback.onBitmapFailed();
    }

    /**
     * Both surfaceCreated and onBitmapLoaded call this, so the callback fires whichever of the two
     * events comes last. Neither flag is ever cleared, so each later surface creation or
     * position-0 load calls it again.
     */
    private void atLoadBitmapAndSurface() {
        if (isBitmapLoaded && isSurfaceCreated) {
            callback.atCreateSurfaceAndLoadBitmap();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
        atLoadBitmapAndSurface();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while scrolling is off leaves the event unconsumed, so touches are
        // ignored during the scripted animations.
        if (!background.isScrollEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                doDownAction(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                doUpAction(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                doMoveAction(event);
                break;
            }
        }

        // Every other action, such as a cancel, is consumed without any effect.
        return true;
    }

    private Rect screenRect = new Rect();

    public void setup(Context context, String idMap, List<SectionsMap> sectionsMap, int width, int height, String
            focusId) {
        this.focusId = focusId;
        ourHolder = getHolder();
        // screenRect is the on-screen area that drawBackground tests each section against to
        // decide whether it is visible.
        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = width;
        screenRect.bottom = height;

        // Registering here means the surface callbacks only arrive after setup has created the
        // Background they touch.
        ourHolder.addCallback(this);
        bar = new Bar(width, height);
        bar.setTarget(focusId);
        background = new Background(context, width, height, sectionsMap, idMap, this);
        background.setBarTarget(bar);
    }

    public void setCallback(State callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        // A focusId of "EOG" makes the target the top of the last section; any other id is looked
        // up as a game position.
        background.setEndAllGames(focusId.equals("EOG"));
        float endPosition;
        if (background.isEndAllGames()) {
            endPosition = background.getHolders()[background.getHolders().length - 1].screenPosition.top;
        } else {
            endPosition = background.getPositionFromIdGame(focusId);
        }
        // Scrolling is turned off for the whole run and turned back on in onAnimationEnd, so the
        // user can't fight the animation. For an endPosition of -1700 the run lasts 2000 ms.
        background.setScrollEnabled(false);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, endPosition);
        animator.setDuration((int) (Math.abs(endPosition) / PIXELS_PER_MILLI));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            background.moveTo((Float) animation.getAnimatedValue(), endPosition);
            draw();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                background.setScrollEnabled(true);
            }
        });
        animator.start();

    }

    public void animationToEnd() {
        // Travels from the current position by the absolute top of the last section. No end
        // listener is added, so the scroll-enabled state is left as it was.
        int endPosition = background.getHolders()[background.getHolders().length - 1].screenPosition.top;
        background.setEndAllGames(true);
        float duration = Math.abs(endPosition) / PIXELS_PER_MILLI;
        float endFinalAnimation = background.getCurrentPosition() + Math.abs(endPosition);
        ValueAnimator animator = ValueAnimator.ofFloat(background.getCurrentPosition(), endFinalAnimation);
        animator.setDuration((int) (duration));
        // The previous position is reset before the first update so that moveFromTo starts from
        // this animation's start value.
        background.resetPrevPos();
        animator.addUpdateListener(animation -> {
            background.moveFromTo((Float) animation.getAnimatedValue(), true);
            draw();
        });
        animator.start();
    }


    public void startAnimationFromTo(String fromGameId, String toGameId) {
        float start = background.getPositionFromToIdGame(fromGameId);
        float end = background.getPositionFromToIdGame(toGameId);
        background.setScrollEnabled(false);
        // The bar is retargeted and handed back to the Background before the animation, so the bar
        // follows the destination game.
        bar.setTarget(toGameId);
        background.setBarTarget(bar);
        // Example: start 300 and end 1200 give diff -900, so the map moves from its current
        // position to 900 lower over about 1058 ms.
        float diff = start - end;
        float duration = Math.abs(diff / PIXELS_PER_MILLI);
        float endFinalAnimation = background.getCurrentPosition() + diff;
        ValueAnimator animator = ValueAnimator.ofFloat(background.getCurrentPosition(), endFinalAnimation);
        animator.setDuration((int) (duration));
        background.resetPrevPos();
        animator.addUpdateListener(animation -> {
            background.moveFromTo((Float) animation.getAnimatedValue(), false);
            draw();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                background.setScrollEnabled(true);
            }
        });
        animator.start();
    }

    private void drawBackground() {
        canvas = ourHolder.lockCanvas();
        drawBackRectangle();
        for (Background.Holder holder : background.getHolders()) {

            Rect holderRect = new Rect(holder.getScreenPosition().left, holder.getScreenPosition().top, holder
                    .getScreenPosition().right, holder.getScreenPosition().bottom);
            // A fresh copy is needed on each pass because Rect.intersect overwrites visibleRect
            // with the overlap.
            Rect visibleRect = new Rect(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
            if (visibleRect.intersect(holderRect)) {
                // This flag is the only thing onClick uses to pick which sections to hit-test, so
                // taps only reach sections drawn on the last frame.
                holder.visible = true;
                // Missing or recycled bitmaps are skipped, which leaves the fill colour showing in
                // their place.
                if (holder.bitmapFront != null && !holder.bitmapFront.isRecycled()) {
                    canvas.drawBitmap(holder.bitmapFront, null, holder.getScreenPosition(), null);
                }
            } else {
                holder.visible = false;
            }
        }
        ourHolder.unlockCanvasAndPost(canvas);
    }


    private void drawBackRectangle() {
        canvas.drawColor(Color.parseColor("#EDBF8B"));
        // The bar is painted before the sections, so any section bitmap covers it where they
        // overlap.
        canvas.drawRect(bar.getRect(), barPaint);
    }

    public void draw() {
        // Animation and touch updates can arrive after the surface is gone; this check skips
        // drawing then.
        if (ourHolder.getSurface().isValid()) {
            drawBackground();
        }
    }


    private void doUpAction(MotionEvent event) {
        // A tap is a release within 400 ms of the press that has moved under 20 px on both axes.
        // Anything else starts a fling.
        if (System.currentTimeMillis() <= (initTime + 400) &&
                Math.abs(initXPosition - event.getX()) < 20f &&
                Math.abs(initYPosition - event.getY()) < 20) {
            onClick(event.getX(), event.getY());
            draw();
        } else {
            if (scrollFlingAnimator != null) {
                // Removing the old listeners stops an older fling from still moving the scroll
                // alongside the new one.
                scrollFlingAnimator.removeAllUpdateListeners();
            }
            // The fling runs from minus half the last move step to 0, slowing down. For a last
            // step of 30 px it runs from -15 to 0 over 12 ms.
            scrollFlingAnimator = ValueAnimator.ofFloat(-lastDistance / DISTANCE, 0);
            scrollFlingAnimator.setDuration((long) (Math.abs(lastDistance) * DISTANCE_TIME));
            scrollFlingAnimator.setInterpolator(new DecelerateInterpolator());
            scrollFlingAnimator.addUpdateListener(updateAnimator);
            scrollFlingAnimator.start();
        }
    }

    private void doMoveAction(MotionEvent event) {
        background.moveTouch(event.getY());
        // lastDistance is positive when the finger moves up, since Y decreases, and holds only the
        // final step, which is what sets the fling's strength.
        lastDistance = lastPoint - event.getY();
        lastPoint = event.getY();
        draw();
    }

    ValueAnimator scrollFlingAnimator;
    float lastDistance = 0;
    ValueAnimator.AnimatorUpdateListener updateAnimator = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            background.updateScroll((Float) animation.getAnimatedValue());
            draw();
        }
    };

    private void doDownAction(MotionEvent event) {
        if (scrollFlingAnimator != null) {
            // end() jumps a running fling to its final value of 0 and stops it, so pressing down
            // halts the map at once.
            scrollFlingAnimator.end();
        }
        initTime = System.currentTimeMillis();
        initXPosition = event.getX();
        initYPosition = event.getY();
        background.startTouch(event.getY());
        lastPoint = event.getY();
        // Clearing lastDistance means a press and release with no move starts a fling of zero
        // length.
        lastDistance = 0;
    }


    public int getHoldersSize() {
        // Uses the same factor of 3 as the game index in onClick; 5 sections give 12.
        return ((background.getHolders().length - 1) * 3);
    }

    public boolean isLastGameForPlay(int gamePosition) {
        return gamePosition == background.getLastItemPosition();
    }

    //VARS TEST;
    List<Rect> testRed = new ArrayList<>();
    List<Rect> testBlue = new ArrayList<>();

    float initXPosition = 0;
    float initYPosition = 0;

    public void onClick(float x, float y) {
        testRed.clear();
        testBlue.clear();

        List<Background.Holder> visibleHolders = new ArrayList<Background.Holder>(0);

        for (Background.Holder holder : background.getHolders()) {
            if (holder.visible) {
                visibleHolders.add(holder);
            }
        }

        for (Background.Holder holder : visibleHolders) {
            // The finger is treated as a 20 by 20 px square centred on the touch point.
            Rect fingerRect = new Rect(((int) x) - 10, (int) (y - 10), ((int) x) + 10, (int) y + 10);
            testRed.add(fingerRect);
            int count = 0;
            for (Rect rect : holder.getClickableZone()) {
                // Clickable zones are stored relative to their section, so only their Y is shifted
                // by the section's screen top; X is used as stored.
                Rect zoneRect = new Rect(rect.left, rect.top + holder.getScreenPosition().top,
                        rect.right, rect.bottom + holder.getScreenPosition().top);
                if (zoneRect.intersect(fingerRect)) {
                    // count walks getClickableZone and getListClickable in step, so the two lists
                    // must share one order. Each zone that overlaps the finger fires, so
                    // overlapping zones can report more than one game.
                    Background.Item item = holder.getListClickable().get(count);
                    // The index is section position × 3 + zone index, so zone 1 of section 2
                    // reports 7.
                    callback.onGameClicked(item.itemId, (holder.position * 3) + count);
                }
                testBlue.add(zoneRect);
                count++;

            }
        }
        draw();
    }
}
