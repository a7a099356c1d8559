package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemBase;

/**
 * Интерфейс для обработки кликов по меню элемента списка.
 */
public interface OnCreateBookingListItemMenuClickListener {

    /**
     * Метод вызывается после нажатия на иконку.
     *
     * @param createBookingGuestItemBase элемент списка
     */
    void onListItemMenuClick(@NonNull CreateBookingGuestItemBase createBookingGuestItemBase, View view);
}
