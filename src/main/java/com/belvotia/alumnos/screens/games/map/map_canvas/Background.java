/*
 * Lays out a map's sections as a vertical stack of holders scaled to the screen width, section 0
 * at the bottom, and moves their screen rectangles for drags (startTouch then moveTouch), absolute
 * moves (moveTo, moveFromTo) and scroll offsets. Each holder carries its section's game positions
 * as clickable items in its own coordinates, numbered section * 3 + slot. After a move,
 * updatePosition picks the largest visible holder and, when it changes, loads front images through
 * Picasso for holders within two of it. moveTo and the blocked branch of moveFromTo use the bar,
 * so setBarTarget must come first.
 */
package com.belvotia.alumnos.screens.games.map.map_canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Class controlling on everything inside map
 */

class Background implements Scroll {
    /// Count on images for pre-loading each time.
    private static final int IMAGE_PRE_LOADED = 2;
    /// Array of Holder.
    private final Holder[] holders;
    /**
     * Receives bitmap-loaded and bitmap-failed notifications from every holder's Picasso target.
     */
    private final StateBackground callback;
    private final int screenHeight;
    /**
     * A tenth of the screen height with integer division: 1920 gives 192. It limits how far the
     * last game may come down from the top and offsets animation targets.
     */
    private final float ANIMATION_MARGIN;
    /**
     * Nine tenths of the screen height, used by moveTo's formula near the top edge.
     */
    private final float ANIMATION_MARGIN_FROM_TOP;
    private final String idMap;
    /**
     * Item and holder whose game id matches the bar's target, found by setBarTarget; during
     * scrolls the bar follows the item's centre.
     */
    private Item itemFocus;
    private Holder holderFocus;
    private BarTarget barTarget;
    /**
     * When set, scrolling skips the last-game limit and the bar is pinned at 0.
     */
    private boolean endAllGames;
    /// To know which image is positioned.
    private int position = -1;
    /**
     * Previous touch coordinate, so each moveTouch applies only the change since the last event.
     */
    private float lastPosition = 0.0f;
    private boolean scrollEnabled = true;
    /**
     * Holder and item of the last position laid out by fillHolders; their centre limits how far
     * the map may scroll down.
     */
    private Holder lastHolderFull = null;
    private Item lastItem = null;
    /**
     * Delta applied by the latest updateScroll call, not a running total.
     */
    private int yClip;
    /**
     * Holder 0's bottom at the last moveFromTo or resetPrevPos, used to turn absolute offsets into
     * bar deltas.
     */
    private int prevPos;
    private Context context;

    Background(Context context, int width, int height, List<SectionsMap> sections, String idMap, StateBackground callback) {
        this.context = context;
        // One holder per section; updateScroll and moveFromTo read lastItem, so at least one
        // section must have a position.
        holders = new Holder[sections.size()];
        this.screenHeight = height;
        this.ANIMATION_MARGIN = height / 10;
        this.ANIMATION_MARGIN_FROM_TOP = height * 0.90f;
        this.idMap = idMap;
        this.callback = callback;

        fillHolders(sections, width);
        yClip = 0;

        // position starts at -1, so this first call always differs and starts loading images near
        // the chosen holder.
        updatePosition();
    }

    void startTouch(float coordinate) {
        this.lastPosition = coordinate;
    }

    void moveTouch(float coordinate) {
        float offset = this.lastPosition - coordinate;
        this.lastPosition = coordinate;
        // Negated so the delta is coordinate minus previous: a finger moving down 30 px shifts the
        // map down 30 px.
        updateScroll(offset * -1);
    }


    void updateScroll(float offset) {
        yClip = (int) offset;

        Holder lastHolder = holders[holders.length - 1];
        Holder firstHolder = holders[0];

        int top = lastHolder.screenPosition.top + yClip;
        int bottom = firstHolder.screenPosition.bottom + yClip;

        // Centre of the last game inside its holder; the int sum is halved before conversion to
        // float.
        float yValue = (lastItem.rect.bottom + lastItem.rect.top) / 2;

        // With margin 192 and the last game's centre at screen y 150, a 50 px drag down gives 150
        // + 50 - 192 = 8 > 0, so the whole step is rejected rather than clamped.
        int comparedRes = endAllGames ? 0 : (int) (lastHolderFull.screenPosition.top + yValue - this.ANIMATION_MARGIN + yClip);

        // Scroll only while the map still covers the whole screen
        if (top <= 0 && bottom >= this.screenHeight && comparedRes <= 0) {

            // Every holder moves by the same delta, so the stack keeps no gaps.
            for (Holder holder : this.holders) {
                holder.screenPosition.top += yClip;
                holder.screenPosition.bottom += yClip;

            }

            if (endAllGames) {
                // With all games done the bar sits at 0; otherwise it follows the focused item's
                // centre in screen coordinates.
                barTarget.updateTop(0);
            } else if (holderFocus != null) {
                int yPos = holderFocus.getScreenPosition().top;
                int focus = (itemFocus.rect.bottom + itemFocus.rect.top) / 2;
                int result = yPos + focus;
                barTarget.updateTop(result);
            }

            updatePosition();
        }
    }

