// Stand-in for the hotel-extranet server (not the real service): room-type quota blocks
// (availabilities, redefinitions, closed sales) and rate plans (list, details, daily prices,
// price and stop-sell changes, each under all channels or one).
package extranetstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import extranetstub.ExtranetServer.Call;
import extranetstub.ExtranetServer.HttpError;
import extranetstub.ExtranetState.Bed;
import extranetstub.ExtranetState.ChildBand;
import extranetstub.ExtranetState.Channel;
import extranetstub.ExtranetState.Provider;
import extranetstub.ExtranetState.QuotaBlock;
import extranetstub.ExtranetState.QuotaLine;
import extranetstub.ExtranetState.RatePlan;
import extranetstub.ExtranetState.RoomType;

final class InventoryHandlers {
    private enum Kind { QUOTA, IN_HOUSE, OVER }

    private InventoryHandlers() {
    }

    static void register(ExtranetServer s) {
        s.route("/room-type/quota-blocks", true, InventoryHandlers::blocks);
        s.route("/room-type/quota-block-availabilities", true, InventoryHandlers::blockAvailabilities);
        s.route("/room-type/quota-block-room-type-availability", true, InventoryHandlers::roomTypeAvailability);
        s.route("/room-type/quota-block-update-forbiddings", true, InventoryHandlers::forbiddings);
        s.route("/room-type/quota-block-set-redefining-quota", true, c -> setOne(c, Kind.QUOTA));
        s.route("/room-type/quota-block-set-redefining-in-house-quota", true, c -> setOne(c, Kind.IN_HOUSE));
        s.route("/room-type/quota-block-set-redefining-over-quota", true, c -> setOne(c, Kind.OVER));
        s.route("/room-type/quota-block-set-redefining-quotas", true, c -> setMany(c, Kind.QUOTA));
        s.route("/room-type/quota-block-set-redefining-in-house-quotas", true, c -> setMany(c, Kind.IN_HOUSE));
        s.route("/room-type/quota-block-set-redefining-over-quotas", true, c -> setMany(c, Kind.OVER));
        s.route("/room-type/find-dates-for-negative-quota-after-subtraction", true, InventoryHandlers::findNegative);

        s.route("/rate-plan/rate-plans", true, InventoryHandlers::ratePlans);
        s.route("/rate-plan/details", true, InventoryHandlers::ratePlanDetails);
        s.route("/rate-plan/season-calendar-daily-prices", true, InventoryHandlers::dailyPrices);
        s.route("/rate-plan/set-calendar-daily-prices", true, InventoryHandlers::setPrices);
        s.route("/rate-plan/set-calendar-daily-stop-sell", true, InventoryHandlers::setStopSell);
    }

    // ---- quota ----

    private static Object blocks(Call c) {
        JsonArray a = new JsonArray();
        for (QuotaBlock b : c.provider().quotaBlocks) a.add(Js.o("id", b.id, "name", b.name));
        return Js.o("code", 200, "message", "OK", "roomTypeQuotaBlocks", a);
    }

    /** The block with that id among the user's providers; the provider is put first in the call. */
    private static QuotaBlock block(Call c) {
        int id = Js.num(c.body, "roomTypeQuotaBlockId", 0);
        for (int pid : c.state.user.providerIds) {
            Provider p = c.state.providers.get(pid);
            QuotaBlock b = p.block(id);
            if (b != null) {
                c.contexts.remove(p);
                c.contexts.add(0, p);
                return b;
            }
        }
        throw new HttpError(400, Js.apiError(400, "Unknown quota block " + id));
    }

    private static LocalDate[] range(Call c, Provider p) {
        LocalDate from = Js.parseDate(Js.str(c.body, "startDate"));
        LocalDate to = Js.parseDate(Js.str(c.body, "endDate"));
        if (from == null) from = p.today();
        if (to == null || to.isBefore(from)) to = from.plusDays(30);
        if (to.isAfter(from.plusDays(400))) to = from.plusDays(400);
        return new LocalDate[]{from, to};
    }

    private static int available(ExtranetState st, Provider p, QuotaLine l, LocalDate d) {
        return Math.max(0, ExtranetState.quota(l, d) - st.occupied(p, l.roomTypeId, d, -1));
    }

    private static List<String> forbidden(QuotaLine l, LocalDate from, LocalDate to) {
        List<String> out = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (l.forbidden.contains(d)) out.add(Js.dt(d));
        return out;
    }

