package com.belvotia.alumnos.games.game.listen_and_touch;

import com.belvotia.alumnos.games.core.model.DynamicElement;

import java.util.List;

public class ListenAndTouchDynamicGridSpecs {

    /**
     * Arguments are (columns, rows). Up to 2 items gives 2x1. 3 to 8 gives ceil(n/2) columns and 2
     * rows, so 5 gives 3x2. 9 to 12 gives ceil(n/3) columns and 3 rows, so 10 gives 4 columns.
     * Above 12, it gives ceil(n/4) columns and 4 rows.
     */
    public static ListenAndTouchDynamicGridSpecs from(final List<DynamicElement> elements) {
        final int numberOfItems = elements.size();
        if (numberOfItems <= 2) {
            return new ListenAndTouchDynamicGridSpecs(2, 1);
        }

        if (numberOfItems > 2 && numberOfItems <= 8) {
            return new ListenAndTouchDynamicGridSpecs((int)Math.ceil((double)elements.size() / 2), 2);
        }

        if (numberOfItems > 8 && numberOfItems <= 12) {
            return new ListenAndTouchDynamicGridSpecs((int)Math.ceil((double)elements.size() / 3), 3);
        }

        if (numberOfItems > 12 && numberOfItems <= 20) {
            return new ListenAndTouchDynamicGridSpecs((int)Math.ceil((double)elements.size() / 4), 4);
        }

        return new ListenAndTouchDynamicGridSpecs((int)Math.ceil((double)elements.size() / 4), 4);
    }

    private int rows;
    private int columns;

    private ListenAndTouchDynamicGridSpecs(final int columns, final int rows) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * Integer division: 1000 px over 3 columns gives 333 px each.
     */
    public int getItemWidth(final int availableWidth) {
        return availableWidth / columns;
    }

    public int getItemHeight(final int availableHeight) {
        return availableHeight / rows;
    }

}
