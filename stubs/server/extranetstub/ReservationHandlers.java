// Stand-in for the hotel-extranet server (not the real service): the web-PMS reservations API: front
// desk grid, reservation search, booking get / new / edit / process-changes / save, check-in,
// check-out, cancel and deferred payment.
package extranetstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import extranetstub.ExtranetServer.Call;
import extranetstub.ExtranetState.Booking;
import extranetstub.ExtranetState.ChildBand;
import extranetstub.ExtranetState.Guest;
import extranetstub.ExtranetState.Placement;
import extranetstub.ExtranetState.Provider;
import extranetstub.ExtranetState.RatePlan;
import extranetstub.ExtranetState.Repair;
import extranetstub.ExtranetState.Room;
import extranetstub.ExtranetState.RoomStay;
import extranetstub.ExtranetState.RoomType;

final class ReservationHandlers {
    /** Front desk colours (ARGB) by event kind: 0 new, 1 in house, 2 checked out, 4 repair, 6 hourly. */
    private static final int[][] EVENT_KINDS = {{0, 0xFF42A5F5}, {1, 0xFF66BB6A}, {2, 0xFFBDBDBD},
            {3, 0xFFEF9A9A}, {4, 0xFFFFA726}, {6, 0xFFAB47BC}};
    /** Price badge colours by value kind: 0 paid, 1 balance due. */
    private static final int[][] VALUE_KINDS = {{0, 0xFF43A047}, {1, 0xFFE53935}};

    private ReservationHandlers() {
    }

    static void register(ExtranetServer s) {
        s.route("/reservations/front-desk", true, ReservationHandlers::frontDesk);
        s.route("/reservations/find-reservations", true, ReservationHandlers::find);
        s.route("/reservations/booking-get", true, ReservationHandlers::get);
        s.route("/reservations/booking-new", true, ReservationHandlers::create);
        s.route("/reservations/booking-edit", true, ReservationHandlers::edit);
        s.route("/reservations/booking-process-changes", true, ReservationHandlers::processChanges);
        s.route("/reservations/booking-save", true, ReservationHandlers::save);
        s.route("/reservations/room-stay-check-in", true, c -> checkInOut(c, true));
        s.route("/reservations/room-stay-check-out", true, c -> checkInOut(c, false));
        s.route("/reservations/booking-cancel", true, c -> cancel(c, true));
        s.route("/reservations/room-stay-cancel", true, c -> cancel(c, false));
        s.route("/reservations/booking-set-deferred-payment", true, ReservationHandlers::deferredPayment);
    }

    // ---- JSON shapes ----

    static JsonObject guest2(Guest g) {
        return Js.o("id", g.id, "lastName", g.lastName, "firstName", g.firstName, "middleName", g.middleName,
                "email", g.email, "phone", g.phone, "citizenship", g.citizenship, "status", g.status,
                "gender", g.gender, "sendNotification", g.sendNotification);
    }

    /** RoomStay2. Date-times: yyyy-MM-dd'T'HH:mm:ss, the provider's wall clock. */
    static JsonObject stay2(ExtranetState st, Provider p, RoomStay s) {
        RoomType rt = p.roomType(s.roomTypeId);
        RatePlan rp = p.ratePlan(s.ratePlanId);
        Room room = p.room(s.roomId);
        JsonArray guests = new JsonArray();
        for (Guest g : s.guests) guests.add(guest2(g));
        String placementName = rt == null ? "" : st.placementName(st.placement(rt, s.adults, s.childBandIds));
        return Js.o("roomStayId", s.id, "startDateTime", Js.dt(s.start), "endDateTime", Js.dt(s.end),
                "ratePlanId", s.ratePlanId, "ratePlanName", rp == null ? "" : rp.name, "roomTypeId", s.roomTypeId,
                "roomTypeName", rt == null ? "" : rt.name, "placementKey", s.placementKey, "roomId", s.roomId,
                "adult", s.adults, "childBandIds", s.childBandIds, "amount", s.amount(), "guests", guests,
                "nights", s.nights(), "roomName", room == null ? "" : room.name, "paid", s.paid,
                "placementName", placementName, "status", s.status, "optionNames", new JsonArray(),
                "placementAmount", s.placementAmount, "earlyArrivalCharge", s.early,
                "lateDepartureCharge", s.late, "arrivalDepartureCustomPriceKind", 0, "tax", 0,
                "taxIsOverriden", false, "balance", Js.round2(s.amount() - s.paid));
    }

