/*
 * Guest form holder that adds citizenship, gender, status and an id, and can be filled in one step
 * from a Guest2. Strings start empty, gender and status start at 0, the id starts null, and all
 * flags start false. setExpanded and setHasChanges return this for chaining. hashCode reads the
 * five name and contact strings, so these must stay non-null, including after setGuest copies
 * values in.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.booking2.response.Guest2;

/**
 * Детали для сбора данных гостя в окне бронирования
 */
public class CreateBookingGuestDetails2 {
    private String name = "";
    private String surname = "";
    private String patronymic = "";
    private String phone = "";
    private String email = "";
    private String citizenship = "";
    private int gender;
    private int status;
    /**
     * Boxed Long, so it stays null until setId or setGuest assigns it, unlike the int gender and
     * status, which default to 0.
     */
    private Long id;
    private boolean hasChanges;
    private boolean isNotificationEnabled = false;
    private boolean isExpanded;

    /**
     * Leaves every field at its declared default.
     */
    public CreateBookingGuestDetails2() {
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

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

    public int getGender() {
        return gender;
    }

    public int getStatus() {
        return status;
    }

    public String getCitizenship() {
        return citizenship;
    }

    @NonNull
    public CreateBookingGuestDetails2 setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        return this;
    }

    public boolean hasChanges() {
        return hasChanges;
    }

    @NonNull
    public CreateBookingGuestDetails2 setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
        return this;
    }

    @Override
    public int hashCode() {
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

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Copies nine fields from the Guest2, overwriting what the form held, and leaves the three UI
     * flags unchanged. A null guest throws NullPointerException. Any null string a getter returns
     * is stored as is and later reaches hashCode.
     */
    public void setGuest(Guest2 guest) {
        this.citizenship = guest.getCitizenship();
        this.email = guest.getEmail();
        this.name = guest.getFirstName();
        this.surname = guest.getLastName();
        this.patronymic = guest.getMiddleName();
        this.gender = guest.getGender();
        this.phone = guest.getPhone();
        this.status = guest.getStatus();
        this.id = guest.getId();
    }
}
