/*
 * Mutable holder for one guest's name parts, phone and email in the booking form, plus UI flags
 * for expanded, changed and notifications enabled. setExpanded and setHasChanges return this so
 * they can be chained, while the other setters return void. hashCode reads all five strings, so
 * callers must keep them non-null after construction.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import androidx.annotation.NonNull;

/**
 * Детали для сбора данных гостя в окне бронирования
 */
public class CreateBookingGuestDetails {
    /**
     * Empty defaults let hashCode run before any setter has assigned a value.
     */
    private String name = "";
    private String surname = "";
    private String patronymic = "";
    private String phone = "";
    private String email = "";
    private boolean hasChanges;
    private boolean isNotificationEnabled = false;
    private boolean isExpanded;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the same field as hasChanges(); both accessors exist side by side.
     */
    public boolean isHasChanges() {
        return hasChanges;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public String getSurname() {
        return surname;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    @NonNull
    public CreateBookingGuestDetails setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        return this;
    }

    public boolean hasChanges() {
        return hasChanges;
    }

    @NonNull
    public CreateBookingGuestDetails setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
        return this;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and does hash = 31 * hash + value for each field, with booleans counting as
        // 1 or 0. The UI flags take part too, so only expanding an entry already changes its hash.
        int hash = 0;
        hash = 31 * hash + name.hashCode();
        hash = 31 * hash + surname.hashCode();
        hash = 31 * hash + patronymic.hashCode();
        hash = 31 * hash + phone.hashCode();
        hash = 31 * hash + email.hashCode();
        hash = 31 * hash + (isExpanded ? 1 : 0);
        hash = 31 * hash + (isNotificationEnabled ? 1 : 0);
        hash = 31 * hash + (hasChanges ? 1 : 0);
        return hash;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
