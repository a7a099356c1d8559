// Stand-in for the hotel-extranet server (not the real service): the in-memory state, loaded from
// the seed file, and the computations (prices, placements, quota, availability) every answer uses.
package extranetstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** Everything the stand-in knows. All access is under the state's own lock (see ExtranetServer). */
final class ExtranetState {

    static final int KIND_CREATED = 1, KIND_MODIFIED = 2, KIND_CANCELLED = 4, KIND_RESTORED = 8,
            KIND_BOOKINGS_REPORT = 16, KIND_SETTLEMENTS_REPORT = 32, KIND_IMPORTED = 64,
            KIND_PMS_STATUS = 128, KIND_MESSAGE = 256;

    static final int STAY_NEW = 0, STAY_CHECKED_IN = 1, STAY_CHECKED_OUT = 2, STAY_CANCELLED = 3;

    // ---- model ----

    static final class User {
        String userName, password, email, language;
        boolean twoFactorSet;
        String twoFactorSecret;
        List<String> roles = new ArrayList<>();
        List<Integer> providerIds = new ArrayList<>();
        String pushSettings = "511", receiveSettings = "511", pushToken, oneSignalPlayerId;
    }

    static final class Session {
        String token, ticket, deviceId, language;
        boolean live = true;
    }

    static final class PasswordReset {
        String code, deviceId;
        LocalDateTime issued;
        int attempts;
        boolean used;
    }

    static final class Provider {
        int id;
        String name, timeZoneId, timeZoneOffset, currency, currencySymbol, numberPrefix;
        boolean webPms, pmsAvailable = true;
        /** The quota settings of the hotel: a PMS, in-house quota management and overbooking. */
        boolean pmsQuota, inHouseQuota = true, overbooking = true;
        ZoneId zone;
        LocalTime checkIn = LocalTime.of(14, 0), checkOut = LocalTime.of(12, 0);
        List<RoomType> roomTypes = new ArrayList<>();
        List<QuotaBlock> quotaBlocks = new ArrayList<>();
        List<RatePlan> ratePlans = new ArrayList<>();
        List<Booking> bookings = new ArrayList<>();
        List<Repair> repairs = new ArrayList<>();

        RoomType roomType(long id) {
            for (RoomType t : roomTypes) if (t.id == id) return t;
            return null;
        }

        RatePlan ratePlan(long id) {
            for (RatePlan r : ratePlans) if (r.id == id) return r;
            return null;
        }

        Room room(Long id) {
            if (id == null) return null;
            for (RoomType t : roomTypes) for (Room r : t.rooms) if (r.id == id) return r;
            return null;
        }

        RoomType roomTypeOfRoom(Long id) {
            if (id == null) return null;
            for (RoomType t : roomTypes) for (Room r : t.rooms) if (r.id == id) return t;
            return null;
        }

        QuotaBlock block(int id) {
            for (QuotaBlock b : quotaBlocks) if (b.id == id) return b;
            return null;
        }

        LocalDate today() {
            return LocalDate.now(zone);
        }

        LocalDateTime now() {
            return LocalDateTime.now(zone).withNano(0);
        }
    }

    static final class RoomType {
        int id, adults, children, extraBeds;
        String name, shortName;
        List<Room> rooms = new ArrayList<>();
        List<Bed> beds = new ArrayList<>();
    }

    static final class Room {
        long id;
        String name;
    }

    static final class Bed {
        int id, persons = 1, childBandId;
        String kind;
        double price;
    }

    static final class Repair {
        long id, roomId;
        LocalDate start, end;
        String text;
    }

    static final class QuotaBlock {
        int id;
        String name;
        Map<Integer, QuotaLine> lines = new LinkedHashMap<>();
    }

    static final class QuotaLine {
        int roomTypeId, quantity, inHouse, over;
        Map<LocalDate, Integer> redefined = new TreeMap<>(), redefinedInHouse = new TreeMap<>(),
                redefinedOver = new TreeMap<>();
        Set<LocalDate> forbidden = new HashSet<>();
    }

    static final class Channel {
        int id;
        String name, code;
    }

