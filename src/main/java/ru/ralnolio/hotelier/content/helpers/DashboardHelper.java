package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

/**
 * Builds dashboard pages from a server response and keeps a page for each generated day even when
 * the server leaves it out.
 */
public class DashboardHelper {
    /**
     * Показатель выводится, если сервер не прислал данные
     */
    private static final int DEFAULT_DASHBOARD_VALUE = 0;
    /**
     * Количество страниц (дней) на дашборде
     */
    private static final int DASHBOARD_DAY_COUNT = 3;

    /**
     * Pages come back sorted by date. Metrics are strings, and "0" is shown where the server sent
     * nothing.
     */
    @NonNull
    public static List<DashboardPageItem> createPageItems(@NonNull Context context, @NonNull DashboardResponse response) {
        final Locale locale = LocaleUtils.getCurrentLocale(context);
        final String serverFormat = context.getString(R.string.date_format_default_utc);
        final String clientFormat = context.getString(R.string.date_format_dashboard);
        final String[] title = context.getResources().getStringArray(R.array.dashboard_page_description);

        // В разные дни к ответу сервера набор свойств может отличаться, делаем проверку
        // и проставляем недостающие данные
        DashboardResponse serverResponse = response;

        Calendar currentDate = DateTimeUtils.getCalendarInstance();
        DateTimeUtils.resetTimeOfDay(currentDate, currentDate.getTimeInMillis());

        Calendar previousDate = DateTimeUtils.getCalendarInstance();
        previousDate.setTimeInMillis(currentDate.getTimeInMillis());
        previousDate.add(Calendar.DAY_OF_MONTH, -1);

        Calendar nextDate = DateTimeUtils.getCalendarInstance();
        nextDate.setTimeInMillis(currentDate.getTimeInMillis());
        nextDate.add(Calendar.DAY_OF_MONTH, 1);

        // The empty response's keys are formatted with serverFormat, the same format createPages
        // below parses keys with, so both page lists carry comparable dates.
        DashboardResponse fullResponse = createEmptyResponse(locale, clientFormat, serverFormat, serverResponse.getStartDate(), serverResponse.getEndDate());

        // Формирование страниц с пустыми показателями
        final List<DashboardPageItem> pageItems = createPages(locale, serverFormat, title, fullResponse);

        // Формирует лист списком показателями для страниц
        final List<DashboardPageItem> pageItemsWithoutDate = createPages(locale, serverFormat, title, serverResponse);

        // Only the dates in pageItems survive. Server pages for any other day are dropped, and
        // days the server skipped keep the default value.
        mergePages(locale, pageItems, pageItemsWithoutDate);

        return pageItems;
    }

    /**
     * Наполняет список страниц с пустыми данными данными из второго списка.
     *
     * @param locale               текущая локаль
     * @param dashboardPageItems   список страниц с пустыми данными
     * @param dashboardPageWithout список страниц с данными
     */
    private static void mergePages(@NonNull Locale locale, @NonNull List<DashboardPageItem> dashboardPageItems,
                                   @NonNull List<DashboardPageItem> dashboardPageWithout) {
        final Calendar supportCalendar = DateTimeUtils.getCalendarInstance();
        // Pages are matched by calendar day, so different times within one day still pair up.
        for (DashboardPageItem item : dashboardPageItems) {
            long millis = DateTimeUtils.resetTimeOfDay(supportCalendar, item.getDate());
            DashboardPageItem updatedValues = getPageByDate(supportCalendar, millis, dashboardPageWithout);
            updateValuesIfExist(item, updatedValues);
        }
    }

    /**
     * Находит страницу по дате
     *
     * @param calendar   календарь
     * @param pageTime   дата для поиска
     * @param pageValues список страниц
     * @return страница
     */
    @Nullable
    private static DashboardPageItem getPageByDate(@NonNull Calendar calendar, long pageTime, @NonNull List<DashboardPageItem> pageValues) {
        // Linear scan: when several pages share a day, the first in list order wins. Returns null
        // if none matches.
        for (DashboardPageItem item : pageValues) {
            long millis = DateTimeUtils.resetTimeOfDay(calendar, item.getDate());
            if (pageTime == millis) {
                return item;
            }
        }
        return null;
    }

