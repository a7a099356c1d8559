package ru.ralnolio.hotelier.screen.createbooking.model;

/**
 * Базовый класс для тарифных планов и размещения
 */

public class CreateBookingItemPlacementBase {
    static final public int TYPE_HEADER = 0;
    static final public int TYPE_DATA = 1;
    static final public int TYPE_SHADOW = 2;

    /**
     * A subclass that does not override this is treated as a header row. The three constants are
     * the list's item types.
     */
    public int getType() {
        return TYPE_HEADER;
    }
}