    static final class RatePlan {
        int id, parentId, calendarId;
        String name, kind, availability;
        double factor = 1.0;
        List<Integer> roomTypeIds = new ArrayList<>();
        List<String> sources = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        LocalDate activeFrom, activeTo;
        /** "bedId|date" to price. */
        Map<String, Double> prices = new HashMap<>();
        /** "roomTypeId|date" of closed sales. */
        Set<String> stopSell = new HashSet<>();
        /** Changes made under one channel, which hold there only: "channelId|bedId|date" to price. */
        Map<String, Double> channelPrices = new HashMap<>();
        /** "channelId|roomTypeId|date" to the channel's own stop-sell. */
        Map<String, Boolean> channelStopSell = new HashMap<>();

        boolean bookable() {
            return "DailyRatePlan".equalsIgnoreCase(kind) || "SpecialOffer".equalsIgnoreCase(kind)
                    || "Restriction".equalsIgnoreCase(kind) || "SanatoriumRatePlan".equalsIgnoreCase(kind);
        }
    }

    static final class Guest {
        Long id;
        String firstName = "", lastName = "", middleName = "", email = "", phone = "", citizenship = "";
        int status, gender;
        boolean sendNotification;

        Guest copy() {
            Guest g = new Guest();
            g.id = id;
            g.firstName = firstName;
            g.lastName = lastName;
            g.middleName = middleName;
            g.email = email;
            g.phone = phone;
            g.citizenship = citizenship;
            g.status = status;
            g.gender = gender;
            g.sendNotification = sendNotification;
            return g;
        }

        String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class RoomStay {
        long id;
        int roomTypeId, ratePlanId, adults, status;
        Long roomId;
        LocalDateTime start, end, checkedIn, checkedOut;
        List<Long> childBandIds = new ArrayList<>();
        List<Guest> guests = new ArrayList<>();
        double placementAmount, early, late, paid;
        boolean customPrice;
        String placementKey = "";

        double amount() {
            return Js.round2(placementAmount + early + late);
        }

        int nights() {
            return (int) Math.max(0, ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate()));
        }

        boolean covers(LocalDate d) {
            return !start.toLocalDate().isAfter(d) && end.toLocalDate().isAfter(d);
        }

        RoomStay copy() {
            RoomStay s = new RoomStay();
            s.id = id;
            s.roomTypeId = roomTypeId;
            s.ratePlanId = ratePlanId;
            s.adults = adults;
            s.status = status;
            s.roomId = roomId;
            s.start = start;
            s.end = end;
            s.checkedIn = checkedIn;
            s.checkedOut = checkedOut;
            s.childBandIds = new ArrayList<>(childBandIds);
            s.guests = new ArrayList<>();
            for (Guest g : guests) s.guests.add(g.copy());
            s.placementAmount = placementAmount;
            s.early = early;
            s.late = late;
            s.paid = paid;
            s.customPrice = customPrice;
            s.placementKey = placementKey;
            return s;
        }
    }

    static final class Booking {
        String number, source = "site", sourceTitle = "Hotel website", paymentSystem = "CASH", comment = "",
                company = "", masterNumber, paymentUrl;
        int providerId;
        long customerId;
        boolean master;
        LocalDateTime created, modified, cancelledAt;
        Guest customer = new Guest();
        List<RoomStay> stays = new ArrayList<>();
        /** Services ordered with the booking: "name/quantity/cost". */
        List<String> services = new ArrayList<>();

        boolean cancelled() {
            if (stays.isEmpty()) return cancelledAt != null;
            for (RoomStay s : stays) if (s.status != STAY_CANCELLED) return false;
            return true;
        }

        List<RoomStay> liveStays() {
            List<RoomStay> out = new ArrayList<>();
            for (RoomStay s : stays) if (s.status != STAY_CANCELLED) out.add(s);
            return out;
        }

        LocalDateTime start() {
            LocalDateTime t = null;
            for (RoomStay s : stays) if (t == null || s.start.isBefore(t)) t = s.start;
            return t;
        }

        LocalDateTime end() {
            LocalDateTime t = null;
            for (RoomStay s : stays) if (t == null || s.end.isAfter(t)) t = s.end;
            return t;
        }