    /** Booking2. */
    static JsonObject booking2(ExtranetState st, Provider p, Booking b) {
        JsonArray stays = new JsonArray();
        int nights = 0;
        for (RoomStay s : b.stays) {
            stays.add(stay2(st, p, s));
            nights = Math.max(nights, s.nights());
        }
        JsonObject customer = guest2(b.customer);
        customer.addProperty("id", b.customerId);
        return Js.o("customer", customer, "roomStays", stays, "source", b.sourceTitle, "bookingNumber", b.number,
                "currency", p.currency, "lastUpdateTimestamp", Js.dt(b.modified), "comment", b.comment,
                "creationDateTime", Js.dt(b.created), "customerCompanyName", b.company, "nights", nights,
                "paymentSystem", b.paymentSystem);
    }

    static JsonObject roomActions(Provider p, RoomStay s) {
        return Js.o("canDelete", s.status == ExtranetState.STAY_NEW,
                "canAddGuest", s.status == ExtranetState.STAY_NEW || s.status == ExtranetState.STAY_CHECKED_IN,
                "canCheckIn", s.status == ExtranetState.STAY_NEW && !s.start.toLocalDate().isAfter(p.today()),
                "canCheckOut", s.status == ExtranetState.STAY_CHECKED_IN);
    }

    static JsonObject bookingActions(Booking b) {
        boolean allNew = !b.liveStays().isEmpty();
        for (RoomStay s : b.liveStays()) allNew &= s.status == ExtranetState.STAY_NEW;
        return Js.o("canCancel", allNew, "canEdit", !b.cancelled(),
                "canSetDeferredPayment", !b.cancelled() && b.amount() - b.paid() > 0.005);
    }

    private static JsonObject actionsByStay(Provider p, Booking b) {
        JsonObject o = new JsonObject();
        for (RoomStay s : b.stays) o.add(String.valueOf(s.id), roomActions(p, s));
        return o;
    }

    private static JsonObject fullBooking(ExtranetState st, Provider p, Booking b) {
        return Js.o("booking", booking2(st, p, b), "bookingActions", bookingActions(b),
                "actionsByRoomStayId", actionsByStay(p, b), "error", new JsonArray());
    }

    private static JsonObject failure(int code, String description) {
        return Js.o("error", Js.a(List.of(Js.error2(code, description))));
    }

    static JsonObject inventory2(ExtranetState st, Provider p) {
        JsonArray bands = new JsonArray();
        for (ChildBand b : st.childBands) bands.add(Js.o("id", b.id, "minAge", b.minAge, "maxAge", b.maxAge));
        Map<String, String> types = new LinkedHashMap<>(), rooms = new LinkedHashMap<>();
        for (RoomType rt : p.roomTypes) {
            types.put(String.valueOf(rt.id), rt.name);
            for (Room r : rt.rooms) rooms.put(String.valueOf(r.id), r.name);
        }
        return Js.o("childBands", bands, "roomTypeNames", types, "roomNames", rooms, "countryNames", st.countries);
    }

