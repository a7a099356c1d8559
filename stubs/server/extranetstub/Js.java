// Stand-in for the hotel-extranet server (not the real service): small JSON and date helpers
// shared by the stand-in's handlers.
package extranetstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** JSON tree building/reading and the date formats the stand-in serves and accepts. */
final class Js {
    /** Date-time format of every served date-time field: 2024-05-01T14:00:00 (no zone). */
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Daily-count keys: the day's start in UTC with a literal Z, 2024-05-01T00:00:00Z. */
    static final DateTimeFormatter DTZ = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /** Date-only format (booking-creator dates, prices' start): 2024-05-01. */
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Time-of-day format of check-in/out times: 14:00. */
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    /** Extra-stay charge keys: 1400. */
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HHmm");

    private static final Pattern ISO = Pattern.compile(
            "^(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2}))?.*)?$");
    private static final Pattern COMPACT = Pattern.compile(
            "^(\\d{4})(\\d{2})(\\d{2})(?:T?(\\d{2})(\\d{2})(\\d{2})?)?$");
    private static final Pattern DOTTED = Pattern.compile(
            "^(\\d{1,2})[./](\\d{1,2})[./](\\d{4})(?:[ T,]+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?.*)?$");

    private Js() {
    }

    static String dt(LocalDateTime t) {
        return t == null ? null : DT.format(t);
    }

    static String dt(LocalDate d) {
        return d == null ? null : DT.format(d.atStartOfDay());
    }

    static String d(LocalDate d) {
        return d == null ? null : D.format(d);
    }

    /**
     * Reads a date(-time) the app sent, whatever pattern its resources use: yyyy-MM-dd[THH:mm[:ss]]
     * (any suffix such as .SSS or a zone is ignored), yyyyMMdd[HHmm[ss]], dd.MM.yyyy [HH:mm] or epoch
     * milliseconds. The wall-clock value is kept as sent. Returns null when nothing fits.
     */
    static LocalDateTime parse(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.isEmpty()) return null;
        try {
            Matcher m = ISO.matcher(s);
            if (m.matches()) return of(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), m.group(6));
            m = COMPACT.matcher(s);
            if (m.matches()) return of(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), m.group(6));
            m = DOTTED.matcher(s);
            if (m.matches()) return of(m.group(3), m.group(2), m.group(1), m.group(4), m.group(5), m.group(6));
            if (s.matches("^-?\\d{11,14}$")) {
                return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(s)), ZoneOffset.UTC);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    static LocalDate parseDate(String s) {
        LocalDateTime t = parse(s);
        return t == null ? null : t.toLocalDate();
    }

    private static LocalDateTime of(String y, String mo, String d, String h, String mi, String sec) {
        return LocalDateTime.of(Integer.parseInt(y), Integer.parseInt(mo), Integer.parseInt(d),
                h == null ? 0 : Integer.parseInt(h), mi == null ? 0 : Integer.parseInt(mi),
                sec == null ? 0 : Integer.parseInt(sec));
    }

    // ---- reading ----

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null ? def : s;
    }

    static long lng(JsonObject o, String k, long def) {
        try {
            String s = str(o, k);
            return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Long lngOrNull(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.isEmpty()) return null;
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int num(JsonObject o, String k, int def) {
        return (int) lng(o, k, def);
    }

    static double dbl(JsonObject o, String k, double def) {
        try {
            String s = str(o, k);
            return s == null || s.isEmpty() ? def : Double.parseDouble(s.replace(',', '.').replace(" ", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String k, boolean def) {
        String s = str(o, k);
        return s == null ? def : "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static List<Long> longs(JsonArray a) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e != null && e.isJsonPrimitive()) {
                try {
                    out.add((long) e.getAsDouble());
                } catch (NumberFormatException ignored) {
                    // not a number: skipped
                }
            }
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e != null && !e.isJsonNull()) out.add(e.getAsString());
        }
        return out;
    }

    // ---- building ----

    /** Builds an object from alternating key/value pairs; see {@link #v(Object)} for values. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], v(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Iterable<?> items) {
        JsonArray a = new JsonArray();
        if (items != null) {
            for (Object x : items) a.add(v(x));
        }
        return a;
    }

    static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof String) return new JsonPrimitive((String) x);
        if (x instanceof Number) return new JsonPrimitive((Number) x);
        if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
        if (x instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) x).entrySet()) o.add(String.valueOf(e.getKey()), v(e.getValue()));
            return o;
        }
        if (x instanceof Iterable) return a((Iterable<?>) x);
        return new JsonPrimitive(String.valueOf(x));
    }

    static JsonObject ok() {
        return o("code", 200, "message", "OK");
    }

    static JsonObject apiError(int code, String message) {
        return o("code", code, "message", message);
    }

    /** One Error2 entry of the /reservations answers: code and description. */
    static JsonObject error2(int code, String description) {
        return o("code", code, "description", description);
    }

    static double round2(double x) {
        return Math.round(x * 100.0) / 100.0;
    }
}
