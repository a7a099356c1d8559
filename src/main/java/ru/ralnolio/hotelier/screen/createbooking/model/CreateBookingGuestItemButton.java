package ru.ralnolio.hotelier.screen.createbooking.model;

/**
 * Кнопка "Добавить гостя" в конце списка гостей
 */
public class CreateBookingGuestItemButton extends CreateBookingGuestItemBase {
    /**
     * The button starts enabled. The guests screen disables it once the guest total is reached.
     */
    private boolean enabled = true;

    @Override
    public boolean isAddButton() { // true для кнопки
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