    /**
     * Заменяет данные существующей страницы.
     *
     * @param old       существующая страница
     * @param newValues страница с новыми данными
     */
    private static void updateValuesIfExist(@NonNull DashboardPageItem old, @Nullable DashboardPageItem newValues) {
        // No server page for this day, so the defaults stay.
        if (newValues == null) {
            return;
        }

        final String allRoomsOccupied = newValues.getAllOccupied();
        // An empty string never overwrites, so a blank server value keeps the default "0".
        if (!TextUtils.isEmpty(allRoomsOccupied)) {
            old.setAllOccupied(allRoomsOccupied);
        }
        final String oneDayAvailable = newValues.getOneDay();
        if (!TextUtils.isEmpty(oneDayAvailable)) {
            old.setOneDay(oneDayAvailable);
        }
        final String numberArrivals = newValues.getArrivals();
        if (!TextUtils.isEmpty(numberArrivals)) {
            old.setArrivals(numberArrivals);
        }
        final String numberDepartures = newValues.getDepartures();
        if (!TextUtils.isEmpty(numberDepartures)) {
            old.setDepartures(numberDepartures);
        }
        final String numberStayovers = newValues.getActive();
        if (!TextUtils.isEmpty(numberStayovers)) {
            old.setActive(numberStayovers);
        }
        final String numberCanceled = newValues.getCanceled();
        if (!TextUtils.isEmpty(numberCanceled)) {
            old.setCanceled(numberCanceled);
        }
    }

    /**
     * Формирует ответ с датами и пустыми значениями показателей.
     *
     * @param locale     locale
     * @param fromFormat формат входящих дат
     * @param toFormat   формат дат в ответе
     * @param startDate  начальная дата
     * @param endDate    конечная дата
     * @return ответ с пустыми показателями
     */
    @NonNull
    private static DashboardResponse createEmptyResponse(@NonNull Locale locale, @NonNull String fromFormat, @NonNull String toFormat, @Nullable String startDate, @Nullable String endDate) {
        // The keys are the start day, the start plus one day and the end. A start at 00:00 of day
        // D gives D, then D plus 86 400 000 ms, then the end. Keys that format alike collapse into
        // one, which leaves fewer than three pages.
        final String serverStartDate = getStartDateIfEmpty(locale, fromFormat, toFormat, startDate);
        final String serverEndDate = getEndDateIfEmpty(locale, fromFormat, toFormat, endDate);
        long endDateMillis = DateTimeUtils.parseDate(toFormat, locale, serverStartDate);
        long dayToMillis = TimeUnit.DAYS.toMillis(1);
        endDateMillis += dayToMillis;
        final String serverMappedEndDate = DateTimeUtils.getFormattedDate(locale, toFormat, endDateMillis);

        // One map instance backs all six metrics, so every metric gets the same dates, each set to
        // DEFAULT_DASHBOARD_VALUE.
        final HashMap<String, Integer> allRoomsOccupied = new HashMap<>();
        allRoomsOccupied.put(serverStartDate, DEFAULT_DASHBOARD_VALUE);
        allRoomsOccupied.put(serverMappedEndDate, DEFAULT_DASHBOARD_VALUE);
        allRoomsOccupied.put(serverEndDate, DEFAULT_DASHBOARD_VALUE);

        return new DashboardResponse()
                .setDailyCount(allRoomsOccupied)
                .setDailyCountHotStatus(allRoomsOccupied)
                .setDailyCountArriveStatus(allRoomsOccupied)
                .setDailyCountDepartureStatus(allRoomsOccupied)
                .setDailyCountActiveStatus(allRoomsOccupied)
                .setDailyCountCanceledStatus(allRoomsOccupied);
    }

    /**
     * Формирует страницы для экрана дашборда.
     * Маппит даты и данные с сервера
     *
     * @param locale         locale
     * @param clientFormat   формат даты, в котором отображается дата
     * @param title          массив, из которого мы берем заголовки для слайдов
     * @param serverResponse доменный ответ
     * @return список страниц со всеми данными
     */
    @NonNull
    private static List<DashboardPageItem> createPages(@NonNull Locale locale, @NonNull String clientFormat,
                                                       @NonNull String[] title, @NonNull DashboardResponse serverResponse) {
        // Keyed by the date string as received, so two different strings for the same day make two
        // pages.
        final HashMap<String, DashboardPageItem> pages = new HashMap<>();
        // Заполняет общим количеством номеров.
        extendWithOccupied(pages, serverResponse.getDailyCount());
        // Заполняет количеством номеров со статусом "Горящий".
        extendWithHot(pages, serverResponse.getDailyCountHotStatus());
        // Заполняет количеством номеров со статусом "Приезд".
        extendWithArrivals(pages, serverResponse.getDailyCountArriveStatus());
        // Заполняет количеством номеров со статусом "Отъезд".
        extendWithDepartures(pages, serverResponse.getDailyCountDepartureStatus());
        // Заполняет количество номеров со статусом "Проживание".
        extendWithActive(pages, serverResponse.getDailyCountActiveStatus());
        // Заполняет количество номеров со статусом "Отмена".
        extendWithCanceled(pages, serverResponse.getDailyCountCanceledStatus());
        // Устанавливает даты
        setUpPageDates(locale, clientFormat, pages);

        // Представление карты в виде листа
        final ArrayList<DashboardPageItem> list = new ArrayList<>(pages.values());
        // Sorting by millis puts the pages in ascending date order. Titles are assigned in that
        // order.
        Collections.sort(list, new DashboardPageComparator());
        // Устанавливает заголовки только для трех сгенерированных страниц
        setUpPageDescription(title, list);

        return list;
    }