    /** Dates are keyed yyyy-MM-dd'T'00:00:00 (forbidden entries use the very same strings). */
    private static Object blockAvailabilities(Call c) {
        QuotaBlock b = block(c);
        Provider p = c.provider();
        LocalDate[] r = range(c, p);
        JsonArray items = new JsonArray();
        for (QuotaLine l : b.lines.values()) {
            RoomType rt = p.roomType(l.roomTypeId);
            Map<String, Integer> qty = new LinkedHashMap<>();
            for (LocalDate d = r[0]; !d.isAfter(r[1]); d = d.plusDays(1)) qty.put(Js.dt(d), available(c.state, p, l, d));
            items.add(Js.o("roomTypeId", l.roomTypeId, "roomTypeName", rt == null ? "" : rt.name,
                    "forbidden", forbidden(l, r[0], r[1]), "availabilityQuantity", qty));
        }
        return Js.o("code", 200, "message", "OK", "roomTypeQuotaBlockId", b.id, "roomTypeQuotaBlockName", b.name,
                "providerId", p.id, "startDate", Js.dt(r[0]), "endDate", Js.dt(r[1]), "IsPmsEnabled", p.pmsQuota,
                "IsWebPmsEnabled", p.webPms, "IsWebPmsQuotaEnabled", p.webPms, "IsSlaveQuotaUsed", p.webPms,
                "ManageInHouseQuota", p.inHouseQuota, "OverQuotaBookingEnabled", p.overbooking,
                "roomTypeQuotaBlockAvailabilities", items);
    }

