/*
 * Customises incoming OneSignal push notifications before they appear. onNotificationProcessing
 * reads the send time from the raw payload. It shows a notification only when the session user
 * name is non-empty, booking display is permitted, and the message is under a day old or has no
 * send time. An Extender then builds the title and text from the additionalData fields, mainly the
 * kind code k. Localized strings come from resources rebuilt for the language stored by
 * LocaleHelper rather than the device locale.
 */
package ru.ralnolio.hotelier.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.zendesk.util.LocaleUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.LocaleHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;

public class TLNotificationExtenderService extends NotificationExtenderService {

    @NonNull
    Resources getLocalizedResources(Context context, Locale desiredLocale) {
        // The configuration is copied before setLocale so the context's own resources keep their
        // locale; only the new configuration context sees the desired one.
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    protected String getLocalizedString(@StringRes int id) {
        // Each lookup rebuilds localized resources for the stored language, so a language change
        // is picked up by the next string fetched.
        Locale locale = LocaleUtil.forLanguageTag(LocaleHelper.getLanguage(this.getApplicationContext()));
        return getLocalizedResources(this.getApplicationContext(), locale).getString(id);
    }

    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();

        long sentTime = 0;
        try {
            JSONObject json = new JSONObject(receivedResult.payload.rawPayload);
            // optLong yields 0 when the field is missing, and a parse failure also leaves 0, which
            // the age check below treats as fresh.
            sentTime = json.optLong("google.sent_time");
        } catch (Exception ignored) {}

        Calendar today = Calendar.getInstance();
        Calendar calendarSentTime = Calendar.getInstance();
        calendarSentTime.setTimeInMillis(sentTime);
        // today now holds the moment 24 hours back. A message sent 30 hours ago therefore fails
        // the check, while one sent 2 hours ago passes.
        today.add(Calendar.HOUR, -24);

        // Both a non-empty user name and booking permission are required before anything is built
        // or shown.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName()) && UserPermissions.isShowBooking(this.getApplicationContext())) {
            if (calendarSentTime.getTimeInMillis() > today.getTimeInMillis() || sentTime == 0){
                overrideSettings.extender = new NotificationCompat.Extender() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                        String bn;
                        String bc;
                        String sd;
                        String ed;
                        String pn;
                        String k;
                        String pid;

                        String title = "";
                        String text = "";

                        // Without additionalData the title and text stay empty, so the
                        // notification shows an empty bold title and an empty body.
                        if (receivedResult.payload.additionalData != null) {
                            bn = receivedResult.payload.additionalData.optString("bn");
                            bc = receivedResult.payload.additionalData.optString("bc");
                            sd = receivedResult.payload.additionalData.optString("sd");
                            ed = receivedResult.payload.additionalData.optString("ed");
                            pn = receivedResult.payload.additionalData.optString("pn");
                            receivedResult.payload.additionalData.optString("s");
                            k = receivedResult.payload.additionalData.optString("k");
                            pid = receivedResult.payload.additionalData.optString("pid");

                            // A non-empty bn also triggers showNotificationFrontdesk with pid on
                            // the main activity. This happens only when that activity still exists
                            // and the user name is non-empty, and it runs while the notification
                            // is being built.
                            if (!TextUtils.isEmpty(bn)){
                                if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null){
                                    if(!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
                                        AppDelegate.get().mainActivity.get().showNotificationFrontdesk(bn, pid);
                                    }
                                }
                            }

                            // k is matched as a string against fixed codes. Codes 1 or 64, 2, 4
                            // and 8 take a localized booking title with the payload body. Codes
                            // 256, 512 and 1024 keep the payload title and body, and 128 uses the
                            // activitylist_pms_title string. Codes 16 or 32 build a report text. A
                            // missing k reads as an empty string and lands in the Unknown branch.
                            if (k != null){
                                if (k.equals(String.valueOf(1)) || k.equals(String.valueOf(64))){
                                    title = getLocalizedString(ru.ralnolio.hotelier.R.string.feed_new_booking);
                                    text = receivedResult.payload.body;
                                } else if (k.equals(String.valueOf(2))){
                                    title = getLocalizedString(ru.ralnolio.hotelier.R.string.feed_editbooking);
                                    text = receivedResult.payload.body;
                                } else if (k.equals(String.valueOf(4))){
                                    title = getLocalizedString(ru.ralnolio.hotelier.R.string.feed_cancelbooking);
                                    text = receivedResult.payload.body;
                                } else if (k.equals(String.valueOf(8))){
                                    title = getLocalizedString(ru.ralnolio.hotelier.R.string.feed_restorebooking);
                                    text = receivedResult.payload.body;
                                } else if (k.equals(String.valueOf(256))){
                                    title = receivedResult.payload.title;
                                    text = receivedResult.payload.body;
                                } else if (k.equals(String.valueOf(128))){
                                    text = String.format("%s", receivedResult.payload.body);
                                    title = getLocalizedString(ru.ralnolio.hotelier.R.string.activitylist_pms_title);
                                } else if (k.equals(String.valueOf(512)) || k.equals(String.valueOf(1024))) {
                                    title = receivedResult.payload.title;
                                    text = receivedResult.payload.body;
                                } else if (k.equals(String.valueOf(16)) || k.equals(String.valueOf(32))) {
                                    title = k.equals(String.valueOf(16)) ? getLocalizedString(ru.ralnolio.hotelier.R.string.report_notification_title_bookings) : getLocalizedString(ru.ralnolio.hotelier.R.string.report_notification_title_settlements);
                                    String provider = "";
                                    // The provider name leads the text only when pn is present and
                                    // the data store holds more than one provider.
                                    if (!TextUtils.isEmpty(pn) && DataStore.getInstance().getProvidersCount(AppDelegate.getContext()) > 1) {
                                        provider = pn + "\n";
                                    }
                                    // sd and ed are parsed with the app's date_format_booking
                                    // pattern in the current locale. They are then re-formatted as
                                    // day, short month and year in the stored language for the
                                    // period line.
                                    long periodStartDate = DateTimeUtils.parseDate(AppDelegate.getContext().getResources().getString(ru.ralnolio.hotelier.R.string.date_format_booking), LocaleUtils.getCurrentLocale(AppDelegate.getContext()), sd);
                                    long periodEndDate = DateTimeUtils.parseDate(AppDelegate.getContext().getResources().getString(ru.ralnolio.hotelier.R.string.date_format_booking), LocaleUtils.getCurrentLocale(AppDelegate.getContext()), ed);
                                    Locale locale = LocaleUtil.forLanguageTag(LocaleHelper.getLanguage(TLNotificationExtenderService.this.getApplicationContext()));
                                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", locale);
                                    String dateStart = sdf.format(periodStartDate);
                                    String dateEnd = sdf.format(periodEndDate);
                                    String value = String.format(getLocalizedString(ru.ralnolio.hotelier.R.string.report_notification_content_period), dateStart, dateEnd);
                                    text = provider + value + "\n";
                                    // bc is the booking count as text: exactly "0" selects the
                                    // no-bookings line, and any other value is inserted into the
                                    // count string unchanged.
                                    if (bc.equals("0")) {
                                        text += getLocalizedString(ru.ralnolio.hotelier.R.string.report_notification_content_no_bookings);
                                    } else {
                                        text += String.format(getLocalizedString(ru.ralnolio.hotelier.R.string.report_notification_content_bookings_count), bc);
                                    }
                                }
                                else {
                                    title = "Unknown k: " + k;
                                    text = "Unknown";
                                }
                            }
                        }

                        // The title is wrapped in strong tags and parsed by Html.fromHtml, which
                        // renders it bold in the notification.
                        final Spanned formatedTitle = Html.fromHtml(String.format(Locale.getDefault(), "<strong>%s</strong>", title));
                        final String bodyMessage = text;

                        // BigTextStyle lets the full body expand beyond one line, while
                        // setContentText gives the collapsed view the same text.
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bodyMessage)
                        );
                        builder.setSmallIcon(ru.ralnolio.hotelier.R.drawable.tl);
                        builder.setColor(0x001257ad);

                        builder.setContentText(text);
                        builder.setTicker(bodyMessage);
                        builder.setContentTitle(formatedTitle);

                        return builder;
                    }
                };

                displayNotification(overrideSettings);
            }
        }


        // true is returned in every case, which tells OneSignal not to display its default
        // notification. A notification appears only through displayNotification above, so old
        // messages or an empty user name produce none.
        return true;
    }
}