    /**
     * Creates the page for every date. It must run before the other extend methods, which only
     * look up pages made here.
     */
    private static void extendWithOccupied(@NonNull HashMap<String, DashboardPageItem> result, @NonNull HashMap<String, Integer> occupied) {
        for (String date : occupied.keySet()) {
            result.put(date, new DashboardPageItem().setAllOccupied(String.valueOf(occupied.get(date))));
        }
    }

    /**
     * Добавляет количество номеров со статусом горящего номера.
     *
     * @param result со всеми номерами
     * @param hot    со статусом горящего номера
     */
    private static void extendWithHot(@NonNull HashMap<String, DashboardPageItem> result, @NonNull HashMap<String, Integer> hot) {
        // Every date here must already have a page from extendWithOccupied, or get returns null.
        for (String date : hot.keySet()) {
            DashboardPageItem dashboardPageItem = result.get(date);
            dashboardPageItem.setOneDay(String.valueOf(hot.get(date)));
        }
    }

    /**
     * Добавляет количество приезжающих.
     *
     * @param result   со всеми номерами
     * @param arrivals количество приезжающих
     */
    private static void extendWithArrivals(@NonNull HashMap<String, DashboardPageItem> result, @NonNull HashMap<String, Integer> arrivals) {
        // Same precondition as extendWithHot.
        for (String date : arrivals.keySet()) {
            DashboardPageItem dashboardPageItem = result.get(date);
            dashboardPageItem.setArrivals(String.valueOf(arrivals.get(date)));
        }
    }

    /**
     * Добавляет количество уезжающих.
     *
     * @param result   со всеми номерами
     * @param departures количество уезжающих
     */
    private static void extendWithDepartures(@NonNull HashMap<String, DashboardPageItem> result, @NonNull HashMap<String, Integer> departures) {
        // Same precondition as extendWithHot.
        for (String date : departures.keySet()) {
            DashboardPageItem dashboardPageItems = result.get(date);
            dashboardPageItems.setDepartures(String.valueOf(departures.get(date)));
        }
    }

    /**
     * Добавляет количество проживающих.
     *
     * @param result     со всеми номерами
     * @param dailyCountActiveStatus количество проживающих
     */
    private static void extendWithActive(@NonNull HashMap<String, DashboardPageItem> result, @NonNull HashMap<String, Integer> dailyCountActiveStatus) {
        // Same precondition as extendWithHot.
        for (String date : dailyCountActiveStatus.keySet()) {
            DashboardPageItem dashboardPageItems = result.get(date);
            dashboardPageItems.setActive(String.valueOf(dailyCountActiveStatus.get(date)));
        }
    }

    /**
     * Добавляет количество отмены.
     *
     * @param result     со всеми номерами
     * @param dailyCountCanceledStatus количество отмены
     */
    private static void extendWithCanceled(@NonNull HashMap<String, DashboardPageItem> result, @NonNull HashMap<String, Integer> dailyCountCanceledStatus) {
            // Same precondition as extendWithHot.
            for (String date : dailyCountCanceledStatus.keySet()) {
            DashboardPageItem dashboardPageItems = result.get(date);
            dashboardPageItems.setCanceled(String.valueOf(dailyCountCanceledStatus.get(date)));
        }
    }
    
    private static void setUpPageDates(@NonNull Locale locale, @NonNull String clientFormat, @NonNull HashMap<String, DashboardPageItem> pages) {
        // The parsed millis become the page date that sorting and merging compare.
        for (String date : pages.keySet()) {
            long millis = DateTimeUtils.parseDate(clientFormat, locale, date);
            DashboardPageItem dashboardPageItems = pages.get(date);
            dashboardPageItems.setDate(millis);
        }
    }

    /**
     * Устанавливает заголовки для страниц.
     *
     * @param pageDescription описание для страниц
     * @param pageItems       список страниц
     */
    private static void setUpPageDescription(@NonNull String[] pageDescription, @NonNull List<DashboardPageItem> pageItems) {
        // todo: Проверка количества - как при локализации переводчик может не дописать?
        if (pageItems.size() == DASHBOARD_DAY_COUNT) {
            // Titles are taken by position after sorting, so the array needs at least three
            // entries. With any other page count, no title is set.
            pageItems.get(0).setDescription(pageDescription[0]);
            pageItems.get(1).setDescription(pageDescription[1]);
            pageItems.get(2).setDescription(pageDescription[2]);
        }
    }