        double amount() {
            double sum = 0;
            for (RoomStay s : cancelled() ? stays : liveStays()) sum += s.amount();
            return Js.round2(sum);
        }

        double paid() {
            double sum = 0;
            for (RoomStay s : stays) sum += s.paid;
            return Js.round2(sum);
        }

        RoomStay stay(long id) {
            for (RoomStay s : stays) if (s.id == id) return s;
            return null;
        }
    }

    static final class ChildBand {
        int id, minAge, maxAge;
    }

    static final class Notification {
        String id, bookingNumber, title, description, shortTitle, shortDescription, url, language = "en";
        int providerId, kind, pmsStatus = 200;
        /** When it happened, in UTC. */
        LocalDateTime date;
        /** Report period (provider's wall clock). */
        LocalDateTime reportStart, reportEnd;
    }

    // ---- state ----

    final User user = new User();
    final Map<Integer, Provider> providers = new LinkedHashMap<>();
    final List<ChildBand> childBands = new ArrayList<>();
    final Map<String, String> countries = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    PasswordReset reset;
    String lastResetCode;
    /** The version check's answer: the app versions still supported, the actual and the coming one. */
    final List<String> supportedVersions = new ArrayList<>(List.of("1.3.4", "1.3.5", "1.3.6"));
    String actualVersion = "1.3.6", futureVersion = "1.3.6";
    private long nextStayId = 9000, nextGuestId = 70000, nextNotification = 1000;
    private int nextBookingNumber = 3000;
    private final SecureRandom random = new SecureRandom();

    // ---- seed ----

    static ExtranetState load(Path seed) throws IOException {
        JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        ExtranetState st = new ExtranetState();
        st.seed(root);
        return st;
    }

    private void seed(JsonObject root) {
        JsonObject u = Js.obj(root, "user");
        user.userName = Js.str(u, "userName");
        user.password = Js.str(u, "password");
        user.email = Js.str(u, "email");
        user.language = Js.str(u, "language", "en");
        user.twoFactorSet = Js.bool(u, "twoFactorEnabled", false);
        user.roles.addAll(Js.strings(Js.arr(u, "roles")));
        JsonObject settings = Js.obj(root, "settings");
        user.pushSettings = Js.str(settings, "pushSettings", "511");
        user.receiveSettings = Js.str(settings, "receiveSettings", "511");
        for (JsonElement e : Js.arr(root, "childBands")) {
            JsonObject o = e.getAsJsonObject();
            ChildBand b = new ChildBand();
            b.id = Js.num(o, "id", 0);
            b.minAge = Js.num(o, "minAge", 0);
            b.maxAge = Js.num(o, "maxAge", 0);
            childBands.add(b);
        }
        JsonObject c = Js.obj(root, "countries");
        if (c != null) for (Map.Entry<String, JsonElement> e : c.entrySet()) countries.put(e.getKey(), e.getValue().getAsString());
        for (JsonElement e : Js.arr(root, "providers")) seedProvider(e.getAsJsonObject());
        for (JsonElement e : Js.arr(u, "providers")) user.providerIds.add(e.getAsInt());
        if (user.providerIds.isEmpty()) user.providerIds.addAll(providers.keySet());
        for (JsonElement e : Js.arr(root, "notifications")) seedNotification(e.getAsJsonObject());
    }