    /** What can be chosen for a stay: rate plans with room offers, free rooms, extra-stay charges. */
    static JsonObject dictionaries(ExtranetState st, Provider p, RoomStay s) {
        LocalDate from = s.start.toLocalDate(), to = s.end.toLocalDate();
        if (!to.isAfter(from)) to = from.plusDays(1);
        JsonArray plans = new JsonArray();
        Map<String, Integer> typeQuantity = new LinkedHashMap<>();
        for (RoomType rt : p.roomTypes) typeQuantity.put(String.valueOf(rt.id), st.freeRooms(p, rt, s.start, s.end, s.id).size());
        for (RatePlan rp : p.ratePlans) {
            if (!rp.bookable() && rp.id != s.ratePlanId) continue;
            JsonArray offers = new JsonArray();
            for (RoomType rt : p.roomTypes) {
                boolean current = rt.id == s.roomTypeId && rp.id == s.ratePlanId;
                boolean fits = rp.roomTypeIds.contains(rt.id) && s.adults <= rt.adults + rt.extraBeds
                        && !stopSold(rp, rt.id, from, to);
                if (!fits && !current) continue;
                Placement pl = st.placement(rt, s.adults, s.childBandIds);
                JsonObject offer = BookingHandlers.placementOffer(st, rp, pl, from, to);
                offer.addProperty("placementKey", pl.key());
                offer.addProperty("isCustom", false);
                JsonArray placements = new JsonArray();
                placements.add(offer);
                offers.add(Js.o("roomTypeId", rt.id, "quantity", typeQuantity.get(String.valueOf(rt.id)),
                        "placementOffers", placements));
            }
            if (offers.size() > 0 || rp.id == s.ratePlanId) {
                plans.add(Js.o("id", rp.id, "name", rp.name, "currency", p.currency, "stayUnitKind", 0, "roomOffers", offers));
            }
        }
        Map<String, String> rooms = new LinkedHashMap<>();
        RoomType rt = p.roomType(s.roomTypeId);
        if (rt != null) {
            for (Room r : rt.rooms) {
                if ((s.roomId != null && s.roomId == r.id) || st.roomFree(p, r.id, s.start, s.end, s.id)) rooms.put(String.valueOf(r.id), r.name);
            }
        }
        Map<String, Double> arrival = new LinkedHashMap<>(), departure = new LinkedHashMap<>();
        double first = 0, last = 0;
        if (rt != null) {
            Placement pl = st.placement(rt, s.adults, s.childBandIds);
            first = st.nightPrice(p.ratePlan(s.ratePlanId), pl, from);
            last = st.nightPrice(p.ratePlan(s.ratePlanId), pl, to.minusDays(1));
        }
        for (Map.Entry<String, Double> e : ExtranetState.arrivalTiers(p).entrySet()) arrival.put(e.getKey(), Js.round2(e.getValue() * first));
        for (Map.Entry<String, Double> e : ExtranetState.departureTiers(p).entrySet()) departure.put(e.getKey(), Js.round2(e.getValue() * last));
        return Js.o("roomStayId", s.id, "ratePlans", plans, "availableRooms", rooms, "roomTypeQuantity", typeQuantity,
                "arrivalExtraStayCharge", arrival, "departureExtraStayCharge", departure,
                "defaultArrivalTime", Js.HM.format(p.checkIn), "defaultDepartureTime", Js.HM.format(p.checkOut));
    }

