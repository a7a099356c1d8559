package ru.ralnolio.hotelier.screen.createbooking.adapters;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemBase;

/**
 * Интерфейс для обработки кликов по элементам списка.
 */
public interface OnCreateBookingListItemClickListener {

    /**
     * Метод вызывается после нажатия на элемент списка.
     *
     * @param createBookingGuestItemBase элемент списка
     */
    void onListItemClick(@NonNull CreateBookingGuestItemBase createBookingGuestItemBase);
}