    void moveTo(float offset, float px) {
        float height = 0;

        // The loop's position is a local index that hides the field; the bar value is recomputed
        // identically for every holder.
        for (int position = 0; position < this.holders.length; position++) {

            // Near the top edge the holders are re-stacked from holder 0 with its bottom at
            // screenHeight - offset.
            if (px < this.ANIMATION_MARGIN) {
                if (position == 0) {
                    this.holders[position].screenPosition.bottom = this.screenHeight - (int) offset;
                    this.holders[position].screenPosition.top = this.holders[position].screenPosition.bottom - this.holders[position].height;
                } else {
                    this.holders[position].screenPosition.bottom = this.holders[position - 1].screenPosition.top;
                    this.holders[position].screenPosition.top = this.holders[position].screenPosition.bottom - this.holders[position].height;
                }
                height = this.screenHeight - ( this.ANIMATION_MARGIN_FROM_TOP / px) * offset;
                barTarget.updateTop((int) height);
            } else {
                // Elsewhere only the bar moves: screen 1920, px 960 and offset 100 put it at 1920
                // - (960 / 960) * 100 = 1820.
                height = this.screenHeight - ((this.screenHeight - px) / px) * offset;
                barTarget.updateTop((int) height);
            }

        }
        updatePosition();
    }

    /**
     * Scales each section to the screen width and stacks them upwards. Section 0 ends at the
     * screen bottom, and each next section sits directly above. Items are numbered section * 3 +
     * slot, as MapScreen counts games, and lastItem ends as the last position of the map.
     */
    private void fillHolders(List<SectionsMap> sections, int width) {
        int screenY = 0;
        int i = 0;
        int j = 0;

        for (SectionsMap section : sections) {
            Holder holder = new Holder(i);
            holder.width = width;
            // Keeps the section's aspect ratio with integer arithmetic: a 1000 x 3000 section on a
            // 1080 px screen becomes 3240 px tall.
            holder.height = (section.getHeight() * width) / section.getWidth();

            holder.urlImageFront = section.getFrontImage();
            holder.urlImageBack = section.getBackImage();

            // Sections are stacked upwards starting from the bottom of the screen
            holder.setScreenPosition(this.screenHeight - (holder.height) + screenY, width, this.screenHeight + screenY);

            List<PositionsMap> sectionPositions = section.getPositions();
            // Numbering restarts at section * 3, so a section with fewer than three positions
            // leaves gaps.
            j = i * 3;

            for (PositionsMap gamePosition : sectionPositions) {
                Rect rectClickableZone = new Rect();
                // Zones are stored in holder coordinates: width 1080 over section width 1000 turns
                // xStart 500 into 540.
                rectClickableZone.left = (int) resize(holder.width, section.getWidth(), (float) gamePosition.getxStart());
                rectClickableZone.top = (int) resize(holder.height, section.getHeight(), (float) gamePosition.getyStart());
                rectClickableZone.right = (int) resize(holder.width, section.getWidth(), (float) gamePosition.getxEnd());
                rectClickableZone.bottom = (int) resize(holder.height, section.getHeight(), (float) gamePosition.getyEnd());

                Item item = new Item(gamePosition.getGameId(), rectClickableZone, j);
                holder.addPointClicked(item);
                lastItem = item;
                lastHolderFull = holder;
                j++;
            }

            this.holders[i] = holder;
            i++;
            // Moves the next section's bottom up to this one's top.
            screenY -= (holder.height);

        }
    }

