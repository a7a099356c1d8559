package ru.ralnolio.hotelier.mvp.dashboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.DashboardHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.dashboard.request.DashboardRequest;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;

/**
 * Tab selection survives reloads: mSelectedTabIndex starts at 1 and changes only in submitRefresh,
 * so every rebuild of the pages reselects the last tab read from the view.
 */
public class DashboardPresenter {


    private int mSelectedTabIndex = 1;
    private StringResourcesHandler mHandler;
    private DashboardView mView;


    public DashboardPresenter(@NonNull StringResourcesHandler handler, @NonNull DashboardView view) {
        mHandler = handler;
        mView = view;
    }


    /**
     * Проверяем наличие кэша и показываем его. После чего запрашиваем дашборд
     */
    public void checkCache() {
        // A cached dashboard is drawn first as if it came from the server, and a fresh request
        // always follows, with or without a cache.
        DashboardResponse cache = mView.getCachedDashboard();

        // Показываем сохраненный результат
        if (hasCache(cache)) {
            processDashboardReceive(cache, true);
        }

        // Запрашиваем данные у сервера
        requestDashboardData();
    }

    /**
     * Запрашиваем дашборд
     */
    private void requestDashboardData() {
        // The cache is read again here because this is also reached from retry, refresh and
        // updateContent. With a cache the loading indicator sits over the current dashboard;
        // without one the whole screen switches to the loading state.
        DashboardResponse cache = mView.getCachedDashboard();

        // Если кэш есть, показываем прогресс на фоне существующего дашборда
        if (hasCache(cache)) {
            mView.showLoading();
        } else {
            mView.setStateLoading();
        }

        mView.sendRequest(createRequest());
    }


    /**
     * Подготовка запроса на дашборд
     *
     * @return дашборд
     */
    @NonNull
    private DashboardRequest createRequest() {
        // Both period bounds come from DashboardHelper and the context, not from presenter state,
        // so every request covers the period the helper gives at that moment.
        String startDate = DashboardHelper.getDashboardStartDate(mView.getPresenterContext());
        String endDate = DashboardHelper.getDashboardEndDate(mView.getPresenterContext());
        return new DashboardRequest(startDate, endDate);
    }

    /**
     * Повторить запрос дашборда
     */
    public void retryDashboardRequest() {
        requestDashboardData();
    }


    /**
     * Обновление данных дашборда
     */
    public void submitRefresh() {

        // Получаем выбранный таб
        mSelectedTabIndex = mView.getSelectedTabIndex();

        // Запрашиваем данные
        requestDashboardData();
    }

    /**
     * В результате работы Service с сервера приходит дашборд.
     */
    public void submitDashboardResults(@NonNull ResultContainer responseContainer) {

        // Скрываем индикатор загрузки
        mView.hideLoading();

        // Only a non-null response with error code 5 is handled as success. Any other code, or a
        // null response, goes to onResponseFailed with that code.
        DashboardResponse response = responseContainer.getDashboardResponse();
        if (response != null && responseContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(responseContainer.getErrorCode());
        }

    }

    /**
     * В результате работы Service получаем в ответ данные дашборда на указанный период
     *
     * @param response ответ от сервера
     */
    private void onResponseSuccess(@Nullable DashboardResponse response) {
        processDashboardReceive(response, false);
    }

    private void processDashboardReceive(@Nullable DashboardResponse response, boolean isSaved) {

        // Если ничего не пришло
        if (response == null) {
            processNoDataReceived();
            return;
        }

        // Если данные пришли с сервера, то сохраняем их
        if (!isSaved) {
            // Only server data is saved, and old items are cleared before the new pages are built.
            // The cached path skips both, so the cache is never rewritten with itself.
            mView.saveDashboardResponse(response);
            mView.clearItems();
        }

        // Отображаем данные дашборда на ответе
        setUpResponsePages(response);
        mView.setStateDefault();
    }

    /**
     * Отображаем страницы
     *
     * @param response ответ с сервера.
     */
    private void setUpResponsePages(@NonNull DashboardResponse response) {

        // Создаем дашборд по ответу
        List<DashboardPageItem> pages = DashboardHelper.createPageItems(mView.getPresenterContext(), response);

        // Устанавливаем полученные данные во view
        mView.setUpItems(pages);
        // Tabs are built after the items and before selectTab, so the saved index is applied to
        // tabs that already exist.
        mView.setUpTabs();
        mView.selectTab(mSelectedTabIndex);
    }

    /**
     * Нет данных для отображения
     */
    private void processNoDataReceived() {

        // Получаем кэш
        DashboardResponse cache = mView.getCachedDashboard();
        // Without a cache there is nothing left on screen, so the full-screen error is used. With
        // a cache the old dashboard stays and only a "not updated" message is shown.
        if (!hasCache(cache)) {
            mView.setStateError();
        } else {

            // Показываем сообщение, что не смогли обновиться
            mView.showError(mHandler.getString(R.string.dialog_title_not_updated),
                    mHandler.getString(R.string.dialog_message_try_again));
            mView.setStateDefault();
        }
    }

    /**
     * Ошибка запроса дашборда
     *
     * @param errorCode Код ошибки
     */
    private void onResponseFailed(int errorCode) {

        // Получаем кэш
        DashboardResponse cache = mView.getCachedDashboard();

        // Если контент был закэширован, то вывод ошибки
        if (hasCache(cache)) {
            // The cached dashboard stays visible in the default state, and the error comes as a
            // dialog with a message for this error code.
            mView.setStateDefault();
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            mView.showError(title, message);
        }
        // Если контента не было, то отображаем ошибку на весь экран
        else {
            mView.setStateError();
        }
    }

    /**
     * Клик по карточке дашборда
     *
     * @param item     элемент страницы, на которой произошел тап
     * @param cardType тип карты, на которую нажали
     */
    public void submitCardClick(@NonNull DashboardPageItem item, int cardType) {
        long selectedDate = item.getDate();
        // Преобразуем тип карточки в тип списка бронирований
        int dashboard = 64;
        switch (cardType) {
            case 1:
                dashboard = 1;
                break;
            case 2:
                dashboard = 2;
                break;
            case 3:
                dashboard = 8;
                break;
            case 4:
                dashboard = 16;
                break;
            case 5:
                dashboard = 32;
                break;
        }

        // The card date is formatted by BookingHelper before navigation, so the next screen gets a
        // request-ready date string, not the raw long.
        mView.navigateDashboardCard(
                BookingHelper.getBookingProcessDateForRequest(mView.getPresenterContext(), selectedDate),
                dashboard);
    }

    /**
     * Обновляем дашборд
     */
    public void updateContent() {
        requestDashboardData();
    }


    /**
     * Проверяем наличие кэша
     *
     * @param cache значение закэшированного дашборда
     * @return true, если не null.
     */
    private boolean hasCache(@Nullable DashboardResponse cache) {
        return cache != null;
    }
}
