package ru.ralnolio.hotelier.screen.createbooking.model;

/**
 * Базовый класс для списка гостей + кнопка "Добавить гостя"
 */
public class CreateBookingGuestItemBase {
    /**
     * Guest data rows keep false. Only a subclass that overrides this marks the "add guest" row.
     */
    public boolean isAddButton() { // false для данных гостя
        return false;
    }
}
