/*
 * Checks whether specific messenger apps are installed, hands text to one of them through a
 * package-targeted ACTION_SEND intent, copies text to the clipboard, and opens SMS or e-mail
 * composers. The public messenger methods come in pairs. Each …Installed check wraps
 * isPackageInstalled with a package constant, and each shareTo… wrapper passes the same constant
 * to shareTo.
 */
package ru.ralnolio.hotelier.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ShareUtils {
    private static final String VIBER_PACKAGE = "com.viber.voip";
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private static final String WHATSAPP_BUSINESS_PACKAGE = "com.whatsapp.w4b";

    public static boolean isViberInstalled(Context context) {
        return isPackageInstalled(VIBER_PACKAGE, context.getPackageManager());
    }

    public static boolean isTelegramInstalled(Context context) {
        return isPackageInstalled(TELEGRAM_PACKAGE, context.getPackageManager());
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isPackageInstalled(WHATSAPP_PACKAGE, context.getPackageManager());
    }

    public static boolean isWhatsAppBusinessInstalled(Context context) {
        return isPackageInstalled(WHATSAPP_BUSINESS_PACKAGE, context.getPackageManager());
    }

    public static void shareToViber(Context context, String phone, String text) {
        shareTo(context, VIBER_PACKAGE, phone, text);
    }

    public static void shareToTelegram(Context context, String phone, String text) {
        shareTo(context, TELEGRAM_PACKAGE, phone, text);
    }

    public static void shareToWhatsApp(Context context, String phone, String text) {
        shareTo(context, WHATSAPP_PACKAGE, phone, text);
    }

    public static void shareToWhatsAppBusiness(Context context, String phone, String text) {
        shareTo(context, WHATSAPP_BUSINESS_PACKAGE, phone, text);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is a user-visible description of the clip and is kept separate from the copied
        // text.
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }

    public static void sendSms(Context context, String phone, String body) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phone));
        smsIntent.putExtra("sms_body", body);
        // Starting the activity only when resolveActivity finds a handler avoids
        // ActivityNotFoundException; with no SMS app the call silently does nothing.
        if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(smsIntent);
        }
    }

    public static void sendEMail(Context context, String email, String subject, String body) {
        if (email != null) {
            String[] emailParts = email.split(",");
            // For a comma-separated list only the text before the first comma is used, so two
            // addresses joined by a comma go to the first one only. A null email passes through as
            // a one-element array holding null.
            if (emailParts.length > 1) {
                email = emailParts[0];
            }
        }
        Intent sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.setType("message/rfc822");
        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendEmail.putExtra(Intent.EXTRA_TEXT, body);
        if (sendEmail.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendEmail);
        }
    }

    private static void shareTo(Context context, String packageName, String phone, String text) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // setPackage restricts the intent to that one app, so starting it fails when the app
            // is absent. The catch turns that failure, and any other start failure, into a silent
            // no-op.
            sendIntent.setPackage(packageName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phone);
            context.startActivity(sendIntent);
        } catch (Exception ignored) {
        }
    }

    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is how
            // absence is detected; flags 0 asks for no extra details.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