    private void seedProvider(JsonObject o) {
        Provider p = new Provider();
        p.id = Js.num(o, "id", 0);
        p.name = Js.str(o, "name");
        p.webPms = Js.bool(o, "webPms", false);
        p.pmsAvailable = Js.bool(o, "pmsAvailable", true);
        p.pmsQuota = Js.bool(o, "pmsQuota", false);
        p.inHouseQuota = Js.bool(o, "inHouseQuota", true);
        p.overbooking = Js.bool(o, "overbooking", true);
        p.timeZoneId = Js.str(o, "timeZoneId", "UTC");
        p.timeZoneOffset = Js.str(o, "timeZoneOffset", "+00:00");
        p.zone = ZoneId.of(p.timeZoneId);
        p.currency = Js.str(o, "currency", "RUB");
        p.currencySymbol = Js.str(o, "currencySymbol", p.currency);
        p.numberPrefix = Js.str(o, "numberPrefix", "B-");
        p.checkIn = LocalTime.parse(Js.str(o, "checkInTime", "14:00"));
        p.checkOut = LocalTime.parse(Js.str(o, "checkOutTime", "12:00"));
        LocalDate today = p.today();
        for (JsonElement e : Js.arr(o, "roomTypes")) {
            JsonObject t = e.getAsJsonObject();
            RoomType rt = new RoomType();
            rt.id = Js.num(t, "id", 0);
            rt.name = Js.str(t, "name");
            rt.shortName = Js.str(t, "shortName", rt.name);
            rt.adults = Js.num(t, "adults", 2);
            rt.children = Js.num(t, "children", 0);
            rt.extraBeds = Js.num(t, "extraBeds", 0);
            for (JsonElement re : Js.arr(t, "rooms")) {
                Room r = new Room();
                r.id = Js.lng(re.getAsJsonObject(), "id", 0);
                r.name = Js.str(re.getAsJsonObject(), "name");
                rt.rooms.add(r);
            }
            int n = 1;
            for (JsonElement be : Js.arr(t, "beds")) {
                JsonObject bo = be.getAsJsonObject();
                Bed b = new Bed();
                b.id = rt.id * 100 + n++;
                b.kind = Js.str(bo, "kind", "AdultBed");
                b.persons = Js.num(bo, "persons", 1);
                b.childBandId = Js.num(bo, "childBandId", 0);
                b.price = Js.dbl(bo, "price", 0);
                rt.beds.add(b);
            }
            p.roomTypes.add(rt);
        }
        for (JsonElement e : Js.arr(o, "repairs")) {
            JsonObject r = e.getAsJsonObject();
            Repair rp = new Repair();
            rp.roomId = Js.lng(r, "roomId", 0);
            rp.start = today.plusDays(Js.num(r, "start", 0));
            rp.end = today.plusDays(Js.num(r, "end", 1));
            rp.text = Js.str(r, "text", "Repair");
            rp.id = 80000 + p.repairs.size() + p.id * 10L;
            p.repairs.add(rp);
        }
        for (JsonElement e : Js.arr(o, "quotaBlocks")) {
            JsonObject b = e.getAsJsonObject();
            QuotaBlock qb = new QuotaBlock();
            qb.id = Js.num(b, "id", 0);
            qb.name = Js.str(b, "name");
            for (JsonElement le : Js.arr(b, "roomTypes")) {
                JsonObject l = le.getAsJsonObject();
                QuotaLine line = new QuotaLine();
                line.roomTypeId = Js.num(l, "roomTypeId", 0);
                line.quantity = Js.num(l, "quantity", 0);
                line.inHouse = Js.num(l, "inHouse", 0);
                line.over = Js.num(l, "over", 0);
                qb.lines.put(line.roomTypeId, line);
            }
            for (JsonElement re : Js.arr(b, "redefined")) {
                JsonObject r = re.getAsJsonObject();
                QuotaLine line = qb.lines.get(Js.num(r, "roomTypeId", 0));
                if (line != null) line.redefined.put(today.plusDays(Js.num(r, "day", 0)), Js.num(r, "quantity", 0));
            }
            for (JsonElement fe : Js.arr(b, "forbidden")) {
                JsonObject f = fe.getAsJsonObject();
                QuotaLine line = qb.lines.get(Js.num(f, "roomTypeId", 0));
                if (line != null) line.forbidden.add(today.plusDays(Js.num(f, "day", 0)));
            }
            p.quotaBlocks.add(qb);
        }
        for (JsonElement e : Js.arr(o, "ratePlans")) {
            JsonObject r = e.getAsJsonObject();
            RatePlan rp = new RatePlan();
            rp.id = Js.num(r, "id", 0);
            rp.calendarId = rp.id + 100000;
            rp.parentId = Js.num(r, "parentId", 0);
            rp.name = Js.str(r, "name");
            rp.kind = Js.str(r, "kind", "DailyRatePlan");
            rp.availability = Js.str(r, "availability", "rate-plan-kind-customers");
            rp.factor = Js.dbl(r, "factor", 1.0);
            for (JsonElement x : Js.arr(r, "roomTypeIds")) rp.roomTypeIds.add(x.getAsInt());
            rp.sources.addAll(Js.strings(Js.arr(r, "sources")));
            rp.activeFrom = r.has("activeFrom") ? today.plusDays(Js.num(r, "activeFrom", 0)) : today.minusDays(365);
            rp.activeTo = r.has("activeTo") ? today.plusDays(Js.num(r, "activeTo", 0)) : null;
            for (JsonElement ce : Js.arr(r, "channels")) {
                Channel ch = new Channel();
                ch.id = Js.num(ce.getAsJsonObject(), "id", 0);
                ch.name = Js.str(ce.getAsJsonObject(), "name");
                ch.code = Js.str(ce.getAsJsonObject(), "code");
                rp.channels.add(ch);
            }
            for (JsonElement se : Js.arr(r, "stopSell")) {
                JsonObject s = se.getAsJsonObject();
                rp.stopSell.add(Js.num(s, "roomTypeId", 0) + "|" + today.plusDays(Js.num(s, "day", 0)));
            }
            p.ratePlans.add(rp);
        }
        providers.put(p.id, p);
        for (JsonElement e : Js.arr(o, "bookings")) p.bookings.add(seedBooking(p, e.getAsJsonObject()));
    }

