/*
 * Builds the navigation drawer contents from the current session and permissions. createMenuItems
 * starts with a header made from the session's first provider and user name, then adds screen
 * entries gated by UserPermissions and by the 2FA flag stored for the user. getItemDrawable and
 * getScreenTitle map an item id to its icon and title, and getMenuIndex finds an item's position
 * in the built list. The session and data store must be populated before the menu is built, since
 * the header reads the identity and provider list from them.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuId;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.utils.ArrayUtils;

public class MenuHelper {

    /**
     * The order is fixed. The header comes first. When booking reports are visible, dashboard and
     * booking follow, with front desk between them if allowed; otherwise front desk stands alone.
     * Then come quota, prices and activity as permitted, settings, the code generator only when
     * 2FA is on for the current user, support and quit. The header, settings, support and quit are
     * always present.
     */
    @NonNull
    public static List<MenuItem> createMenuItems(@NonNull Context context) {
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(createHeaderItem(context));
        if (UserPermissions.isShowBooking(context)) {
            menuItems.add(new MenuItem(1).setName(context.getString(R.string.menu_item_name_dashboard)));
            if (UserPermissions.isShowFrontdesk(context))
                menuItems.add(new MenuItem(8).setName(context.getString(R.string.menu_item_name_frontdesk)));
            menuItems.add(new MenuItem(2).setName(context.getString(R.string.menu_item_name_booking)));
        } else {
            if (UserPermissions.isShowFrontdesk(context))
                menuItems.add(new MenuItem(8).setName(context.getString(R.string.menu_item_name_frontdesk)));
        }
        if (UserPermissions.isShowQuota(context))
            menuItems.add(new MenuItem(3).setName(context.getString(R.string.menu_item_name_quota)));
        if (UserPermissions.isShowRatePlans(context))
            menuItems.add(new MenuItem(4).setName(context.getString(R.string.menu_item_name_price)));
        if (UserPermissions.isShowBooking(context))
            menuItems.add(new MenuItem(5).setName(context.getString(R.string.menu_item_name_activity)));
        menuItems.add(new MenuItem(6).setName(context.getString(R.string.menu_item_name_settings)));
        if (DataStore.getInstance().get2faEnabled(context,
                SessionManager.getInstance().getUserName())) {
            menuItems.add(new MenuItem(11).setName(context.getString(R.string.code_generator_title)));
        }
        menuItems.add(new MenuItem(7).setName(context.getString(R.string.menu_item_name_support)));
        menuItems.add(new MenuItem(9).setName(context.getString(R.string.menu_item_name_quit)));
        return menuItems;
    }

    @NonNull
    public static MenuItem createHeaderItem(@NonNull Context context) {
        SessionManager session = SessionManager.getInstance();
        // The header shows the provider from the first provider context of the session identity;
        // a provider not (yet) in the stored list leaves the name empty.
        int providerId = session.getUserIdentity().getProviderContexts().get(0);
        AccountProvider accountProvider = getAccountProvider(context, providerId);
        String userName = session.getUserName();
        // A null or empty user name passes through unchanged, so the short name is then null or
        // empty. Otherwise the short name is the first character in upper case.
        String nameFirstLetter = (TextUtils.isEmpty(userName) ?
                userName : userName.substring(0, 1).toUpperCase());
        // The header uses id 0, and its sub-name shows the numeric provider id as text.
        return new MenuItem(0)
                .setName(accountProvider == null ? "" : accountProvider.getName())
                .setShortName(nameFirstLetter)
                .setSubName(String.valueOf(providerId));
    }

    @Nullable
    public static AccountProvider getAccountProvider(@NonNull Context context, int providerId) {
        // Reads providers through the application's DataStore, so the application context must be
        // an AppDelegate. An empty list or no matching id gives null.
        DataStore dataStore = ((AppDelegate) context.getApplicationContext()).getDataStore();
        List<AccountProvider> accountProviders = dataStore.getAccountProviders(context);
        if (ArrayUtils.isEmpty(accountProviders)) return null;
        for (AccountProvider accountProvider : accountProviders) {
            if (accountProvider.getProviderId() == providerId)
                return accountProvider;
        }
        return null;
    }

    @Nullable
    public static VectorDrawableCompat getItemDrawable(@NonNull Context context, int itemId, boolean selected) {
        Integer drawableId;
        // Picks the selected or plain icon for the id. Quit has one icon whatever selected is, and
        // an unknown id returns null before any resource lookup.
        switch (itemId) {
            case MenuId.DASHBOARD:
                drawableId = selected ? R.drawable.ic_menu_item_dashboard_selected : R.drawable.ic_menu_item_dashboard;
                break;
            case MenuId.FRONTDESK:
                drawableId = selected ? R.drawable.ic_frontdesk_icon_selected : R.drawable.ic_frontdesk_icon;
                break;
            case MenuId.BOOKING:
                drawableId = selected ? R.drawable.ic_menu_item_booking_selected : R.drawable.ic_menu_item_booking;
                break;
            case MenuId.QUOTA:
                drawableId = selected ? R.drawable.ic_menu_item_quota_selected : R.drawable.ic_menu_item_quota;
                break;
            case MenuId.PRICE:
                drawableId = selected ? R.drawable.ic_menu_item_prices_selected : R.drawable.ic_menu_item_prices;
                break;
            case MenuId.ACTIVITY:
                drawableId = selected ? R.drawable.ic_menu_item_activity_selected : R.drawable.ic_menu_item_activity;
                break;
            case MenuId.SETTINGS:
                drawableId = selected ? R.drawable.ic_menu_item_settings_selected : R.drawable.ic_menu_item_settings;
                break;
            case MenuId.GENERATOR:
                drawableId = selected ? R.drawable.ic_secure_code_selected : R.drawable.ic_secure_code;
                break;
            case MenuId.SUPPORT:
                drawableId = selected ? R.drawable.ic_support_icon_selected : R.drawable.ic_support_icon;
                break;
            case MenuId.QUIT:
                drawableId = R.drawable.ic_menu_item_quit;
                break;
            default:
                return null;
        }
        return VectorDrawableCompat.create(context.getResources(), drawableId, context.getTheme());
    }

    /**
     * Scans the whole list, so the last item with the id wins. No match gives 0, the same as a
     * match at the first position, where createMenuItems puts the header.
     */
    public static int getMenuIndex(@NonNull List<MenuItem> menuItems, int itemId) {
        int index = 0;
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            if (menuItems.get(i).getId() == itemId)
                index = i;
        }
        return index;
    }

    @NonNull
    public static String getScreenTitle(@NonNull Context context, int screenId) {
        // Booking and activity share the bookings title, and the header maps to the account
        // providers title. An unknown id gives an empty string.
        switch (screenId) {
            case MenuId.HEADER:
                return context.getString(R.string.authorization_account_providers_title);
            case MenuId.DASHBOARD:
                return context.getString(R.string.menu_screen_name_dashboard);
            case MenuId.FRONTDESK:
                return context.getString(R.string.menu_item_name_frontdesk);
            case MenuId.BOOKING:
                return context.getString(R.string.menu_screen_name_bookings);
            case MenuId.QUOTA:
                return context.getString(R.string.menu_screen_name_quota);
            case MenuId.PRICE:
                return context.getString(R.string.menu_screen_name_rateplans);
            case MenuId.ACTIVITY:
                return context.getString(R.string.menu_screen_name_bookings);
            case MenuId.SETTINGS:
                return context.getString(R.string.menu_screen_name_settings);
            case MenuId.SUPPORT:
                return context.getString(R.string.menu_item_name_support);
            case MenuId.BOOKING_CREATION:
                return context.getString(R.string.createbooking_title);
            case MenuId.GENERATOR:
                return context.getString(R.string.menu_item_name_code_generator);
            default:
                return "";
        }
    }
}
