/*
 * Holds a cursor's line, column and insertion index, all starting at zero.
 */
package com.dratetro.azt.handnote;

public class EditState {
	public int line=0;
	public int column = 0;
	public int insertIndex = 0;

	public EditState() {

	}
}
