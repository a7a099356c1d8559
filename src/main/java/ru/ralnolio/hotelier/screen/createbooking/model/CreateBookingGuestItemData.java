/*
 * List row that wraps one guest's details and counts as a guest row because it inherits an
 * isAddButton() that returns false.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import androidx.annotation.NonNull;

/**
 * Данные гостя для списка гостей
 */
public class CreateBookingGuestItemData extends CreateBookingGuestItemBase {
    private CreateBookingGuestDetails details;
    /**
     * Defaults to true, so a row can be deleted unless setAllowDelete(false) is called.
     */
    private boolean allowDelete = true;

    public CreateBookingGuestDetails getDetails() {
        return details;
    }

    @NonNull
    public CreateBookingGuestItemData setDetails(CreateBookingGuestDetails details) {
        this.details = details;
        return this;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }
}