    private static Map<String, Integer> sparse(Map<LocalDate, Integer> m, LocalDate from, LocalDate to) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<LocalDate, Integer> e : m.entrySet()) {
            if (!e.getKey().isBefore(from) && !e.getKey().isAfter(to)) out.put(Js.dt(e.getKey()), e.getValue());
        }
        return out;
    }

    /** RoomTypeAvailability of one room type of a block over a period. */
    static JsonObject roomTypeAvailability(ExtranetState st, Provider p, QuotaLine l, LocalDate from, LocalDate to) {
        RoomType rt = p.roomType(l.roomTypeId);
        Map<String, Integer> occupied = new LinkedHashMap<>(), cancelled = new LinkedHashMap<>(),
                overUsed = new LinkedHashMap<>(), slave = new LinkedHashMap<>(), qty = new LinkedHashMap<>(),
                notRegistered = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            String k = Js.dt(d);
            int occ = st.occupied(p, l.roomTypeId, d, -1);
            occupied.put(k, occ);
            cancelled.put(k, st.cancelledOn(p, l.roomTypeId, d));
            overUsed.put(k, Math.max(0, occ - ExtranetState.quota(l, d)));
            if (p.webPms && rt != null) slave.put(k, Math.max(0, rt.rooms.size() - occ));
            qty.put(k, available(st, p, l, d));
            notRegistered.put(k, 0);
        }
        return Js.o("roomTypeId", l.roomTypeId, "roomTypeName", rt == null ? "" : rt.name, "roomTypeStatus", 0,
                "defaultInHouseQuota", l.inHouse, "defaultOverQuota", l.over, "defaultQuantity", l.quantity,
                "forbidden", forbidden(l, from, to), "redefined", sparse(l.redefined, from, to),
                "occupied", occupied, "canceled", cancelled,
                "redefinedInHouseQuota", sparse(l.redefinedInHouse, from, to),
                "redefinedOverQuota", sparse(l.redefinedOver, from, to), "overQuotaUsed", overUsed,
                "slaveRedefined", slave, "bookedPmsNotRegisteredQuantity", notRegistered,
                "pmsCode", p.webPms ? "WEBPMS-" + l.roomTypeId : null, "pmsIntegrated", p.webPms,
                "availabilityQuantity", qty);
    }

    private static QuotaLine line(QuotaBlock b, int roomTypeId) {
        QuotaLine l = b.lines.get(roomTypeId);
        if (l == null) throw new HttpError(400, Js.apiError(400, "Room type " + roomTypeId + " is not in the block"));
        return l;
    }

    private static Object roomTypeAvailability(Call c) {
        QuotaBlock b = block(c);
        Provider p = c.provider();
        LocalDate[] r = range(c, p);
        QuotaLine l = line(b, Js.num(c.body, "roomTypeId", 0));
        return Js.o("code", 200, "message", "OK", "roomTypeAvailability", roomTypeAvailability(c.state, p, l, r[0], r[1]),
                "startDate", Js.dt(r[0]), "endDate", Js.dt(r[1]));
    }

    /** Past dates answer HTTP 400, which the app shows as "past dates can't be configured". */
    private static List<LocalDate> dates(Provider p, List<String> raw) {
        List<LocalDate> out = new ArrayList<>();
        for (String s : raw) {
            LocalDate d = Js.parseDate(s);
            if (d == null) throw new HttpError(400, Js.apiError(400, "Unreadable date " + s));
            if (d.isBefore(p.today())) throw new HttpError(400, Js.apiError(400, "Past dates can't be changed"));
            out.add(d);
        }
        return out;
    }

    private static Object forbiddings(Call c) {
        QuotaBlock b = block(c);
        Provider p = c.provider();
        List<LocalDate> ds = dates(p, Js.strings(Js.arr(c.body, "processDates")));
        boolean close = Js.bool(c.body, "isSetForbidding", true);
        List<Long> types = Js.longs(Js.arr(c.body, "roomTypeIds"));
        if (types.isEmpty()) for (int id : b.lines.keySet()) types.add((long) id);
        for (Long t : types) {
            QuotaLine l = line(b, t.intValue());
            for (LocalDate d : ds) {
                if (close) l.forbidden.add(d);
                else l.forbidden.remove(d);
            }
        }
        return Js.ok();
    }

    private static Map<LocalDate, Integer> target(QuotaLine l, Kind k) {
        return k == Kind.QUOTA ? l.redefined : k == Kind.IN_HOUSE ? l.redefinedInHouse : l.redefinedOver;
    }

    private static int current(QuotaLine l, Kind k, LocalDate d) {
        Integer v = target(l, k).get(d);
        if (v != null) return v;
        return k == Kind.QUOTA ? l.quantity : k == Kind.IN_HOUSE ? l.inHouse : l.over;
    }

    /**
     * typeRedefining "set" replaces the day's value, "add"/"sub" change it (never below 0). The app
     * shows the RalnoLio quota and the overbooking as what is left of them, so "set" gives what is
     * left: the day's bookings on top (for the overbooking, those beyond the quota).
     */
    private static void apply(ExtranetState st, Provider p, QuotaLine l, Kind k, String op, int q, LocalDate d) {
        int before = current(l, k, d);
        int occupied = st.occupied(p, l.roomTypeId, d, -1);
        int used = k == Kind.QUOTA ? occupied : k == Kind.OVER ? Math.max(0, occupied - ExtranetState.quota(l, d)) : 0;
        int after = "add".equalsIgnoreCase(op) ? before + q : "sub".equalsIgnoreCase(op) ? before - q : q + used;
        target(l, k).put(d, Math.max(0, after));
    }

    private static Object setOne(Call c, Kind k) {
        QuotaBlock b = block(c);
        Provider p = c.provider();
        String raw = Js.str(c.body, "processDate");
        List<LocalDate> ds = dates(p, raw == null ? List.of() : List.of(raw));
        if (ds.isEmpty()) throw new HttpError(400, Js.apiError(400, "No date"));
        JsonObject q = Js.obj(c.body, "roomTypeRedefiningQuota");
        QuotaLine l = line(b, Js.num(q, "roomTypeId", 0));
        apply(c.state, p, l, k, Js.str(c.body, "typeRedefining", "set"), Js.num(q, "quantity", 0), ds.get(0));
        return Js.o("code", 200, "message", "OK",
                "roomTypeAvailability", roomTypeAvailability(c.state, p, l, ds.get(0), ds.get(0)),
                "startDate", Js.dt(ds.get(0)), "endDate", Js.dt(ds.get(0)));
    }

    private static Object setMany(Call c, Kind k) {
        QuotaBlock b = block(c);
        Provider p = c.provider();
        List<LocalDate> ds = dates(p, Js.strings(Js.arr(c.body, "processDates")));
        String op = Js.str(c.body, "typeRedefining", "set");
        for (JsonElement e : Js.arr(c.body, "roomTypeRedefiningQuotas")) {
            JsonObject q = e.getAsJsonObject();
            QuotaLine l = line(b, Js.num(q, "roomTypeId", 0));
            for (LocalDate d : ds) apply(c.state, p, l, k, op, Js.num(q, "quantity", 0), d);
        }
        return Js.ok();
    }

    /** Dates on which the RalnoLio quota left after the operation would be below what is booked. */
    private static Object findNegative(Call c) {
        QuotaBlock b = block(c);
        Provider p = c.provider();
        List<LocalDate> ds = dates(p, Js.strings(Js.arr(c.body, "processDates")));
        String op = Js.str(c.body, "typeRedefining", "sub");
        List<String> out = new ArrayList<>();
        for (LocalDate d : ds) {
            for (JsonElement e : Js.arr(c.body, "roomTypeRedefiningQuotas")) {
                JsonObject q = e.getAsJsonObject();
                QuotaLine l = line(b, Js.num(q, "roomTypeId", 0));
                int n = Js.num(q, "quantity", 0), before = ExtranetState.quota(l, d);
                int after = "add".equalsIgnoreCase(op) ? before + n : "sub".equalsIgnoreCase(op) ? before - n : n;
                if (after - c.state.occupied(p, l.roomTypeId, d, -1) < 0 && !out.contains(Js.dt(d))) out.add(Js.dt(d));
            }
        }
        return Js.o("code", 200, "message", "OK", "dates", out);
    }

    // ---- rate plans ----

    private static RatePlan ratePlan(Call c, int id) {
        for (int pid : c.state.user.providerIds) {
            Provider p = c.state.providers.get(pid);
            for (RatePlan rp : p.ratePlans) {
                if (rp.id == id || (id != 0 && rp.calendarId == id)) {
                    c.contexts.remove(p);
                    c.contexts.add(0, p);
                    return rp;
                }
            }
        }
        return null;
    }

    private static RatePlan byCalendar(Call c) {
        RatePlan rp = ratePlan(c, Js.num(c.body, "calendarId", 0));
        if (rp == null) rp = ratePlan(c, Js.num(c.body, "ratePlanId", 0));
        if (rp == null) throw new HttpError(400, Js.apiError(400, "Unknown rate plan calendar"));
        return rp;
    }

    private static Object ratePlans(Call c) {
        Provider p = c.provider();
        JsonArray items = new JsonArray();
        for (RatePlan rp : p.ratePlans) {
            Map<String, List<String>> sources = new LinkedHashMap<>();
            List<String> channelNames = new ArrayList<>();
            for (Channel ch : rp.channels) channelNames.add(ch.name);
            if (rp.sources.contains("site")) sources.put("site", List.of("site"));
            if (!channelNames.isEmpty()) sources.put("channel", channelNames);
            if (rp.availability.contains("agents") || rp.availability.contains("net")) sources.put("agent", List.of("TUA-777777-2"));
            if (rp.sources.contains("webPms") || rp.sources.contains("BS-MOBILE_APP")) sources.put("webPms", List.of("webPms"));
            JsonArray act = new JsonArray();
            act.add(Js.o("startDate", Js.dt(rp.activeFrom), "endDate", rp.activeTo == null ? null : Js.dt(rp.activeTo)));
            items.add(Js.o("id", rp.id, "name", rp.name, "kind", rp.kind, "availabilityType", rp.availability,
                    "bookingSources", sources, "currency", p.currency, "isAvailable", true,
                    "isDailyRatePlan", "DailyRatePlan".equalsIgnoreCase(rp.kind), "isSalePeriodEndless", rp.activeTo == null,
                    "isSmartRatePlan", "SmartRateContainer".equalsIgnoreCase(rp.kind), "linkedChannels", channelNames,
                    "parentId", rp.parentId, "actPeriods", act, "salePeriods", act));
        }
        // a hotel on web PMS takes its prices from the PMS: the app shows them read-only
        return Js.o("ratePlanGridItems", items, "isPmsPriceIntegrationEnabled", p.webPms);
    }

    private static Object ratePlanDetails(Call c) {
        RatePlan rp = ratePlan(c, Js.num(c.body, "ratePlanId", 0));
        if (rp == null) throw new HttpError(400, Js.apiError(400, "Unknown rate plan"));
        Provider p = c.provider();
        JsonArray types = new JsonArray();
        for (int id : rp.roomTypeIds) {
            RoomType rt = p.roomType(id);
            if (rt == null) continue;
            JsonArray channels = new JsonArray();
            for (Channel ch : rp.channels) channels.add(Js.o("id", ch.id, "name", ch.name, "code", ch.code));
            types.add(Js.o("id", rt.id, "name", rt.name, "isReadOnly", false, "enabledInChildren", true,
                    "enabledInDependentSmartRates", true, "isDeactivated", false, "dailyDataExist", true,
                    "mappedChannels", channels));
        }
        return Js.o("roomTypes", types, "seasonCalendarId", rp.calendarId, "ratePlanId", rp.id, "ratePlanName", rp.name);
    }

    private static String priceText(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(Js.round2(x));
    }

    /** The channel a call is made under; 0 is "All channels", whose changes are the base. */
    private static int channel(Call c) {
        return Js.num(c.body, "channelId", 0);
    }

    /**
     * RatePlanRoomPrice[] (a bare array): beds of each room type and each day's bed prices under
     * the channel: its own changes where it has them, marked as overridden, else the base.
     */
    private static Object dailyPrices(Call c) {
        ExtranetState st = c.state;
        RatePlan rp = ratePlan(c, Js.num(c.body, "ratePlanId", 0));
        if (rp == null) throw new HttpError(400, Js.apiError(400, "Unknown rate plan"));
        Provider p = c.provider();
        LocalDate[] r = range(c, p);
        List<Long> wanted = Js.longs(Js.arr(c.body, "roomTypesId"));
        int channel = channel(c);
        JsonArray out = new JsonArray();
        for (int id : rp.roomTypeIds) {
            if (!wanted.isEmpty() && !wanted.contains((long) id)) continue;
            RoomType rt = p.roomType(id);
            if (rt == null) continue;
            JsonArray beds = new JsonArray();
            for (Bed b : rt.beds) {
                ChildBand band = null;
                for (ChildBand x : st.childBands) if (x.id == b.childBandId) band = x;
                beds.add(Js.o("kind", b.kind, "bedId", b.id, "personQuantity", b.persons,
                        "minAge", band == null ? 0 : band.minAge, "maxAge", band == null ? 0 : band.maxAge));
            }
            JsonArray days = new JsonArray();
            for (LocalDate d = r[0]; !d.isAfter(r[1]); d = d.plusDays(1)) {
                Boolean ownStop = rp.channelStopSell.get(channel + "|" + id + "|" + d);
                boolean stop = ownStop != null ? ownStop : rp.stopSell.contains(id + "|" + d);
                JsonArray prices = new JsonArray();
                for (Bed b : rt.beds) {
                    Double own = rp.channelPrices.get(channel + "|" + b.id + "|" + d);
                    prices.add(Js.o("bedKind", b.kind, "bedId", b.id, "isStopedSell", stop,
                            "price", priceText(own != null ? own : st.price(rp, b, d)), "isChannelsValueOverrided", own != null));
                }
                days.add(Js.o("processDate", Js.dt(d), "isStopedSell", stop, "isStopedSellOverridenByChannel", ownStop != null,
                        "isStopedSellOverriden", false, "isStopedSellOverridenByChild", false,
                        "bedsPriceRestrictions", prices));
            }
            out.add(Js.o("roomTypeId", id, "roomTypeBeds", beds, "dailyBedsPrice", days));
        }
        return out;
    }

    /**
     * Sets the given beds' prices (bedId identifies room type and bed) on the given days, as the
     * base under "All channels", else for the channel only.
     */
    private static Object setPrices(Call c) {
        RatePlan rp = byCalendar(c);
        Provider p = c.provider();
        int channel = channel(c);
        List<LocalDate> ds = new ArrayList<>();
        for (String s : Js.strings(Js.arr(c.body, "processDates"))) {
            LocalDate d = Js.parseDate(s);
            if (d != null) ds.add(d);
        }
        for (JsonElement e : Js.arr(c.body, "bedsPriceRestrictions")) {
            JsonObject o = e.getAsJsonObject();
            int bedId = Js.num(o, "bedId", 0);
            Bed bed = null;
            for (RoomType rt : p.roomTypes) for (Bed b : rt.beds) if (b.id == bedId) bed = b;
            String price = Js.str(o, "price");
            if (bed == null || price == null || price.trim().isEmpty()) continue;
            double value = Js.dbl(o, "price", -1);
            if (value < 0) continue;
            for (LocalDate d : ds) {
                if (channel == 0) rp.prices.put(bed.id + "|" + d, Js.round2(value));
                else rp.channelPrices.put(channel + "|" + bed.id + "|" + d, Js.round2(value));
            }
        }
        return Js.ok();
    }

    private static Object setStopSell(Call c) {
        RatePlan rp = byCalendar(c);
        int channel = channel(c);
        List<LocalDate> ds = new ArrayList<>();
        for (String s : Js.strings(Js.arr(c.body, "processDates"))) {
            LocalDate d = Js.parseDate(s);
            if (d != null) ds.add(d);
        }
        for (JsonElement e : Js.arr(c.body, "roomTypesCalendarDailyStopSell")) {
            JsonObject o = e.getAsJsonObject();
            int rt = Js.num(o, "roomTypeId", 0);
            boolean stop = Js.bool(o, "isStopedSell", false);
            for (LocalDate d : ds) {
                if (channel != 0) rp.channelStopSell.put(channel + "|" + rt + "|" + d, stop);
                else if (stop) rp.stopSell.add(rt + "|" + d);
                else rp.stopSell.remove(rt + "|" + d);
            }
        }
        return Js.ok();
    }
}