    private void updatePosition() {

        // Only holders flagged visible take part; with none, holder 0 is chosen.
        List<Holder> visibleHolders = new ArrayList<>(0);
        for (Holder holder : holders) {
            if (holder.visible) {
                visibleHolders.add(holder);
            }
        }

        int previousPosition = this.position;

        if (visibleHolders.size() > 1) {
            Holder biggerHolder = null;
            // comparePoints returns 1 only when the new rectangle is strictly larger, so ties keep
            // the lower index; whole screenPosition rectangles are compared, including parts off
            // screen.
            for (Holder holder : visibleHolders) {
                if (biggerHolder == null) {
                    biggerHolder = holder;
                } else {
                    Point firstSize = getRectSize(biggerHolder.getScreenPosition());
                    Point secondSize = getRectSize(holder.getScreenPosition());
                    if (comparePoints(firstSize, secondSize) == 1) {
                        biggerHolder = holder;
                    }
                }
                this.position = biggerHolder.position;
            }
        } else if (visibleHolders.size() == 1) {
            this.position = visibleHolders.get(0).position;
        } else {
            this.position = holders[0].position;
        }

        // Images are only requested when the main holder changes, not on every move.
        if (previousPosition != this.position) {
            Log.d("updatePosition", "old position != new position");
            updateCurrentPosition();
        }

    }

    private void updateCurrentPosition() {
        for (int i = 0; i < holders.length; i++) {
            // Two on each side: position 3 covers holders 1 to 5; holders that already have a
            // front bitmap are skipped.
            if (i >= this.position - IMAGE_PRE_LOADED && i <= this.position + IMAGE_PRE_LOADED) {
                if (this.holders[i].bitmapFront == null) {
                    Log.d("updateCurrentPosition", "prepared to loadImage");
                    this.holders[i].loadImage();
                }
            }
        }
    }

    float getPositionFromIdGame(String idGame) {
        Holder holderFor = null;
        Item itemFor = null;
        // The scan does not stop at a match, so with a repeated id the last one wins; idGame must
        // not be null.
        for (Holder holder : this.holders) {
            for (Item item : holder.listClickable) {
                if (idGame.equals(item.itemId)) {
                    holderFor = holder;
                    itemFor = item;
                }
            }

        }

        if (holderFor != null) {
            float res = (itemFor.rect.bottom + itemFor.rect.top) / 2;
            // With margin 192, a centre at 500 returns 500 while a centre at 100 returns 100 - 192
            // = -92; an unknown id returns 0.
            if (holderFor.screenPosition.top + res > this.ANIMATION_MARGIN) {
                return holderFor.screenPosition.top + res;
            } else {
                return holderFor.screenPosition.top + res - this.ANIMATION_MARGIN;
            }

        }
        return 0.0f;
    }

    int getCurrentPosition() {
        // Equals screenHeight right after fillHolders and grows as the map moves down.
        return this.getHolders()[0].screenPosition.bottom;
    }

    float getPositionFromToIdGame(String idGame) {
        Holder holderFor = null;
        Item itemFor = null;
        for (Holder holder : this.holders) {
            for (Item item : holder.listClickable) {
                if (idGame.equals(item.itemId)) {
                    holderFor = holder;
                    itemFor = item;
                }
            }

        }

        if (holderFor != null) {
            float res = (itemFor.rect.bottom + itemFor.rect.top) / 2;
            // Adds holder 0's displacement from screenHeight: margin 192, centre at screen y 300
            // and holder 0 bottom 2420 on a 1920 screen give 300 - 192 + 500 = 608.
            return holderFor.screenPosition.top + res - this.ANIMATION_MARGIN + holders[0].getScreenPosition().bottom - screenHeight;
        }
        return 0.0f;
    }

    private int comparePoints(Point firstPoint, Point secondPoint) {
        int firstRes = firstPoint.x * firstPoint.y;
        int secondRes = secondPoint.x * secondPoint.y;

        // Equal areas return 0, so the caller keeps its current pick.
        if (firstRes >= secondRes) {
            return 0;
        }

        return 1;
    }

    private Point getRectSize(Rect rect) {
        int x = rect.right - rect.left;
        int y = rect.bottom - rect.top;
        return new Point(x, y);
    }

    Holder[] getHolders() {
        return holders;
    }

    @Override
    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void setScrollEnabledToBottom(boolean enabled) {

    }

    @Override
    public void setScrollEnabledToUp(boolean enabled) {

    }

    @Override
    public void setMaxScroll(float maxScroll) {

    }

    void resetPrevPos() {
        // Gives moveFromTo a starting point for its bar deltas.
        prevPos = holders[0].screenPosition.bottom;
    }

    int getLastItemPosition() {
        // The section * 3 + slot index of the last position laid out.
        return lastItem.position;
    }

