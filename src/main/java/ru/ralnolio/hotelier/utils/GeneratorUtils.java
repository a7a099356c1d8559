package ru.ralnolio.hotelier.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.jboss.aerogear.security.otp.api.Base32;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.utils.core.Code2FaFields;

/**
 * One-time codes of the two-factor generator: TOTP (RFC 6238) over HOTP (RFC 4226), on a clock
 * corrected by the offset between device and server time, and the otpauth:// codes that carry a
 * secret.
 */
public class GeneratorUtils {

    /**
     * @param secret Base32 secret
     * @param algorithm hash of the HMAC as an otpauth:// code names it: SHA1, SHA256 or SHA512
     * @param offset device time minus server time, in seconds
     */
    @NonNull
    public static String generate(@NonNull String secret, @NonNull String algorithm, int period, int digits, long offset) {
        long counter = serverSeconds(offset) / period;
        try {
            Mac mac = Mac.getInstance("Hmac" + algorithm);
            mac.init(new SecretKeySpec(Base32.decode(secret), "RAW"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int start = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[start] & 0x7f) << 24) | ((hash[start + 1] & 0xff) << 16)
                    | ((hash[start + 2] & 0xff) << 8) | (hash[start + 3] & 0xff);
            String code = Integer.toString(binary % (int) Math.pow(10, digits));
            while (code.length() < digits) {
                code = "0" + code;
            }
            return code;
        } catch (GeneralSecurityException | Base32.DecodingException e) {
            return "";
        }
    }

    public static int secondsLeftBeforeCodeUpdate(int period, long offset) {
        return (int) (period - serverSeconds(offset) % period);
    }

    private static long serverSeconds(long offset) {
        return System.currentTimeMillis() / 1000 - offset;
    }

    /**
     * Reads otpauth://totp/Issuer:user?secret=...&algorithm=...&digits=...&period=...; anything
     * else gives fields with no secret.
     */
    @NonNull
    public static Code2FaFields parseCode(@NonNull String code) {
        Code2FaFields fields = new Code2FaFields();
        Uri uri = Uri.parse(code);
        if (!"otpauth".equals(uri.getScheme()) || !"totp".equals(uri.getHost())) {
            return fields;
        }
        fields.secret = uri.getQueryParameter("secret");
        String label = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        fields.user = label.substring(label.indexOf(':') + 1).trim();
        String algorithm = uri.getQueryParameter("algorithm");
        if (!TextUtils.isEmpty(algorithm)) {
            fields.algorithm = algorithm;
        }
        try {
            String digits = uri.getQueryParameter("digits");
            if (!TextUtils.isEmpty(digits)) {
                fields.digits = Integer.parseInt(digits);
            }
            String period = uri.getQueryParameter("period");
            if (!TextUtils.isEmpty(period)) {
                fields.period = Integer.parseInt(period);
            }
        } catch (NumberFormatException e) {
            fields.secret = null;
        }
        return fields;
    }

    /**
     * Stores the fields under the signed-in user's name and turns the generator on.
     */
    public static void saveCode(@NonNull Context context, @NonNull Code2FaFields fields) {
        DataStore dataStore = DataStore.getInstance();
        String user = SessionManager.getInstance().getUserName();
        dataStore.set2faSecret(context, user, fields.secret);
        dataStore.set2faAlgorithm(context, user, fields.algorithm);
        dataStore.set2faDigits(context, user, fields.digits);
        dataStore.set2faPeriod(context, user, fields.period);
        dataStore.set2faEnabled(context, user, true);
    }
}