    private Booking seedBooking(Provider p, JsonObject o) {
        LocalDate today = p.today();
        LocalDateTime now = p.now();
        Booking b = new Booking();
        b.providerId = p.id;
        b.number = Js.str(o, "number");
        b.source = Js.str(o, "source", "site");
        b.sourceTitle = Js.str(o, "sourceTitle", "Hotel website");
        b.paymentSystem = Js.str(o, "paymentSystem", "CASH");
        b.comment = Js.str(o, "comment", "");
        b.company = Js.str(o, "company", "");
        b.master = Js.bool(o, "master", false);
        b.masterNumber = b.master ? b.number : Js.str(o, "masterNumber");
        b.created = dayOffsetTime(now, Js.num(o, "created", -7));
        b.modified = o.has("modified") ? dayOffsetTime(now, Js.num(o, "modified", 0)) : b.created;
        b.customer = guest(Js.obj(o, "customer"));
        b.customerId = b.customer.id;
        b.services.addAll(Js.strings(Js.arr(o, "services")));
        for (JsonElement e : Js.arr(o, "roomStays")) {
            JsonObject s = e.getAsJsonObject();
            RoomStay rs = new RoomStay();
            rs.id = Js.lng(s, "id", nextStayId++);
            rs.roomTypeId = Js.num(s, "roomTypeId", 0);
            rs.roomId = Js.lngOrNull(s, "roomId");
            rs.ratePlanId = Js.num(s, "ratePlanId", 0);
            rs.start = today.plusDays(Js.num(s, "start", 0)).atTime(LocalTime.parse(Js.str(s, "startTime", Js.HM.format(p.checkIn))));
            rs.end = today.plusDays(Js.num(s, "end", 1)).atTime(LocalTime.parse(Js.str(s, "endTime", Js.HM.format(p.checkOut))));
            rs.adults = Js.num(s, "adults", 1);
            rs.childBandIds = Js.longs(Js.arr(s, "children"));
            rs.status = Js.num(s, "status", STAY_NEW);
            if (rs.status == STAY_CHECKED_IN || rs.status == STAY_CHECKED_OUT) rs.checkedIn = rs.start;
            if (rs.status == STAY_CHECKED_OUT) rs.checkedOut = rs.end;
            JsonArray guests = Js.arr(s, "guests");
            if (guests.size() == 0) rs.guests.add(b.customer.copy());
            for (JsonElement g : guests) rs.guests.add(guest(g.getAsJsonObject()));
            recompute(p, rs);
            rs.paid = s.has("paid") && "full".equals(Js.str(s, "paid")) ? rs.amount() : Js.dbl(s, "paid", 0);
            b.stays.add(rs);
        }
        if (o.has("cancelled")) {
            b.cancelledAt = dayOffsetTime(now, Js.num(o, "cancelled", 0));
            for (RoomStay s : b.stays) s.status = STAY_CANCELLED;
        }
        return b;
    }

