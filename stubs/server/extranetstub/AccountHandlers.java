// Stand-in for the hotel-extranet server (not the real service): log-on and session, password reset,
// 2FA, profile settings, server time, version check, the activity feed and its reports.
package extranetstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import extranetstub.ExtranetServer.Call;
import extranetstub.ExtranetServer.HttpError;
import extranetstub.ExtranetState.Booking;
import extranetstub.ExtranetState.Notification;
import extranetstub.ExtranetState.PasswordReset;
import extranetstub.ExtranetState.Provider;
import extranetstub.ExtranetState.Session;

final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(ExtranetServer s) {
        s.route("/v3/authentication/log-on", false, c -> logOn(c, 3));
        s.route("/v2/authentication/log-on", false, c -> logOn(c, 2));
        s.route("/authentication/log-on", false, c -> logOn(c, 1));
        s.route("/authentication/log-out", true, AccountHandlers::logOut);
        s.route("/authentication/get-user-account-permissions", true, AccountHandlers::providers);
        s.route("/authentication/change-udid", true, AccountHandlers::changeUdid);
        s.route("/authentication/reset-password", false, AccountHandlers::resetPassword);
        s.route("/authentication/change-password", false, AccountHandlers::changePassword);
        s.route("/authentication/activate-two-factor-authentication", true, AccountHandlers::activate2fa);
        s.route("/util/get-server-time", false,
                c -> Js.o("time", Js.dt(LocalDateTime.now(ZoneOffset.UTC).withNano(0))));
        s.route("/monitoring/supported-client-versions/android", false, c -> Js.o(
                "supportedVersions", c.state.supportedVersions,
                "actualVersion", c.state.actualVersion, "futureVersion", c.state.futureVersion));
        s.route("/hotelier-profile/get-settings", true, AccountHandlers::settings);
        s.route("/hotelier-profile/update-settings", true, AccountHandlers::updateSettings);
        s.route("/hotelier-profile/update-push-token", true, AccountHandlers::pushToken);

        s.route("/notification/v3/notifications/old", true, c -> feed3(c, false));
        s.route("/notification/v3/notifications/new", true, c -> feed3(c, true));
        s.route("/notification/v3/notifications/get-notification", true, AccountHandlers::getNotification);
        s.route("/notification/v2/notifications/old", true, c -> feed2(c, false, Js.str(c.body, "id")));
        s.route("/notification/v2/notifications/new", true, c -> feed2(c, true, Js.str(c.body, "id")));
        s.route("/notification/old-notifications-range", true, c -> feed2(c, false, null));
        s.route("/notification/new-notifications-range", true, c -> feed2(c, true, null));
        s.route("/booking/report/bookings", true, c -> report(c, true, "start", "end"));
        s.route("/booking/report/settlements", true, c -> report(c, false, "start", "end"));
        s.route("/notification/booking-daily-reports-detail", true, c -> report(c, true, "startDate", "endDate"));
        s.route("/notification/settlements-daily-reports-detail", true, c -> report(c, false, "startDate", "endDate"));
    }

    // ---- session ----

    static JsonObject accountProvider(Provider p) {
        return Js.o("name", p.name, "providerId", p.id, "isReputationManagerEnabled", false,
                "isTaxEnabled", false, "isWebPmsEnabled", p.webPms, "timeZoneId", p.timeZoneId,
                "timeZoneOffset", p.timeZoneOffset);
    }

    static JsonArray accountProviders(ExtranetState st) {
        JsonArray a = new JsonArray();
        for (int id : st.user.providerIds) a.add(accountProvider(st.providers.get(id)));
        return a;
    }

    /**
     * Right user name and password: ticket, token, providers, roles. Otherwise HTTP 200 with
     * errors[0].code 1000, which the login screen shows as its inline "wrong login or password".
     */
    private static Object logOn(Call c, int version) {
        ExtranetState st = c.state;
        String userName = Js.str(c.body, "userName", "").trim();
        String password = Js.str(c.body, "password", "");
        if (!userName.equalsIgnoreCase(st.user.userName) || !password.equals(st.user.password)) {
            JsonObject error = Js.apiError(1000, "Incorrect login or password");
            return version == 1 ? error : Js.o("errors", Js.a(List.of(error)));
        }
        String language = Js.str(c.body, "language", st.user.language);
        if (language == null || language.isEmpty()) language = st.user.language;
        Session s = st.newSession(Js.str(Js.obj(c.body, "appDeviceIdentity"), "uniqueDeviceId"), language);
        JsonObject o = Js.o("ticket", s.ticket, "language", language, "xTlToken", s.token,
                "providerContext", st.user.providerIds.get(0));
        if (version == 1) {
            o.add("bindedProviderContexts", accountProviders(st));
            o.addProperty("code", 200);
            o.addProperty("message", "OK");
            return o;
        }
        o.add("userAccountProviders", accountProviders(st));
        o.add("errors", new JsonArray());
        if (version == 3) o.add("userRoles", Js.a(st.user.roles));
        return o;
    }

    private static Object logOut(Call c) {
        c.session.live = false;
        return Js.ok();
    }

    private static Object providers(Call c) {
        return Js.o("code", 200, "message", "OK", "userAccountProviders", accountProviders(c.state),
                "userRoles", c.state.user.roles);
    }

    /** A new device id: a new token for the same session; the old token ends. */
    private static Object changeUdid(Call c) {
        Session old = c.session;
        Session fresh = c.state.newSession(Js.str(c.body, "newUniqueDeviceId"), old.language);
        fresh.ticket = old.ticket;
        old.live = false;
        return Js.o("code", 200, "message", "OK", "xTlToken", fresh.token);
    }

    /** Code 1: unknown user name or e-mail. Code 2: a code was "sent" (kept in the state). */
    private static Object resetPassword(Call c) {
        ExtranetState st = c.state;
        String userName = Js.str(c.body, "userName", "").trim();
        String email = Js.str(c.body, "email", "").trim();
        if (!userName.equalsIgnoreCase(st.user.userName) || !email.equalsIgnoreCase(st.user.email)) {
            return Js.apiError(1, "Unknown user name or e-mail");
        }
        PasswordReset r = new PasswordReset();
        r.code = st.newResetCode();
        r.deviceId = Js.str(c.body, "uniqueDeviceId");
        r.issued = LocalDateTime.now();
        st.reset = r;
        st.lastResetCode = r.code;
        // The reset code is only printed to the server console and kept in the state, so it has to
        // be read from the server log. No e-mail goes out, although the code-2 reply below says
        // the code was sent to the user's address.
        System.out.println("[extranet stand-in] password reset code for " + st.user.userName + " (" + st.user.email
                + "): " + r.code);
        return Js.apiError(2, "A code was sent to " + st.user.email);
    }

    /** Answers ChangePasswordResponseCode values: 1 no request, 2 wrong code, 3 weak, 4 timeout,
     *  5 code used, 6 changed, 7 too many attempts. */
    private static Object changePassword(Call c) {
        ExtranetState st = c.state;
        PasswordReset r = st.reset;
        String device = Js.str(c.body, "uniqueDeviceId");
        if (r == null || (r.deviceId != null && device != null && !r.deviceId.equals(device))) {
            return Js.apiError(1, "No password reset was requested from this device");
        }
        if (r.used) return Js.apiError(5, "The code was already used");
        if (ChronoUnit.MINUTES.between(r.issued, LocalDateTime.now()) >= 30) return Js.apiError(4, "The code expired");
        if (r.attempts >= 5) return Js.apiError(7, "Too many attempts");
        if (!Js.str(c.body, "code", "").trim().equals(r.code)) {
            r.attempts++;
            return Js.apiError(r.attempts >= 5 ? 7 : 2, "Wrong code");
        }
        String pw = Js.str(c.body, "newPassword", "");
        if (!strong(pw)) return Js.apiError(3, "The password is too weak");
        st.user.password = pw;
        r.used = true;
        return Js.apiError(6, "Password changed");
    }

    /** The app's own rule: at least 8 characters with upper case, lower case and a digit. */
    private static boolean strong(String pw) {
        boolean up = false, low = false, digit = false;
        for (char ch : pw.toCharArray()) {
            up |= Character.isUpperCase(ch);
            low |= Character.isLowerCase(ch);
            digit |= Character.isDigit(ch);
        }
        return pw.length() >= 8 && up && low && digit;
    }

    /** 200 the first time (the secret is kept), 2000 when 2FA is already set up. */
    private static Object activate2fa(Call c) {
        if (c.state.user.twoFactorSet) return Js.apiError(2000, "Two-factor authentication is already set up");
        c.state.user.twoFactorSet = true;
        c.state.user.twoFactorSecret = Js.str(c.body, "secretKey");
        return Js.apiError(200, "Two-factor authentication is set up");
    }

    private static JsonObject settingsJson(ExtranetState st) {
        return Js.o("code", 200, "message", "OK", "settings",
                Js.o("pushSettings", st.user.pushSettings, "receiveSettings", st.user.receiveSettings));
    }

    private static Object settings(Call c) {
        return settingsJson(c.state);
    }

    private static Object updateSettings(Call c) {
        JsonObject s = Js.obj(c.body, "settings");
        if (Js.str(s, "pushSettings") != null) c.state.user.pushSettings = Js.str(s, "pushSettings");
        if (Js.str(s, "receiveSettings") != null) c.state.user.receiveSettings = Js.str(s, "receiveSettings");
        return settingsJson(c.state);
    }

    private static Object pushToken(Call c) {
        c.state.user.pushToken = Js.str(c.body, "pushToken");
        c.state.user.oneSignalPlayerId = Js.str(c.body, "oneSignalPlayerId");
        return Js.ok();
    }

    // ---- activity feed ----

    private static List<Integer> feedProviders(Call c) {
        List<Integer> ids = new ArrayList<>();
        for (Provider p : c.contexts) ids.add(p.id);
        if (ids.isEmpty()) ids.addAll(c.state.user.providerIds);
        return ids;
    }

    /** Newest first, for the providers asked and the kinds the filter lets through. */
    private static List<Notification> feed(Call c, int filter) {
        List<Integer> ids = feedProviders(c);
        List<Notification> out = new ArrayList<>();
        for (Notification n : c.state.notifications) {
            if (ids.contains(n.providerId) && (filter == 0 || (n.kind & filter) != 0)) out.add(n);
        }
        out.sort(Comparator.comparing((Notification n) -> n.date).thenComparing(n -> n.id).reversed());
        return out;
    }

    /** Page from the cursor id: older ones after it ("old") or newer ones before it ("new"). */
    private static List<Notification> page(List<Notification> all, String id, int count, boolean newer) {
        if (count <= 0) count = 20;
        int at = -1;
        for (int i = 0; id != null && i < all.size(); i++) if (all.get(i).id.equalsIgnoreCase(id)) at = i;
        List<Notification> slice;
        if (at < 0) slice = all;
        else if (newer) slice = all.subList(0, at);
        else slice = all.subList(at + 1, all.size());
        return new ArrayList<>(slice.subList(0, Math.min(count, slice.size())));
    }

    private static Object feed3(Call c, boolean newer) {
        List<Notification> all = feed(c, Js.num(c.body, "notificationTypeFilter", 0));
        return feed3Json(c.state, page(all, Js.str(c.body, "id"), Js.num(c.body, "countRows", 20), newer));
    }

    private static Object getNotification(Call c) {
        String id = Js.str(c.body, "id");
        List<Integer> allowed = c.state.user.providerIds;
        for (Notification n : c.state.notifications) {
            if (n.id.equalsIgnoreCase(String.valueOf(id)) && allowed.contains(n.providerId)) {
                return feed3Json(c.state, List.of(n));
            }
        }
        throw new HttpError(404, Js.apiError(404, "The notification was removed"));
    }

    static JsonObject feed3Json(ExtranetState st, List<Notification> list) {
        JsonArray notifications = new JsonArray(), bookings = new JsonArray(), reports = new JsonArray(),
                messages = new JsonArray(), pms = new JsonArray();
        for (Notification n : list) {
            notifications.add(Js.o("id", n.id, "providerId", n.providerId, "notificationDate", Js.dt(n.date),
                    "notificationKind", n.kind));
            switch (n.kind) {
                case ExtranetState.KIND_BOOKINGS_REPORT:
                case ExtranetState.KIND_SETTLEMENTS_REPORT:
                    reports.add(Js.o("notificationId", n.id,
                            "bookingCount", reportBookings(st, st.providers.get(n.providerId),
                                    n.kind == ExtranetState.KIND_BOOKINGS_REPORT,
                                    n.reportStart.toLocalDate(), n.reportEnd.toLocalDate()).size(),
                            "startDate", Js.dt(n.reportStart), "endDate", Js.dt(n.reportEnd)));
                    break;
                case ExtranetState.KIND_PMS_STATUS:
                    pms.add(Js.o("notificationId", n.id, "status", n.pmsStatus));
                    break;
                case ExtranetState.KIND_MESSAGE:
                    messages.add(Js.o("notificationId", n.id, "title", n.title, "shortTitle", n.shortTitle,
                            "description", n.description, "shortDescription", n.shortDescription, "url", n.url,
                            "language", n.language));
                    break;
                default:
                    bookings.add(Js.o("notificationId", n.id, "bookingNumber", n.bookingNumber));
            }
        }
        return Js.o("notifications", notifications, "bookingNotifications", bookings, "reportNotifications", reports,
                "opportunityCenterNotifications", messages, "pmsAvailabilityNotifications", pms);
    }

    /** The older feed model (v2 and unversioned routes): one flat list of ActivityListNotification. */
    private static Object feed2(Call c, boolean newer, String id) {
        List<Notification> all = feed(c, Js.num(c.body, "notificationTypeFilter", 0));
        String boundary = Js.str(c.body, newer ? "lastDate" : "firstDate");
        List<Notification> list;
        if (id == null && boundary != null) {
            LocalDateTime at = Js.parse(boundary);
            list = new ArrayList<>();
            for (Notification n : all) {
                if (at == null || (newer ? n.date.isAfter(at) : n.date.isBefore(at))) list.add(n);
            }
            list = list.subList(0, Math.min(list.size(), Math.max(1, Js.num(c.body, "countRows", 20))));
        } else {
            list = page(all, id, Js.num(c.body, "countRows", 20), newer);
        }
        JsonArray a = new JsonArray();
        for (Notification n : list) {
            boolean report = n.kind == ExtranetState.KIND_BOOKINGS_REPORT || n.kind == ExtranetState.KIND_SETTLEMENTS_REPORT;
            a.add(Js.o("id", n.id, "providerId", n.providerId, "notificationDate", Js.dt(n.date),
                    "sourceType", report ? "Report" : n.kind >= ExtranetState.KIND_PMS_STATUS ? "Message" : "Booking",
                    "source", report ? (n.kind == ExtranetState.KIND_BOOKINGS_REPORT ? "Booking" : "Settlements")
                            : n.bookingNumber,
                    "notificationType", kindName(n.kind), "title", n.title == null ? kindName(n.kind) : n.title,
                    "body", n.description == null ? "" : n.description));
        }
        return Js.o("notifications", a);
    }

    private static String kindName(int kind) {
        switch (kind) {
            case 1: return "NewBooking";
            case 2: return "ModifiedBooking";
            case 4: return "CancelledBooking";
            case 8: return "RestoredBooking";
            case 16: return "BookingsReport";
            case 32: return "SettlementsReport";
            case 64: return "ImportedBooking";
            case 128: return "PmsAvailabilityStatus";
            default: return "Message";
        }
    }

    /** Bookings report: bookings made in the period. Settlements report: departures in it. */
    static List<Booking> reportBookings(ExtranetState st, Provider p, boolean bookingsReport, LocalDate from, LocalDate to) {
        List<Booking> out = new ArrayList<>();
        if (p == null || from == null || to == null) return out;
        for (Booking b : p.bookings) {
            LocalDate d = bookingsReport ? b.created.toLocalDate() : b.end().toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) out.add(b);
        }
        return out;
    }

    private static Object report(Call c, boolean bookingsReport, String startKey, String endKey) {
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, startKey));
        LocalDate to = Js.parseDate(Js.str(c.body, endKey));
        if (to == null) to = from;
        JsonArray a = new JsonArray();
        for (Booking b : reportBookings(c.state, p, bookingsReport, from, to)) a.add(BookingHandlers.booking(c.state, p, b));
        return Js.o("bookings", a);
    }

    /** The deferred-payment link's page: what is due for the booking. */
    static String payPage(ExtranetServer s, String number) {
        Booking b = s.state.findBooking(number);
        if (b == null) return "<html><body><h1>Unknown booking " + esc(number) + "</h1></body></html>";
        Provider p = s.state.providers.get(b.providerId);
        // The page only shows the total, the paid sum and the amount due (for example 300.0 total
        // and 100.0 paid gives due 200.0). As the page's own text says, no payment is taken here.
        return "<html><body><h1>Payment for booking " + esc(b.number) + "</h1><p>" + esc(p.name) + "</p><p>Total "
                + b.amount() + " " + esc(p.currency) + ", paid " + b.paid() + ", due " + Js.round2(b.amount() - b.paid())
                + " " + esc(p.currency) + "</p><p>(extranet stand-in: no real payment is taken)</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
