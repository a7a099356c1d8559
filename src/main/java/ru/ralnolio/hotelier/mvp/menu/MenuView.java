/*
 * Callbacks that MenuPresenter drives: it reads context, items and the last selection from them,
 * and calls them to set items, select, navigate, show dialogs and progress, and send the log-out
 * request.
 */
package ru.ralnolio.hotelier.mvp.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;

public interface MenuView {

    @NonNull
    Context getPresenterContext();

    @NonNull
    List<MenuItem> getItems();

    void selectItem(int itemId);

    void selectItemPosition(int position);

    void navigateSelectedItem(int itemId);

    void clearSelection();

    void setItems(@NonNull List<MenuItem> items);

    void showActionDialog(@NonNull String title,
                          @NonNull String message,
                          @NonNull String positiveButtonLabel,
                          @NonNull String negativeButtonLabel);

    void showQuitInProgress(@NonNull String message);

    void requestLogOut(@NonNull LogOutRequest request);

    void hideLoading();

    void navigateLogin();

    /**
     * MenuPresenter treats a negative value, or one at or past the item count, as no previous
     * selection.
     */
    int getLastSelectedPosition();
}