    /**
     * offset is the absolute bottom for holder 0; the endAllGames parameter hides the field and is
     * what is checked.
     */
    void moveFromTo(float offset, boolean endAllGames) {
        int off = (int) offset;

        // Read before moving: the highest holder's current top must be at or above 0.
        int top = holders[holders.length - 1].screenPosition.top ;

        float yValue = (lastItem.rect.bottom + lastItem.rect.top) / 2;

        int forCompRes = endAllGames ? 0 : (int) (lastHolderFull.screenPosition.top + yValue - this.ANIMATION_MARGIN);
        // When the map may move, holders are re-stacked from holder 0's new bottom; otherwise the
        // map stays and the bar absorbs the change.
        if (top <= 0 && off >= this.screenHeight && forCompRes <= 0) {
            this.prevPos = off;
            for (int i = 0; i < this.holders.length; i++) {

                if (i == 0) {
                    this.holders[i].screenPosition.bottom = off;
                    this.holders[i].screenPosition.top = this.holders[i].screenPosition.bottom - this.holders[i].height;
                } else {
                    this.holders[i].screenPosition.bottom = this.holders[i - 1].screenPosition.top;
                    this.holders[i].screenPosition.top = this.holders[i].screenPosition.bottom - this.holders[i].height;
                }
            }
        } else {
            // The bar rises by the change since the last call: prevPos 2000 and offset 2050 raise
            // it by 50.
            barTarget.updateTop(barTarget.getRect().top - (off - this.prevPos));
            this.prevPos = off;
        }
        updatePosition();
    }

    void setBarTarget(BarTarget barTarget) {

        for (Holder holder : this.holders) {
            for (Item item : holder.listClickable) {
                // getTarget must be non-null; with no match the previous focus is kept, and with
                // repeated ids the last match wins.
                if (barTarget.getTarget().equals(item.itemId)) {
                    holderFocus = holder;
                    itemFocus = item;
                }
            }
        }

        this.barTarget = barTarget;
    }

    void setEndAllGames(boolean endAllGames) {
        this.endAllGames = endAllGames;
    }

    boolean isEndAllGames() {
        return this.endAllGames;
    }

    private float resize(float maxWidth, float texWidth, float toResize) {
        // Scales a section-space coordinate by holder size over section size.
        float scale = maxWidth / texWidth;
        return scale * toResize;
    }

    interface StateBackground {
        void onBitmapLoaded(int position);

        void onBitmapFailed();
    }

    /**
     * A game position: its game id, its clickable rectangle in holder coordinates, and its section
     * * 3 + slot index.
     */
    public class Item {
        /// A item clickable.
        final String itemId;
        /// Represent position of item.
        final Rect rect;
        final int position;

        Item(String id, Rect rect, int position) {
            this.itemId = id;
            this.rect = rect;
            this.position = position;
        }
    }


    /**
     * One section: its rectangle on screen, its items, its image paths and its loaded front
     * bitmap; position is the section index.
     */
    class Holder {
        /// Represent position of image.
        Rect screenPosition;
        /// A holder clickable(Array of Item).
        final List<Item> listClickable = new ArrayList<>(3);
        final int position;
        Bitmap bitmapFront;
        String urlImageFront;
        String urlImageBack;
        int height, width;
        boolean visible;

        /**
         * Held in a field so the Target stays strongly reachable while loading, since Picasso
         * keeps Targets only by weak reference.
         */
        Target targetFront = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bitmapFront = Bitmap.createBitmap(bitmap);
                // Reports the holder index after the bitmap is stored.
                callback.onBitmapLoaded(position);

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.d("DOONAMIS_IMAGE", e.getLocalizedMessage());
                callback.onBitmapFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Holder(int position) {
            this.position = position;
        }

        void setScreenPosition(int top, int right, int bottom) {
            // Left is 0 and right the screen width; moves in this class only change top and
            // bottom.
            screenPosition = new Rect(0, top, right, bottom);
        }

        void addPointClicked(Item item) {
            listClickable.add(item);
        }

        List<Item> getListClickable() {
            return this.listClickable;
        }

        List<Rect> getClickableZone() {
            // Returns the items' own rectangles, so changing them changes the items.
            List<Rect> positionClickableZone = new ArrayList<>(0);

            for (Item item : listClickable) {
                positionClickableZone.add(item.rect);
            }
            return positionClickableZone;
        }

        Rect getScreenPosition() {
            return screenPosition;
        }

        private void loadImage() {
            Log.d("loadImage", "HAS been called");
            if (bitmapFront == null || bitmapFront.isRecycled()) {
                // Images are read from local storage under the key idMap_section_front.
                String localPathFront = UtilsFiles.loadPathImageFromStorage(context, idMap + "_" + position + "_" + "front");
                Log.w("DOONAMIS_IMAGE", "Front Path : " + localPathFront);
                Picasso.get().load("file:" + localPathFront).resize(width, height).into(targetFront);
            }
            // Runs even while Picasso is still loading, so the callback hears about this holder
            // now and again when targetFront receives the bitmap.
            callback.onBitmapLoaded(position);
        }
    }

}