    /** A moment some days from now, an hour back (not into yesterday) so "today" is never in the future. */
    private static LocalDateTime dayOffsetTime(LocalDateTime now, int days) {
        LocalDateTime back = now.minusHours(1);
        return (back.toLocalDate().equals(now.toLocalDate()) ? back : now.toLocalDate().atStartOfDay())
                .plusDays(days).withSecond(0);
    }

    Guest guest(JsonObject o) {
        Guest g = new Guest();
        g.id = nextGuestId++;
        if (o == null) return g;
        g.firstName = Js.str(o, "firstName", "");
        g.lastName = Js.str(o, "lastName", "");
        g.middleName = Js.str(o, "middleName", "");
        g.email = Js.str(o, "email", "");
        g.phone = Js.str(o, "phone", "");
        g.citizenship = Js.str(o, "citizenship", "");
        g.gender = Js.num(o, "gender", 0);
        g.status = Js.num(o, "status", 0);
        g.sendNotification = Js.bool(o, "sendNotification", false);
        return g;
    }

    private void seedNotification(JsonObject o) {
        Notification n = new Notification();
        n.id = Js.str(o, "id", "n-" + nextNotification++);
        n.providerId = Js.num(o, "providerId", 0);
        n.kind = Js.num(o, "kind", KIND_CREATED);
        n.date = LocalDateTime.now(ZoneOffset.UTC).withNano(0).minusMinutes(Js.num(o, "minutesAgo", 0));
        n.bookingNumber = Js.str(o, "bookingNumber");
        n.title = Js.str(o, "title");
        n.description = Js.str(o, "description");
        n.shortTitle = Js.str(o, "shortTitle", n.title);
        n.shortDescription = Js.str(o, "shortDescription", n.description);
        n.url = Js.str(o, "url");
        n.pmsStatus = Js.num(o, "pmsStatus", 200);
        Provider p = providers.get(n.providerId);
        LocalDate today = p == null ? LocalDate.now() : p.today();
        n.reportStart = today.plusDays(Js.num(o, "reportStart", -1)).atStartOfDay();
        n.reportEnd = today.plusDays(Js.num(o, "reportEnd", -1)).atTime(23, 59, 59);
        notifications.add(n);
    }

    // ---- ids, sessions ----

    long newStayId() {
        return nextStayId++;
    }

    long newGuestId() {
        return nextGuestId++;
    }

    String newBookingNumber(Provider p) {
        return p.numberPrefix + (nextBookingNumber++);
    }