    static boolean stopSold(RatePlan rp, int roomTypeId, LocalDate from, LocalDate to) {
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) if (rp.stopSell.contains(roomTypeId + "|" + d)) return true;
        return false;
    }

    /** Reservation (front desk and search): one room stay. */
    static JsonObject reservation(ExtranetState st, Provider p, Booking b, RoomStay s) {
        RoomType rt = p.roomType(s.roomTypeId);
        Room room = p.room(s.roomId);
        String name = s.guests.isEmpty() || s.guests.get(0).fullName().isEmpty() ? b.customer.fullName()
                : s.guests.get(0).fullName();
        return Js.o("id", s.id, "bookingNumber", b.number, "customerName", name,
                "defaultStartDateTime", Js.dt(s.start.toLocalDate().atTime(p.checkIn)),
                "defaultEndDateTime", Js.dt(s.end.toLocalDate().atTime(p.checkOut)),
                "startDateTime", Js.dt(s.start), "endDateTime", Js.dt(s.end),
                "roomTypeName", rt == null ? "" : rt.name, "roomName", room == null ? "" : room.name,
                "source", b.sourceTitle, "guests", s.adults + s.childBandIds.size(), "amount", s.amount(),
                "currency", p.currency, "nights", s.nights(), "status", s.status);
    }

    // ---- reads ----

    /**
     * Rooms as timelines; each room stay in the window as an event (kind = stay status); the hourly
     * stays (start and end on one day) of a room and day as one event of kind 6 that carries them
     * all; repairs as kind 4.
     */
    private static Object frontDesk(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, "startDate"));
        LocalDate to = Js.parseDate(Js.str(c.body, "endDate"));
        if (from == null) from = p.today().minusDays(2);
        if (to == null || to.isBefore(from)) to = from.plusDays(30);
        LocalDateTime winStart = from.atStartOfDay(), winEnd = to.plusDays(1).atStartOfDay();
        JsonArray timelines = new JsonArray(), events = new JsonArray();
        Map<String, JsonObject> hourly = new LinkedHashMap<>();
        for (RoomType rt : p.roomTypes) {
            for (Room r : rt.rooms) timelines.add(Js.o("id", r.id, "text", r.name + " " + rt.shortName));
        }
        for (Booking b : p.bookings) {
            for (RoomStay s : b.stays) {
                if (s.roomId == null || s.status == ExtranetState.STAY_CANCELLED) continue;
                if (!s.start.isBefore(winEnd) || !s.end.isAfter(winStart)) continue;
                if (s.start.toLocalDate().equals(s.end.toLocalDate())) {
                    JsonObject group = hourly.get(s.roomId + "|" + s.start.toLocalDate());
                    if (group == null) {
                        group = Js.o("id", s.id, "eventKind", 6, "timelineId", s.roomId, "startDateTime", Js.dt(s.start),
                                "endDateTime", Js.dt(s.end), "text", "", "value", "", "valueKind", 0,
                                "reservations", new JsonArray());
                        hourly.put(s.roomId + "|" + s.start.toLocalDate(), group);
                        events.add(group);
                    }
                    if (s.start.isBefore(Js.parse(Js.str(group, "startDateTime")))) group.addProperty("startDateTime", Js.dt(s.start));
                    if (s.end.isAfter(Js.parse(Js.str(group, "endDateTime")))) group.addProperty("endDateTime", Js.dt(s.end));
                    Js.arr(group, "reservations").add(reservation(st, p, b, s));
                    continue;
                }
                double balance = Js.round2(s.amount() - s.paid);
                String value = balance > 0.005 ? formatMoney(balance) + " " + p.currencySymbol : s.amount() > 0 ? "Paid" : "";
                events.add(Js.o("id", s.id, "eventKind", s.status, "timelineId", s.roomId,
                        "startDateTime", Js.dt(s.start), "endDateTime", Js.dt(s.end),
                        "text", b.customer.fullName(), "value", value, "valueKind", balance > 0.005 ? 1 : 0,
                        "reservations", Js.a(List.of(reservation(st, p, b, s)))));
            }
        }
        for (Repair r : p.repairs) {
            if (!r.start.atStartOfDay().isBefore(winEnd) || !r.end.atStartOfDay().isAfter(winStart)) continue;
            events.add(Js.o("id", r.id, "eventKind", 4, "timelineId", r.roomId, "startDateTime", Js.dt(r.start),
                    "endDateTime", Js.dt(r.end), "text", r.text, "value", "", "valueKind", 0,
                    "reservations", new JsonArray()));
        }
        return Js.o("eventKinds", colours(EVENT_KINDS), "valueKindColors", colours(VALUE_KINDS),
                "events", events, "timelines", timelines);
    }

    private static JsonArray colours(int[][] kinds) {
        JsonArray a = new JsonArray();
        for (int[] k : kinds) a.add(Js.o("id", k[0], "color", k[1]));
        return a;
    }

    static String formatMoney(double x) {
        return String.format(java.util.Locale.US, "%,d", Math.round(x)).replace(',', ' ');
    }

    /** dateKind 0: arrivals, 1: departures, 2: staying in the period; text: number, names, e-mail, phone. */
    private static Object find(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, "startDate"));
        LocalDate to = Js.parseDate(Js.str(c.body, "endDate"));
        Long kind = Js.lngOrNull(c.body, "dateKind");
        JsonArray out = new JsonArray();
        for (Booking b : p.bookings) {
            if (!BookingHandlers.textMatches(b, Js.str(c.body, "text"))) continue;
            for (RoomStay s : b.stays) {
                boolean ok = true;
                if (from != null || to != null) {
                    LocalDate sd = s.start.toLocalDate(), ed = s.end.toLocalDate();
                    if (kind != null && kind == 0) ok = BookingHandlers.inRange(sd, from, to);
                    else if (kind != null && kind == 1) ok = BookingHandlers.inRange(ed, from, to);
                    else ok = (to == null || !sd.isAfter(to)) && (from == null || !ed.isBefore(from));
                }
                if (ok) out.add(reservation(st, p, b, s));
            }
        }
        return Js.o("reservations", out, "errors", new JsonArray());
    }

    private static Booking lookup(Call c) {
        Booking b = null;
        String number = Js.str(c.body, "bookingNumber");
        if (number != null && !number.isEmpty()) b = c.state.findBooking(number);
        Long stay = Js.lngOrNull(c.body, "roomStayId");
        if (b == null && stay != null) b = c.state.findBookingByStay(stay);
        return b != null && c.state.user.providerIds.contains(b.providerId) ? b : null;
    }

    private static Object get(Call c) {
        Booking b = lookup(c);
        if (b == null) return failure(404, "The booking was not found");
        return fullBooking(c.state, c.state.providers.get(b.providerId), b);
    }

    // ---- booking editing ----

    private static RatePlan defaultRatePlan(Provider p, int roomTypeId, LocalDate from, LocalDate to) {
        RatePlan any = null;
        for (RatePlan rp : p.ratePlans) {
            if (!rp.bookable() || !rp.roomTypeIds.contains(roomTypeId)) continue;
            if (any == null) any = rp;
            if (!stopSold(rp, roomTypeId, from, to)) return rp;
        }
        if (any != null) return any;
        for (RatePlan rp : p.ratePlans) if (rp.bookable()) return rp;
        return p.ratePlans.isEmpty() ? null : p.ratePlans.get(0);
    }

    /** A new, unsaved booking for the tapped room (timelineId) and dates. */
    private static Object create(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, "startDate"));
        LocalDate to = Js.parseDate(Js.str(c.body, "endDate"));
        if (from == null) from = p.today();
        if (to == null || !to.isAfter(from)) to = from.plusDays(1);
        Long roomId = Js.lngOrNull(c.body, "timelineId");
        RoomType rt = p.roomTypeOfRoom(roomId);
        if (rt == null) {
            roomId = null;
            rt = p.roomTypes.get(0);
        }
        RoomStay s = new RoomStay();
        s.id = 0;
        s.roomTypeId = rt.id;
        s.start = from.atTime(p.checkIn);
        s.end = to.atTime(p.checkOut);
        if (roomId != null && !st.roomFree(p, roomId, s.start, s.end, -1)) roomId = null;
        if (roomId == null) {
            List<Room> free = st.freeRooms(p, rt, s.start, s.end, -1);
            roomId = free.isEmpty() ? null : free.get(0).id;
        }
        s.roomId = roomId;
        s.adults = Math.max(1, Math.min(2, rt.adults));
        RatePlan rp = defaultRatePlan(p, rt.id, from, to);
        s.ratePlanId = rp == null ? 0 : rp.id;
        st.recompute(p, s);
        Booking draft = new Booking();
        draft.providerId = p.id;
        draft.number = null;
        draft.source = "BS-MOBILE_APP";
        draft.sourceTitle = "Mobile app";
        draft.paymentSystem = "AT_ARRIVAL";
        draft.created = p.now();
        draft.modified = draft.created;
        draft.stays.add(s);
        return Js.o("booking", booking2(st, p, draft), "error", new JsonArray(),
                "editingRoomStayDictionaries", dictionaries(st, p, s), "inventory", inventory2(st, p));
    }

    private static Object edit(Call c) {
        ExtranetState st = c.state;
        Long stayId = Js.lngOrNull(c.body, "roomStayId");
        Booking b = stayId == null ? null : st.findBookingByStay(stayId);
        if (b == null || !st.user.providerIds.contains(b.providerId)) return failure(404, "The room stay was not found");
        Provider p = st.providers.get(b.providerId);
        return Js.o("booking", booking2(st, p, b), "error", new JsonArray(),
                "editingRoomStayDictionaries", dictionaries(st, p, b.stay(stayId)), "inventory", inventory2(st, p));
    }

    private static List<Guest> readGuests(ExtranetState st, JsonArray a) {
        List<Guest> out = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            Guest g = st.guest(o);
            Long id = Js.lngOrNull(o, "id");
            if (id != null && id != 0) g.id = id;
            out.add(g);
        }
        return out;
    }

    /**
     * A stay as the app sent it (RoomStay2). The room type comes from the placement key the app
     * picked (its prefix), else from roomTypeId; a room of another type is dropped.
     */
    private static RoomStay readStay(ExtranetState st, Provider p, JsonObject o, RoomStay base) {
        RoomStay s = base != null ? base.copy() : new RoomStay();
        s.id = Js.lng(o, "roomStayId", base == null ? 0 : base.id);
        LocalDateTime start = Js.parse(Js.str(o, "startDateTime")), end = Js.parse(Js.str(o, "endDateTime"));
        if (start != null) s.start = start;
        if (end != null) s.end = end;
        if (s.start == null) s.start = p.today().atTime(p.checkIn);
        if (s.end == null) s.end = s.start.toLocalDate().plusDays(1).atTime(p.checkOut);
        s.ratePlanId = Js.num(o, "ratePlanId", s.ratePlanId);
        int typeId = Js.num(o, "roomTypeId", s.roomTypeId);
        String key = Js.str(o, "placementKey", "");
        if (key.contains(":")) {
            try {
                typeId = Integer.parseInt(key.substring(0, key.indexOf(':')));
            } catch (NumberFormatException ignored) {
                // keep roomTypeId
            }
        }
        if (p.roomType(typeId) == null) typeId = p.roomTypes.get(0).id;
        s.roomTypeId = typeId;
        Long roomId = Js.lngOrNull(o, "roomId");
        RoomType ofRoom = p.roomTypeOfRoom(roomId);
        s.roomId = ofRoom != null && ofRoom.id == typeId ? roomId : null;
        s.adults = Math.max(1, Js.num(o, "adult", s.adults));
        if (o.has("childBandIds")) s.childBandIds = Js.longs(Js.arr(o, "childBandIds"));
        if (o.has("guests")) s.guests = readGuests(st, Js.arr(o, "guests"));
        s.paid = Js.dbl(o, "paid", s.paid);
        RatePlan rp = p.ratePlan(s.ratePlanId);
        if (rp == null || !rp.roomTypeIds.contains(typeId)) {
            rp = defaultRatePlan(p, typeId, s.start.toLocalDate(), s.end.toLocalDate());
            s.ratePlanId = rp == null ? 0 : rp.id;
        }
        return s;
    }

    /** Sets the accommodation cost: computed, unless the app sent a different (hand-set) amount. */
    private static void price(ExtranetState st, Provider p, RoomStay s, Double sent) {
        s.customPrice = false;
        st.recompute(p, s);
        if (sent != null && Math.abs(sent - s.placementAmount) > 0.005) {
            s.customPrice = true;
            s.placementAmount = Js.round2(sent);
        }
    }

    private static Object processChanges(Call c) {
        ExtranetState st = c.state;
        Booking stored = st.findBooking(Js.str(c.body, "bookingNumber"));
        Provider p = stored != null ? st.providers.get(stored.providerId) : c.provider();
        JsonObject current = Js.obj(c.body, "currentRoomStay");
        JsonObject previous = Js.obj(c.body, "previousRoomStay");
        if (current == null) return failure(400, "No room stay was sent");
        RoomStay base = stored == null ? null : stored.stay(Js.lng(current, "roomStayId", -1));
        RoomStay s = readStay(st, p, current, base);
        if (!s.end.isAfter(s.start)) return failure(102, "Departure must be after arrival");
        double now = Js.dbl(current, "placementAmount", 0), before = Js.dbl(previous, "placementAmount", now);
        boolean handSet = Math.abs(now - before) > 0.005;
        if (!handSet && previous != null) {
            // a cost hand-set by an earlier change differs from what the previous stay computes to
            JsonObject was = previous.deepCopy();
            was.remove("guests");
            RoomStay prev = readStay(st, p, was, base);
            prev.customPrice = false;
            st.recompute(p, prev);
            handSet = Math.abs(before - prev.placementAmount) > 0.005;
        }
        price(st, p, s, handSet ? now : null);
        Booking view = new Booking();
        if (stored != null) {
            view = shallow(stored);
            view.stays.replaceAll(x -> x.id == s.id ? s : x);
        } else {
            view.providerId = p.id;
            view.number = null;
            view.sourceTitle = "Mobile app";
            view.paymentSystem = "AT_ARRIVAL";
            view.created = p.now();
            view.modified = view.created;
            view.stays.add(s);
        }
        JsonObject o = fullBooking(st, p, view);
        o.add("editingRoomStayDictionaries", dictionaries(st, p, s));
        return o;
    }

    private static Booking shallow(Booking b) {
        Booking v = new Booking();
        v.number = b.number;
        v.providerId = b.providerId;
        v.source = b.source;
        v.sourceTitle = b.sourceTitle;
        v.paymentSystem = b.paymentSystem;
        v.comment = b.comment;
        v.company = b.company;
        v.created = b.created;
        v.modified = b.modified;
        v.customer = b.customer;
        v.customerId = b.customerId;
        v.cancelledAt = b.cancelledAt;
        v.stays = new ArrayList<>(b.stays);
        return v;
    }

    private static JsonObject saveFailure(int code, String description) {
        return Js.o("errors", Js.a(List.of(Js.error2(code, description))));
    }

    /**
     * Saves a new booking (no or unknown number) or changes to an existing one. Errors (in
     * "errors"): 101 room taken, 102 bad dates, 105 closed for sale, 114 the total of a booking
     * paid with a MIR card would change.
     */
    private static Object save(Call c) {
        ExtranetState st = c.state;
        JsonObject in = Js.obj(c.body, "booking");
        if (in == null) return saveFailure(400, "No booking was sent");
        Booking stored = st.findBooking(Js.str(in, "bookingNumber"));
        if (stored != null && !st.user.providerIds.contains(stored.providerId)) stored = null;
        Provider p = stored != null ? st.providers.get(stored.providerId) : c.provider();
        List<RoomStay> stays = new ArrayList<>();
        for (JsonElement e : Js.arr(in, "roomStays")) {
            JsonObject o = e.getAsJsonObject();
            RoomStay base = stored == null ? null : stored.stay(Js.lng(o, "roomStayId", -1));
            if (stored != null && base == null) continue;
            RoomStay s = readStay(st, p, o, base);
            if (base == null) {
                s.id = st.newStayId();
                s.status = ExtranetState.STAY_NEW;
            }
            for (Guest g : s.guests) if (g.id == null || g.id == 0) g.id = st.newGuestId();
            if (!s.end.isAfter(s.start)) return saveFailure(102, "Departure must be after arrival");
            Double sent = o.has("placementAmount") ? Js.dbl(o, "placementAmount", 0) : null;
            if (base != null && (sent == null || Math.abs(sent - base.placementAmount) <= 0.005)) {
                // cost untouched by the user: a hand-set cost stays, a computed one follows the changes
                s.customPrice = base.customPrice;
                st.recompute(p, s);
            } else {
                price(st, p, s, sent);
            }
            boolean changed = base == null || !base.start.toLocalDate().equals(s.start.toLocalDate())
                    || !base.end.toLocalDate().equals(s.end.toLocalDate()) || base.ratePlanId != s.ratePlanId
                    || base.roomTypeId != s.roomTypeId;
            RatePlan rp = p.ratePlan(s.ratePlanId);
            if (changed && rp != null && stopSold(rp, s.roomTypeId, s.start.toLocalDate(), s.end.toLocalDate())) {
                return saveFailure(105, "The rate plan is closed for sale on these dates");
            }
            if (s.roomId != null && s.status != ExtranetState.STAY_CANCELLED
                    && !st.roomFree(p, s.roomId, s.start, s.end, s.id)) {
                return saveFailure(101, "Room " + p.room(s.roomId).name + " is taken on these dates");
            }
            stays.add(s);
        }
        if (stays.isEmpty()) return saveFailure(103, "The booking has no room stays");
        JsonObject customer = Js.obj(in, "customer");
        if (stored == null) {
            Booking b = new Booking();
            b.providerId = p.id;
            b.number = st.newBookingNumber(p);
            b.source = "BS-MOBILE_APP";
            b.sourceTitle = "Mobile app";
            b.paymentSystem = Js.str(in, "paymentSystem", "AT_ARRIVAL");
            b.comment = Js.str(in, "comment", "");
            b.company = Js.str(in, "customerCompanyName", "");
            b.created = p.now();
            b.modified = b.created;
            b.customer = customer != null ? st.guest(customer) : stays.get(0).guests.isEmpty() ? new Guest()
                    : stays.get(0).guests.get(0).copy();
            if (b.customer.fullName().isEmpty() && !stays.get(0).guests.isEmpty()) b.customer = stays.get(0).guests.get(0).copy();
            b.customerId = b.customer.id == null ? st.newGuestId() : b.customer.id;
            b.stays.addAll(stays);
            p.bookings.add(b);
            st.addNotification(p.id, ExtranetState.KIND_CREATED, b.number);
            return Js.o("booking", booking2(st, p, b), "errors", new JsonArray());
        }
        double oldTotal = stored.amount();
        Booking after = shallow(stored);
        for (RoomStay s : stays) after.stays.replaceAll(x -> x.id == s.id ? s : x);
        if ("MIR".equalsIgnoreCase(stored.paymentSystem) && stored.paid() > 0
                && Math.abs(after.amount() - oldTotal) > 0.005) {
            return saveFailure(114, "The booking was paid with a MIR card: its total can't be changed");
        }
        stored.stays = after.stays;
        if (customer != null) {
            Guest g = st.guest(customer);
            g.id = stored.customer.id;
            stored.customer = g;
        }
        if (in.has("comment")) stored.comment = Js.str(in, "comment", "");
        stored.modified = p.now();
        st.addNotification(p.id, ExtranetState.KIND_MODIFIED, stored.number);
        return Js.o("booking", booking2(st, p, stored), "errors", new JsonArray());
    }

    // ---- status changes ----

    private static Object checkInOut(Call c, boolean in) {
        ExtranetState st = c.state;
        long id = Js.lng(c.body, "roomStayId", -1);
        Booking b = st.findBookingByStay(id);
        if (b == null || !st.user.providerIds.contains(b.providerId)) return failure(404, "The room stay was not found");
        Provider p = st.providers.get(b.providerId);
        RoomStay s = b.stay(id);
        LocalDateTime at = Js.parse(Js.str(c.body, "dateTime"));
        if (at == null || at.toLocalTime().equals(LocalTime.MIDNIGHT)) at = p.now();
        if (in) {
            if (s.status != ExtranetState.STAY_NEW) return failure(2, "The guest can't be checked in: the stay is not new");
            if (s.start.toLocalDate().isAfter(p.today())) return failure(3, "The arrival is not today yet");
            s.status = ExtranetState.STAY_CHECKED_IN;
            s.checkedIn = at;
        } else {
            if (s.status != ExtranetState.STAY_CHECKED_IN) return failure(2, "The guest can't be checked out: not checked in");
            s.status = ExtranetState.STAY_CHECKED_OUT;
            s.checkedOut = at;
        }
        b.modified = p.now();
        return Js.o("checkInDate", Js.dt(at), "error", new JsonArray());
    }

    private static Object cancel(Call c, boolean wholeBooking) {
        ExtranetState st = c.state;
        long id = Js.lng(c.body, "roomStayId", -1);
        Booking b = st.findBookingByStay(id);
        if (b == null || !st.user.providerIds.contains(b.providerId)) return failure(404, "The room stay was not found");
        Provider p = st.providers.get(b.providerId);
        if (wholeBooking) {
            for (RoomStay s : b.liveStays()) {
                if (s.status != ExtranetState.STAY_NEW) return failure(2, "A guest of this booking has checked in");
            }
            if (b.cancelled()) return failure(3, "The booking is already cancelled");
            BookingHandlers.cancelBooking(st, b);
        } else {
            RoomStay s = b.stay(id);
            if (s.status != ExtranetState.STAY_NEW) return failure(2, "Only a stay that is not checked in can be cancelled");
            s.status = ExtranetState.STAY_CANCELLED;
            b.modified = p.now();
            if (b.cancelled()) {
                b.cancelledAt = b.modified;
                st.addNotification(p.id, ExtranetState.KIND_CANCELLED, b.number);
            } else {
                st.addNotification(p.id, ExtranetState.KIND_MODIFIED, b.number);
            }
        }
        return Js.o("roomStayId", id, "error", new JsonArray());
    }

    /** A payment link on this machine: http://127.0.0.1:PORT/pay/NUMBER. */
    private static Object deferredPayment(Call c) {
        Booking b = lookup(c);
        if (b == null) return Js.o("error", Js.a(List.of(Js.error2(404, "The booking was not found"))));
        if (b.cancelled()) return Js.o("error", Js.a(List.of(Js.error2(3, "The booking is cancelled"))));
        if (b.amount() - b.paid() <= 0.005) return Js.o("error", Js.a(List.of(Js.error2(4, "Nothing is due"))));
        b.paymentUrl = "http://127.0.0.1:" + c.server.port() + "/pay/" + b.number;
        return Js.o("paymentUrl", b.paymentUrl, "error", new JsonArray());
    }
}
