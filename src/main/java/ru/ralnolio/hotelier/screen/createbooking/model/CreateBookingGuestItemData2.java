/*
 * Guest list row for the second guest model. It carries the details, the citizenship and status
 * option lists for its spinners, and flags for deletion and edit mode. It inherits an
 * isAddButton() that returns false, so list code treats it as a guest row.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Данные гостя для списка гостей
 */
public class CreateBookingGuestItemData2 extends CreateBookingGuestItemBase {
    private CreateBookingGuestDetails2 details;
    /**
     * Stored by reference and null until set, so code reading either list before its setter runs
     * gets null.
     */
    private List<CreateBookingSpinnerData> listCitizenship;
    private List<CreateBookingSpinnerData> listStatus;
    private boolean allowDelete = true;
    /**
     * Starts false, and only setEditMode changes it.
     */
    private boolean editMode = false;

    public CreateBookingGuestDetails2 getDetails() {
        return details;
    }

    @NonNull
    public CreateBookingGuestItemData2 setDetails(CreateBookingGuestDetails2 details) {
        this.details = details;
        return this;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public List<CreateBookingSpinnerData> getListCitizenship() {
        return listCitizenship;
    }

    public void setListCitizenship(List<CreateBookingSpinnerData> listCitizenship) {
        this.listCitizenship = listCitizenship;
    }

    public List<CreateBookingSpinnerData> getListStatus() {
        return listStatus;
    }

    public void setListStatus(List<CreateBookingSpinnerData> listStatus) {
        this.listStatus = listStatus;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
