package ru.ralnolio.hotelier.mvp.dashboard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.content.model.dashboard.request.DashboardRequest;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;

/**
 * Contract used by DashboardPresenter. getCachedDashboard returning null means "no cache" and
 * leads to full-screen loading and error states. showLoading is used only over an existing
 * dashboard. saveDashboardResponse is called only with server data, just before clearItems.
 * getSelectedTabIndex is read only on refresh. setUpItems is always called before setUpTabs and
 * selectTab.
 */
public interface DashboardView {

    /**
     * Скрыть диалог загрузки дашборда
     */
    void hideLoading();

    /**
     * Показываем загрузку дашборда
     */
    void showLoading();

    /**
     * Сбрасываем контент
     */
    void clearItems();

    /**
     * Создаем таб с отображаемой датой
     */
    void setUpTabs();

    /**
     * Создаем вьюпейджер с дашбордом
     *
     * @param pages страницы дашборда
     */
    void setUpItems(@Nullable List<DashboardPageItem> pages);

    /**
     * Получаем выбранный таб из растяжки
     *
     * @return номер выбранного из списка таба
     */
    int getSelectedTabIndex();

    /**
     * Выбираем таб
     *
     * @param index номер отображаемого таба
     */
    void selectTab(int index);

    /**
     * Устанавливаем статус "Дашборд в норме"
     */
    void setStateDefault();

    /**
     * Отображаем ошибку
     *
     * @param title   заголовок диалогового окна
     * @param message сообщение об ошибке
     */
    void showError(@NonNull String title, @NonNull String message);

    /**
     * Устанавливаем статус "Происходит загрузка"
     */
    void setStateLoading();

    /**
     * Устанавливаем статус в случае неудачи
     */
    void setStateError();

    /**
     * Получаем кэш дашборда
     *
     * @return результат работы службы
     */
    @Nullable
    DashboardResponse getCachedDashboard();

    /**
     * Получаем контекст презентера
     *
     * @return контекст
     */
    @NonNull
    Context getPresenterContext();

    /**
     * Отправляем запрос службе
     *
     * @param request тип запроса
     */
    void sendRequest(@NonNull DashboardRequest request);

    /**
     * Сохраняем результат работы службы
     *
     * @param response результат работы службы
     */
    void saveDashboardResponse(@NonNull DashboardResponse response);

    /**
     * Переходим на страницу с бронированиями
     *
     * @param selectedDate дата, для которой отображаем бронирования
     * @param cardType     тип карты
     */
    void navigateDashboardCard(String selectedDate, int cardType);
}
