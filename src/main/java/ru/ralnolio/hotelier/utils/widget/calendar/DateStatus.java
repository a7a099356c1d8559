package ru.ralnolio.hotelier.utils.widget.calendar;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация указывающая на возможное состояние даты в календаре
 */
@IntDef({DateStatus.UNAVAILABLE, DateStatus.DEFAULT, DateStatus.START_DATE, DateStatus.END_DATE, DateStatus.SINGLE_DATE, DateStatus.RANGE_DATE})
@Retention(RetentionPolicy.SOURCE)
@interface DateStatus {
    /**
     * Дата не доступна для выбора
     */
    int UNAVAILABLE = 0;
    /**
     * Дата доступна для выбора
     */
    int DEFAULT = 1;
    /**
     * Выбрана в виде начального подпериода диапазона дат
     */
    int START_DATE = 2;
    /**
     * Выбрана в виде конечного подпериода диапазона дат
     */
    int END_DATE = 3;
    /**
     * Попадает в диапазон выбранных дат
     */
    int RANGE_DATE = 4;
    /**
     * Выбрана в виде единичной даты
     */
    int SINGLE_DATE = 5;
}
