/*
 * Maps the number of cards to a grid of rows and columns and splits a layout size into equal
 * cells. The view calls from with the dealt elements, then asks for cell width and height.
 */
package com.belvotia.alumnos.games.game.memory;

import com.belvotia.alumnos.games.core.model.DynamicElement;

import java.util.List;

public class MemoryDynamicGridSpecs {


	private int columns;
	private int rows;

	/**
	 * Each count picks the smallest listed grid that holds it, e.g. 6 cards give 2 rows by 3
	 * columns, and 11 cards give 4 rows by 3. Counts outside 1 to 20 give 0 rows and 0 columns.
	 */
	public static MemoryDynamicGridSpecs from(final List<DynamicElement> elements) {
		int rows, columns;
		switch (elements.size()) {
		case 1:
			rows = 1;
			columns = 1;
			break;
		case 2:
			rows = 2;
			columns = 1;
			break;
		case 3:
		case 4:
			rows = 2;
			columns = 2;
			break;
		case 5:
		case 6:
			rows = 2;
			columns = 3;
			break;
		case 7:
		case 8:
			rows = 2;
			columns = 4;
			break;
		case 9:
			rows = 3;
			columns = 3;
			break;
		case 10:
		case 11:
		case 12:
			rows = 4;
			columns = 3;
			break;
		case 13:
		case 14:
		case 15:
		case 16:
			rows = 4;
			columns = 4;
			break;
		case 17:
		case 18:
		case 19:
		case 20:
			rows = 5;
			columns = 4;
			break;
		default:
			rows = 0;
			columns = 0;
			break;
		}
		return new MemoryDynamicGridSpecs(rows, columns);
	}

	private MemoryDynamicGridSpecs(final int rows, final int columns) {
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
	 * Integer division, so any remainder pixels are dropped, e.g. a width of 900 over 3 columns
	 * gives 300.
	 */
	public int getItemWidth(final int layoutWidth) {
		return layoutWidth / columns;
	}

	public int getItemHeight(final int layoutHeight) {
		return layoutHeight / rows;
	}
}