    Session newSession(String deviceId, String language) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.ticket = UUID.randomUUID().toString();
        s.deviceId = deviceId;
        s.language = language;
        sessions.put(s.token, s);
        return s;
    }

    String newResetCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    Notification addNotification(int providerId, int kind, String bookingNumber) {
        Notification n = new Notification();
        n.id = "n-" + nextNotification++;
        n.providerId = providerId;
        n.kind = kind;
        n.bookingNumber = bookingNumber;
        n.date = LocalDateTime.now(ZoneOffset.UTC).withNano(0);
        Provider p = providers.get(providerId);
        LocalDate today = p == null ? LocalDate.now() : p.today();
        n.reportStart = today.minusDays(1).atStartOfDay();
        n.reportEnd = today.minusDays(1).atTime(23, 59, 59);
        n.description = "";
        notifications.add(n);
        return n;
    }

    Booking findBooking(String number) {
        if (number == null) return null;
        for (Provider p : providers.values())
            for (Booking b : p.bookings) if (b.number.equalsIgnoreCase(number.trim())) return b;
        return null;
    }

    Booking findBookingByStay(long stayId) {
        for (Provider p : providers.values())
            for (Booking b : p.bookings) if (b.stay(stayId) != null) return b;
        return null;
    }

    // ---- prices and placements ----

    /** How guests are put on beds: main-bed adults, extra-bed adults, children on beds / without. */
    static final class Placement {
        RoomType roomType;
        int main, extra;
        List<Long> childOnBed = new ArrayList<>(), childNoBed = new ArrayList<>();
        Bed adultBed, extraBed;

        String key() {
            StringBuilder sb = new StringBuilder().append(roomType.id).append(":A").append(main);
            if (extra > 0) sb.append("+X").append(extra);
            for (Long c : childOnBed) sb.append("+C").append(c);
            for (Long c : childNoBed) sb.append("+N").append(c);
            return sb.toString();
        }
    }

    Placement placement(RoomType rt, int adults, List<Long> children) {
        Placement pl = new Placement();
        pl.roomType = rt;
        pl.main = Math.max(0, Math.min(adults, rt.adults));
        pl.extra = Math.max(0, adults - pl.main);
        int childSeats = rt.children;
        for (Long c : children) {
            if (childSeats > 0) {
                pl.childOnBed.add(c);
                childSeats--;
            } else {
                pl.childNoBed.add(c);
            }
        }
        for (Bed b : rt.beds) {
            if ("AdultBed".equalsIgnoreCase(b.kind) && b.persons <= Math.max(1, pl.main)
                    && (pl.adultBed == null || b.persons > pl.adultBed.persons)) pl.adultBed = b;
            if ("AdultExtraBed".equalsIgnoreCase(b.kind) && pl.extraBed == null) pl.extraBed = b;
        }
        return pl;
    }

    String placementName(Placement pl) {
        StringBuilder sb = new StringBuilder();
        sb.append(pl.main).append(pl.main == 1 ? " adult" : " adults");
        if (pl.extra > 0) sb.append(", ").append(pl.extra).append(" on extra bed");
        int kids = pl.childOnBed.size() + pl.childNoBed.size();
        if (kids > 0) sb.append(", ").append(kids).append(kids == 1 ? " child" : " children");
        return sb.toString();
    }

    Bed childBed(RoomType rt, long band, boolean onBed) {
        String kind = onBed ? "ChildBandBed" : "ChildBandWithoutBed";
        for (Bed b : rt.beds) if (kind.equalsIgnoreCase(b.kind) && b.childBandId == band) return b;
        return null;
    }

    double price(RatePlan rp, Bed bed, LocalDate d) {
        if (bed == null) return 0;
        Double p = rp == null ? null : rp.prices.get(bed.id + "|" + d);
        if (p != null) return p;
        return Math.round(bed.price * (rp == null ? 1.0 : rp.factor));
    }

    double nightPrice(RatePlan rp, Placement pl, LocalDate d) {
        double sum = 0;
        if (pl.main > 0) {
            sum += price(rp, pl.adultBed, d);
            // more adults than the biggest main-bed price covers: each one more at the per-bed rate
            if (pl.adultBed != null && pl.main > pl.adultBed.persons) {
                sum += (pl.main - pl.adultBed.persons) * price(rp, pl.adultBed, d) / pl.adultBed.persons;
            }
        }
        sum += pl.extra * price(rp, pl.extraBed, d);
        for (Long c : pl.childOnBed) sum += price(rp, childBed(pl.roomType, c, true), d);
        for (Long c : pl.childNoBed) sum += price(rp, childBed(pl.roomType, c, false), d);
        return Js.round2(sum);
    }

    double stayPrice(RatePlan rp, Placement pl, LocalDate from, LocalDate to) {
        double sum = 0;
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) sum += nightPrice(rp, pl, d);
        return Js.round2(sum);
    }

    /** Arrival-time tiers (HHmm) with the share of the first night charged for arriving that early. */
    static LinkedHashMap<String, Double> arrivalTiers(Provider p) {
        LinkedHashMap<String, Double> m = new LinkedHashMap<>();
        m.put("0000", 1.0);
        if (p.checkIn.getHour() >= 8) m.put(Js.HHMM.format(p.checkIn.minusHours(8)), 0.5);
        if (p.checkIn.getHour() >= 4) m.put(Js.HHMM.format(p.checkIn.minusHours(4)), 0.25);
        m.put(Js.HHMM.format(p.checkIn), 0.0);
        return m;
    }

    /** Departure-time tiers (HHmm) with the share of the last night charged for leaving that late. */
    static LinkedHashMap<String, Double> departureTiers(Provider p) {
        LinkedHashMap<String, Double> m = new LinkedHashMap<>();
        m.put(Js.HHMM.format(p.checkOut), 0.0);
        if (p.checkOut.getHour() <= 19) m.put(Js.HHMM.format(p.checkOut.plusHours(4)), 0.25);
        if (p.checkOut.getHour() <= 15) m.put(Js.HHMM.format(p.checkOut.plusHours(8)), 0.5);
        m.put("2359", 1.0);
        return m;
    }

    static double earlyShare(Provider p, LocalTime t) {
        if (!t.isBefore(p.checkIn)) return 0;
        double share = 1.0;
        for (Map.Entry<String, Double> e : arrivalTiers(p).entrySet()) {
            if (!LocalTime.parse(e.getKey(), Js.HHMM).isAfter(t)) share = e.getValue();
        }
        return share;
    }

    static double lateShare(Provider p, LocalTime t) {
        if (!t.isAfter(p.checkOut)) return 0;
        for (Map.Entry<String, Double> e : departureTiers(p).entrySet()) {
            if (!LocalTime.parse(e.getKey(), Js.HHMM).isBefore(t)) return e.getValue();
        }
        return 1.0;
    }

    /** Recomputes a stay's placement key, accommodation cost (unless set by hand) and time charges. */
    void recompute(Provider p, RoomStay s) {
        RoomType rt = p.roomType(s.roomTypeId);
        if (rt == null) return;
        RatePlan rp = p.ratePlan(s.ratePlanId);
        Placement pl = placement(rt, s.adults, s.childBandIds);
        s.placementKey = pl.key();
        LocalDate from = s.start.toLocalDate(), to = s.end.toLocalDate();
        if (!s.customPrice) s.placementAmount = stayPrice(rp, pl, from, to);
        LocalDate lastNight = to.isAfter(from) ? to.minusDays(1) : from;
        s.early = Js.round2(earlyShare(p, s.start.toLocalTime()) * nightPrice(rp, pl, from));
        s.late = Js.round2(lateShare(p, s.end.toLocalTime()) * nightPrice(rp, pl, lastNight));
    }

    // ---- occupancy ----

    /** Live stays of a room type over the night of d, optionally leaving one stay out. */
    int occupied(Provider p, int roomTypeId, LocalDate d, long exceptStay) {
        int n = 0;
        for (Booking b : p.bookings)
            for (RoomStay s : b.stays)
                if (s.id != exceptStay && s.roomTypeId == roomTypeId && s.status != STAY_CANCELLED
                        && s.status != STAY_CHECKED_OUT && s.covers(d)) n++;
        return n;
    }

    int cancelledOn(Provider p, int roomTypeId, LocalDate d) {
        int n = 0;
        for (Booking b : p.bookings)
            for (RoomStay s : b.stays)
                if (s.roomTypeId == roomTypeId && s.status == STAY_CANCELLED && s.covers(d)) n++;
        return n;
    }

    boolean roomFree(Provider p, long roomId, LocalDateTime from, LocalDateTime to, long exceptStay) {
        for (Booking b : p.bookings)
            for (RoomStay s : b.stays)
                if (s.id != exceptStay && s.roomId != null && s.roomId == roomId && s.status != STAY_CANCELLED
                        && s.status != STAY_CHECKED_OUT && s.start.isBefore(to) && s.end.isAfter(from)) return false;
        for (Repair r : p.repairs)
            if (r.roomId == roomId && r.start.atStartOfDay().isBefore(to) && r.end.atStartOfDay().isAfter(from)) return false;
        return true;
    }

    List<Room> freeRooms(Provider p, RoomType rt, LocalDateTime from, LocalDateTime to, long exceptStay) {
        List<Room> out = new ArrayList<>();
        for (Room r : rt.rooms) if (roomFree(p, r.id, from, to, exceptStay)) out.add(r);
        return out;
    }

    /** RalnoLio quota of a room type for a date: the redefinition, else the default. */
    static int quota(QuotaLine l, LocalDate d) {
        Integer r = l.redefined.get(d);
        return r == null ? l.quantity : r;
    }
}
