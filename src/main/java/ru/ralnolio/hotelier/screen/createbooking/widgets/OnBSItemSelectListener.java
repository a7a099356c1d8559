/*
 * Receives the sheet id, row position, row text and item id.
 */
package ru.ralnolio.hotelier.screen.createbooking.widgets;

public interface OnBSItemSelectListener {
    void onBSItemSelected(int addId, int id, String result, long item_id);
}