    @NonNull
    private static HashMap<String, Integer> makeDateLocal(@NonNull Locale locale, @NonNull String clientFormat,
                                                          @NonNull HashMap<String, Integer> allRoomsOccupied) {
        HashMap<String, Integer> mappedAllRoomsOccupied = new HashMap<>();
        for (String date : allRoomsOccupied.keySet()) {
            Calendar calendar = DateTimeUtils.getCalendarInstance();
            calendar.setTimeInMillis(DateTimeUtils.parseDate(clientFormat, locale, date));
            DateTimeUtils.resetTimeOfDay(calendar, calendar.getTimeInMillis());
            String clientMappedDate = DateTimeUtils.getFormattedDate(locale, clientFormat, calendar.getTimeInMillis());
            mappedAllRoomsOccupied.put(clientMappedDate, allRoomsOccupied.get(date));
        }
        return mappedAllRoomsOccupied;
    }

    /**
     * Возвращает дату, на которую будет запрос.
     * Используется для запроса, где дату, вне зависимости от отображения в интерфейсе,
     * передается на сервер.
     * Это начало предыдущего дня.
     *
     * @param context контекст
     * @return строка с датой
     */
    @NonNull
    public static String getDashboardStartDate(@NonNull Context context) {
        final long startDateMillis = getStartDate(LocaleUtils.getCurrentLocale(context));
        return ActivityListHelper.getDateForRequest(context, startDateMillis);
    }

    /**
     * Возвращает дату, на которую будет запрос.
     * Используется для запроса, где дату, вне зависимости от отображения в интерфейсе,
     * передается на сервер.
     * Это конец следующего дня.
     *
     * @param context контекст
     * @return строка с датой
     */
    @NonNull
    public static String getDashboardEndDate(@NonNull Context context) {
        final long endDateMillis = getEndDate(LocaleUtils.getCurrentLocale(context));
        return ActivityListHelper.getDateForRequest(context, endDateMillis);
    }

    /**
     * Yesterday at midnight: one day back, hour zero, minutes and seconds cleared. The field
     * values, not the millis, are copied into the calendar from DateTimeUtils.getCalendarInstance.
     */
    private static long getStartDate(@NonNull Locale locale) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        Calendar beginCalendar = DateTimeUtils.getCalendarInstance();
        beginCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return beginCalendar.getTimeInMillis();
    }

    /**
     * Tomorrow at 23:59:00, copied field by field into the DateTimeUtils calendar in the same way
     * as getStartDate.
     */
    private static long getEndDate(@NonNull Locale locale) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.clear(Calendar.SECOND);
        Calendar beginCalendar = DateTimeUtils.getCalendarInstance();
        beginCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return beginCalendar.getTimeInMillis();
    }

    /**
     * Ascending by page date in millis.
     */
    private static class DashboardPageComparator implements Comparator<DashboardPageItem> {
        @Override
        public int compare(DashboardPageItem first, DashboardPageItem second) {
            return Long.valueOf(first.getDate()).compareTo(second.getDate());
        }
    }

    @NonNull
    private static String getStartDateIfEmpty(@NonNull Locale locale, @NonNull String fromFormat, @NonNull String toFormat, @Nullable String startDate) {
        // A server start date is reparsed from fromFormat into toFormat. Without one, yesterday's
        // midnight from getStartDate is used.
        if (!TextUtils.isEmpty(startDate)) {
            long beginDateMillis = DateTimeUtils.parseDate(fromFormat, locale, startDate);

            return DateTimeUtils.getFormattedDate(locale, toFormat, beginDateMillis);
        }
        return DateTimeUtils.getFormattedDate(locale, toFormat, getStartDate(locale));
    }

    @NonNull
    private static String getEndDateIfEmpty(@NonNull Locale locale, @NonNull String fromFormat, @NonNull String toFormat, @Nullable String endDate) {
        // A server end date is set to 01:00:00 on its day before formatting. Without one, tomorrow
        // at 23:59 from getEndDate is used.
        if (!TextUtils.isEmpty(endDate)) {
            Calendar calendar = DateTimeUtils.getCalendarInstance();
            calendar.setTimeInMillis(DateTimeUtils.parseDate(fromFormat, locale, endDate));
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            return DateTimeUtils.getFormattedDate(locale, toFormat, calendar.getTimeInMillis());
        }
        return DateTimeUtils.getFormattedDate(locale, toFormat, getEndDate(locale));
    }
}
