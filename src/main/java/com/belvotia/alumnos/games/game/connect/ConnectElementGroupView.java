/*
 * Lays out connect-game pictures in a grid of horizontal rows stacked inside a vertical layout,
 * and sizes each picture to fit its cell without changing its aspect ratio. setSpecs must set the
 * column and row counts before addOrigin, addDestination or addView run, because all three divide
 * the group's current width or height by those counts. The group must also have been laid out
 * already, or every cell size is zero. addView puts each child into the last row until that row
 * holds columnCount children, then opens a new row, and records the child in the list getViews
 * returns.
 */
package com.belvotia.alumnos.games.game.connect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.util.ArrayList;
import java.util.List;

public class ConnectElementGroupView extends LinearLayout {

    private static final String TAG = "ConnectElementGroupView";
    /**
     * Both counts stay zero until setSpecs runs, and cell sizes divide by them, so a zero count
     * throws ArithmeticException.
     */
    private int columnCount;
    private int rowCount;
    /**
     * These are percentages of the measure spec size, applied in onMeasure; 100 keeps the full
     * size.
     */
    private int widthPercent;
    private int heightPercent;
    private List<ConnectImageView> views;
    private List<LinearLayout> rows;

    public ConnectElementGroupView(Context context, AttributeSet set) {
        super(context, set);
        this.widthPercent = 100;
        this.heightPercent = 100;
        views = new ArrayList<>();
        rows = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setSpecs(int columnCount, int rowCount) {
        Log.d(TAG, "setSpecs: " + rowCount + "," + columnCount);
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    @Override
    public void removeAllViews() {
        // Rows and views are dropped together with their children so that the next addView starts
        // a fresh row. If they were kept, it would append to a row no longer attached.
        super.removeAllViews();
        rows.clear();
        views.clear();
    }

    public void addDestination(DynamicElement element, ConnectDynamic dynamic, GameMediaStore imageStore) {

        Log.d(TAG, "addDestination: width: " + getWidth() + " height: " + getHeight());

        // Cell size comes from the group's current size. Example: a 600x400 group with 3 columns
        // and 2 rows gives 200x200 cells.
        int imageWidth = getWidth() / columnCount;
        int imageHeight = getHeight() / rowCount;
        Log.d(TAG, "destination image " + imageWidth + "," + imageHeight);

        ConnectImageView imageView = new ConnectImageView(getContext());
        imageView.setElement(element, imageStore);
        Drawable drawable = imageView.getDrawable();
        // The picture is first fitted to the cell height, and if that makes it too wide it is
        // fitted to the cell width instead. Example: a 400x200 drawable (ratio 2) in a 200x200
        // cell gives width 400, which is not under 200, so it becomes 200x100. A 100x200 drawable
        // (ratio 0.5) gives width 100 and stays 100x200.
        float ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        int newImageWidth = (int) (imageHeight * ratio);
        Log.d(TAG, "destination width: from: " + imageWidth + " to " + newImageWidth);
        if (imageWidth > newImageWidth) {
            imageView.setLayoutParams(newLayoutParams(newImageWidth, imageHeight));
        } else {
            int newImageHeight = (int) (imageWidth / ratio);
            imageView.setLayoutParams(newLayoutParams(imageWidth, newImageHeight));
        }

        addView(imageView);
    }

    public void addOrigin(DynamicElement element, GameMediaStore imageStore) {

        Log.d(TAG, "addOrigin: width: " + getWidth() + " height: " + getHeight());

        Context context = getContext();
        int imageWidth = getWidth() / columnCount;
        int imageHeight = getHeight() / rowCount;

        ConnectImageView imageView = new ConnectImageView(context);
        imageView.setElement(element, imageStore);
        Drawable drawable = imageView.getDrawable();
        // This is the same fit as in addDestination: height first, falling back to the cell width
        // when the height fit overflows the cell.
        float ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        int newImageWidth = (int) (imageHeight * ratio);
        Log.d(TAG, "origin width: from: " + imageWidth + " to " + newImageWidth);
        if (imageWidth > newImageWidth) {
            imageView.setLayoutParams(newLayoutParams(newImageWidth, imageHeight));
        } else {
            int newImageHeight = (int) (imageWidth / ratio);
            imageView.setLayoutParams(newLayoutParams(imageWidth, newImageHeight));
        }

        addView(imageView);
    }

    @Override
    public void addView(View child) {

        // A new row opens when there is none yet or the last row already holds columnCount
        // children; with 3 columns, the fourth child starts row two. Each row is one cell tall,
        // getHeight() / rowCount, and centres its children.
        if (rows.size() == 0 || rows.get(rows.size() - 1).getChildCount() >= columnCount) {
            // create next row
            int rowHeight = getHeight() / rowCount;
            LinearLayout newRow = new LinearLayout(getContext());
            newRow.setOrientation(LinearLayout.HORIZONTAL);
            newRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            newRow.setGravity(Gravity.CENTER);
            rows.add(newRow);
            super.addView(newRow);
        }
        LinearLayout row = rows.get(rows.size() - 1);
        row.addView(child);
        // Every child must be a ConnectImageView. The cast runs after the child is already in the
        // row, so another view type throws and leaves that child attached.
        views.add((ConnectImageView) child);
    }

    private LinearLayout.LayoutParams newLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public List<ConnectImageView> getViews() {
        return views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the children first, and only the group's own measured size is
        // overridden afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int originalMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a 1000-pixel width spec with widthPercent 80 measures the group 800 pixels
        // wide.
        int calculatedHeight = originalMeasureHeight * heightPercent / 100;
        int calculatedWidth = originalMeasureWidth * widthPercent / 100;

        setMeasuredDimension(calculatedWidth, calculatedHeight);
    }

    public void setWidthPercent(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    public void setHeightPercent(int heightPercent) {
        this.heightPercent = heightPercent;
    }
}
