// Stand-in for the hotel-extranet server (not the real service): the booking report API used for
// providers without web PMS (daily counts, report for a date, master booking, search, details,
// cancel) and the booking-creator API.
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
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import extranetstub.ExtranetServer.Call;
import extranetstub.ExtranetState.Bed;
import extranetstub.ExtranetState.Booking;
import extranetstub.ExtranetState.ChildBand;
import extranetstub.ExtranetState.Guest;
import extranetstub.ExtranetState.Placement;
import extranetstub.ExtranetState.Provider;
import extranetstub.ExtranetState.RatePlan;
import extranetstub.ExtranetState.Room;
import extranetstub.ExtranetState.RoomStay;
import extranetstub.ExtranetState.RoomType;

final class BookingHandlers {
    private BookingHandlers() {
    }

    static void register(ExtranetServer s) {
        s.route("/booking/daily-count", true, BookingHandlers::dailyCount);
        s.route("/booking/report-for-date", true, BookingHandlers::reportForDate);
        s.route("/booking/report-for-master-booking", true, BookingHandlers::masterBooking);
        s.route("/booking/search", true, BookingHandlers::search);
        s.route("/booking", true, BookingHandlers::details);
        s.route("/booking/stripped-booking", true, BookingHandlers::details);
        s.route("/booking/cancel-booking", true, BookingHandlers::cancel);
        s.route("/booking-creator/get-inventory", true, BookingHandlers::inventory);
        s.route("/booking-creator/get-placement-rates", true, BookingHandlers::placementRates);
        s.route("/booking-creator/get-option-rates", true, c -> Js.o("options", new JsonArray()));
        s.route("/booking-creator/get-room-type-availability", true, BookingHandlers::roomTypeAvailability);
        s.route("/booking-creator/create-reservation", true, BookingHandlers::createReservation);
    }

    // ---- the old booking model ----

    static boolean isActive(Provider p, Booking b) {
        return !b.cancelled() && !b.end().toLocalDate().isBefore(p.today());
    }

    static List<String> masterNumbers(Provider p, Booking b) {
        List<String> out = new ArrayList<>();
        if (!b.master) return out;
        for (Booking x : p.bookings) if (b.number.equals(x.masterNumber)) out.add(x.number);
        return out;
    }

    static String guestCount(Booking b) {
        int adults = 0, kids = 0;
        for (RoomStay s : b.cancelled() ? b.stays : b.liveStays()) {
            adults += s.adults;
            kids += s.childBandIds.size();
        }
        String out = adults + (adults == 1 ? " adult" : " adults");
        if (kids > 0) out += ", " + kids + (kids == 1 ? " child" : " children");
        return out;
    }

    /** Booking (report lists, search, feed reports). Dates: yyyy-MM-dd'T'HH:mm:ss, provider's clock. */
    static JsonObject booking(ExtranetState st, Provider p, Booking b) {
        List<String> roomTypes = new ArrayList<>(), guests = new ArrayList<>();
        for (RoomStay s : b.cancelled() ? b.stays : b.liveStays()) {
            RoomType rt = p.roomType(s.roomTypeId);
            Room room = p.room(s.roomId);
            String name = rt == null ? "" : rt.name;
            roomTypes.add(room == null ? name : room.name + ". " + name);
            for (Guest g : s.guests) if (!g.fullName().isEmpty() && !guests.contains(g.fullName())) guests.add(g.fullName());
        }
        if (guests.isEmpty()) guests.add(b.customer.fullName());
        Booking masterOf = b.masterNumber == null ? null : st.findBooking(b.masterNumber);
        return Js.o("id", String.valueOf(Math.abs(b.number.hashCode())), "number", b.number,
                "isActive", isActive(p, b), "creationDateTime", Js.dt(b.created),
                "startDate", Js.dt(b.start()), "endDate", Js.dt(b.end()),
                "nights", (int) java.time.temporal.ChronoUnit.DAYS.between(b.start().toLocalDate(), b.end().toLocalDate()),
                "price", b.amount(), "currency", p.currency, "currencySymbol", p.currencySymbol,
                "status", b.cancelled() ? 2 : 1, "roomTypes", roomTypes, "guests", guests,
                "guestCount", guestCount(b), "bookingSource", b.source, "bookingSourceTitle", b.sourceTitle,
                "masterBookingId", masterOf == null ? null : String.valueOf(Math.abs(masterOf.number.hashCode())),
                "masterBookingNumber", b.masterNumber, "isMasterBooking", b.master,
                "isSlaveMasterBooking", b.masterNumber != null && !b.master,
                "masterBookingNumbers", masterNumbers(p, b));
    }

    /** BookingDetails: Booking plus the details screen fields. */
    static JsonObject details(ExtranetState st, Provider p, Booking b) {
        JsonObject o = booking(st, p, b);
        List<String> citizenship = new ArrayList<>();
        if (!b.customer.citizenship.isEmpty()) citizenship.add(st.countries.getOrDefault(b.customer.citizenship, b.customer.citizenship));
        boolean cancellable = !b.cancelled();
        RatePlan rp = b.stays.isEmpty() ? null : p.ratePlan(b.stays.get(0).ratePlanId);
        JsonObject more = Js.o("creationDateTimeProviderLocal", Js.dt(b.created), "priceInProviderCurrency", b.amount(),
                "citizenship", citizenship, "customerPhone", b.customer.phone, "customerEmail", b.customer.email,
                "customerComment", b.comment, "customerCompany", b.company, "customerMobileNumber", b.customer.phone,
                "specialOfferId", rp == null ? 0 : rp.id, "specialOfferName", rp == null ? "" : rp.name,
                "paymentMethod", paymentMethod(b.paymentSystem),
                "paymentMethodTitle", b.paymentSystem, "prepaySum", 0, "paidSum", b.paid(),
                "prepaymentInfo", "", "paymentSystemDescription", b.paymentSystem, "paymentSystemAcquiringInfo", "",
                "isTLPayments", false, "isSimplePayment", true, "segmentType", 0, "creator", b.sourceTitle,
                "referrer", "", "providerName", p.name, "historyCount", 1, "options", b.services,
                "roomTypeQty", b.stays.size(), "cancellationMessage", b.cancelled() ? "Cancelled" : "",
                "cancellationMessageCode", 0, "accessCodeGroup", "", "accessCode", "", "isProcessed", true,
                "providerComment", "", "travelAgency", "", "isCanRestorePmsBooking", false,
                "isCanCancelReviseExpiredBooking", false, "isCancelable", cancellable, "isReviseExpired", false,
                "isReleasable", false, "isPenaltyPossibility", cancellable, "isCanRestore", false,
                "isWebPmsEditable", p.webPms && cancellable, "pmsSideId", "", "sellerId", 0,
                "mailDistribSubscr", false);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /**
     * The details' payment method (a flag of BookingHelper.getPaymentMethod) of a payment system:
     * 4 bank transfer, 8 at arrival, 1 a bank card for the card systems.
     */
    static int paymentMethod(String paymentSystem) {
        switch (paymentSystem == null ? "" : paymentSystem) {
            case "CASHLESS": return 4;
            case "CASH": case "AT_ARRIVAL": return 8;
            case "": return 0;
            default: return 1;
        }
    }

    // ---- counts and reports ----

    private static boolean live(Booking b) {
        return !b.cancelled();
    }

    /**
     * Counts a day as its booking lists do: all = arriving, staying, leaving or cancelled for or on
     * the day; active = arriving or staying the night; hot = made on its arrival day.
     */
    private static Object dailyCount(Call c) {
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, "startDate"));
        LocalDate to = Js.parseDate(Js.str(c.body, "endDate"));
        if (from == null) from = p.today().minusDays(1);
        if (to == null || to.isBefore(from)) to = from.plusDays(2);
        if (to.isAfter(from.plusDays(400))) to = from.plusDays(400);
        Map<String, Integer> all = new LinkedHashMap<>(), active = new LinkedHashMap<>(), arrive = new LinkedHashMap<>(),
                cancelled = new LinkedHashMap<>(), departure = new LinkedHashMap<>(), hot = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int nAll = 0, nActive = 0, nArrive = 0, nCancelled = 0, nDeparture = 0, nHot = 0;
            for (Booking b : p.bookings) {
                LocalDate s = b.start().toLocalDate(), e = b.end().toLocalDate();
                if (live(b)) {
                    if (!s.isAfter(d) && !e.isBefore(d)) nAll++;
                    if (!s.isAfter(d) && e.isAfter(d)) nActive++;
                    if (s.equals(d)) nArrive++;
                    if (e.equals(d)) nDeparture++;
                    if (s.equals(d) && b.created.toLocalDate().equals(d)) nHot++;
                } else if (s.equals(d) || (b.cancelledAt != null && b.cancelledAt.toLocalDate().equals(d))) {
                    nCancelled++;
                    nAll++;
                }
            }
            String key = Js.DTZ.format(d.atStartOfDay());
            all.put(key, nAll);
            active.put(key, nActive);
            arrive.put(key, nArrive);
            cancelled.put(key, nCancelled);
            departure.put(key, nDeparture);
            hot.put(key, nHot);
        }
        return Js.o("dailyCount", all, "dailyCountActiveStatus", active, "dailyCountAriveStatus", arrive,
                "dailyCountCanceledStatus", cancelled, "dailyCountDepartureStatus", departure,
                "dailyCountHotStatus", hot);
    }

    /** Bookings that matter on a date: staying, arriving or leaving then, made then, or cancelled for or on it. */
    static boolean onDate(Booking b, LocalDate d) {
        LocalDate s = b.start().toLocalDate(), e = b.end().toLocalDate();
        if (b.created.toLocalDate().equals(d)) return true;
        if (live(b)) return !s.isAfter(d) && !e.isBefore(d);
        return s.equals(d) || (b.cancelledAt != null && b.cancelledAt.toLocalDate().equals(d));
    }

    private static Object reportForDate(Call c) {
        Provider p = c.provider();
        String processDate = Js.str(c.body, "processDate");
        LocalDate d = Js.parseDate(processDate);
        if (d == null) d = p.today();
        JsonArray a = new JsonArray();
        for (Booking b : p.bookings) if (onDate(b, d)) a.add(booking(c.state, p, b));
        return Js.o("processDate", processDate, "bookings", a);
    }

    private static Object masterBooking(Call c) {
        Provider p = c.provider();
        String number = Js.str(c.body, "masterBookingNumber");
        JsonArray a = new JsonArray();
        for (Booking b : p.bookings) {
            if (number != null && (number.equalsIgnoreCase(b.masterNumber) || number.equalsIgnoreCase(b.number))) {
                a.add(details(c.state, p, b));
            }
        }
        return Js.o("processDate", Js.str(c.body, "processDate"), "masterBookings", a);
    }

    static boolean textMatches(Booking b, String text) {
        if (text == null || text.trim().isEmpty()) return true;
        String t = text.trim().toLowerCase(Locale.ROOT);
        List<String> fields = new ArrayList<>();
        fields.add(b.number);
        fields.add(b.customer.fullName());
        fields.add(b.customer.email);
        fields.add(b.customer.phone);
        fields.add(b.comment);
        for (RoomStay s : b.stays) for (Guest g : s.guests) fields.add(g.fullName());
        for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(t)) return true;
        return false;
    }

    static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** Search by text and a date kind: arrival, departure, residence, booking, modification, cancellation. */
    private static Object search(Call c) {
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, "start"));
        LocalDate to = Js.parseDate(Js.str(c.body, "end"));
        String type = Js.str(c.body, "filterType");
        JsonArray a = new JsonArray();
        for (Booking b : p.bookings) {
            if (!textMatches(b, Js.str(c.body, "searchString"))) continue;
            boolean ok = true;
            if (from != null || to != null || (type != null && type.equals("cancellation_date"))) {
                LocalDate s = b.start().toLocalDate(), e = b.end().toLocalDate();
                switch (type == null ? "residence_date" : type) {
                    case "arrival_date": ok = inRange(s, from, to); break;
                    case "departure_date": ok = inRange(e, from, to); break;
                    case "booking_date": ok = inRange(b.created.toLocalDate(), from, to); break;
                    case "modification_date": ok = inRange(b.modified.toLocalDate(), from, to); break;
                    case "cancellation_date":
                        ok = b.cancelledAt != null && inRange(b.cancelledAt.toLocalDate(), from, to);
                        break;
                    default: ok = (to == null || !s.isAfter(to)) && (from == null || !e.isBefore(from));
                }
            }
            if (ok) a.add(booking(c.state, p, b));
        }
        return Js.o("processDate", Js.dt(p.today()), "bookings", a);
    }

    private static Object details(Call c) {
        Booking b = c.state.findBooking(Js.str(c.body, "bookingNumber"));
        if (b == null || !c.state.user.providerIds.contains(b.providerId)) return Js.o("booking", new JsonObject());
        return Js.o("booking", details(c.state, c.state.providers.get(b.providerId), b));
    }

    static void cancelBooking(ExtranetState st, Booking b) {
        Provider p = st.providers.get(b.providerId);
        for (RoomStay s : b.stays) s.status = ExtranetState.STAY_CANCELLED;
        b.cancelledAt = p.now();
        b.modified = b.cancelledAt;
        st.addNotification(b.providerId, ExtranetState.KIND_CANCELLED, b.number);
    }

    private static Object cancel(Call c) {
        Booking b = c.state.findBooking(Js.str(c.body, "bookingNumber"));
        if (b == null || !c.state.user.providerIds.contains(b.providerId)) return Js.apiError(404, "No such booking");
        if (b.cancelled()) return Js.apiError(409, "The booking is already cancelled");
        cancelBooking(c.state, b);
        return Js.ok();
    }

    // ---- booking creator ----

    private static Object inventory(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        JsonArray bands = new JsonArray();
        for (ChildBand b : st.childBands) bands.add(Js.o("id", b.id, "minAge", b.minAge, "maxAge", b.maxAge));
        JsonArray plans = new JsonArray();
        for (RatePlan rp : p.ratePlans) {
            if (rp.bookable()) plans.add(Js.o("id", rp.id, "name", rp.name, "availableBookingSources", rp.sources));
        }
        JsonArray types = new JsonArray();
        int maxMain = 0, maxExtra = 0;
        for (RoomType rt : p.roomTypes) {
            maxMain = Math.max(maxMain, rt.adults);
            maxExtra = Math.max(maxExtra, rt.extraBeds);
            JsonArray placements = new JsonArray();
            for (Bed b : rt.beds) {
                placements.add(Js.o("id", b.id, "childBandId", b.childBandId, "bedKind", bedKind(b.kind),
                        "personQuantity", b.persons));
            }
            types.add(Js.o("id", rt.id, "name", rt.name, "shortName", rt.shortName, "adults", rt.adults,
                    "children", rt.children, "extraBed", rt.extraBeds, "status", 0, "placements", placements));
        }
        JsonArray payment = new JsonArray();
        payment.add(Js.o("id", 1, "name", "Payment at arrival", "details", "Cash or card at the front desk",
                "paymentSystemId", "AT_ARRIVAL", "isWebPmsAccepted", true, "purposeKinds", 1));
        payment.add(Js.o("id", 2, "name", "Bank transfer", "details", "", "paymentSystemId", "CASHLESS",
                "isWebPmsAccepted", true, "purposeKinds", 1));
        return Js.o("checkInTime", Js.HM.format(p.checkIn), "checkOutTime", Js.HM.format(p.checkOut),
                "closestCheckInDate", Js.d(p.today()), "latestCheckOutDate", Js.d(p.today().plusDays(365)),
                "childBands", bands, "language", c.session.language, "maxExtraPlaces", maxExtra,
                "maxMainPlaces", maxMain, "availableChannels", Js.o("BS-MOBILE_APP", "Mobile app"),
                "options", new JsonArray(), "paymentMethods", Js.o("1", "Cash", "2", "Bank transfer"),
                "providerPaymentSystems", payment, "providerStayUnitKind", 0, "ratePlans", plans,
                "roomTypes", types);
    }

    static int bedKind(String kind) {
        switch (kind == null ? "" : kind.toLowerCase(Locale.ROOT)) {
            case "adultextrabed": return 1;
            case "childbandbed": return 2;
            case "childbandextrabed": return 3;
            case "childbandwithoutbed": return 4;
            default: return 0;
        }
    }

    private static JsonObject bedOffer(ExtranetState st, RatePlan rp, Bed bed, int kind, int band, int persons,
                                       int quantity, LocalDate from, LocalDate to) {
        JsonArray prices = new JsonArray();
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            prices.add(Js.o("price", Js.round2(st.price(rp, bed, d) * quantity), "start", Js.d(d)));
        }
        return Js.o("bedId", bed == null ? 0 : bed.id, "bedKind", kind, "childBandId", band,
                "personQuantity", persons, "quantity", quantity, "prices", prices);
    }

    /**
     * A placement offer in the booking-creator shape: adult/extra/child bed offers with nightly
     * prices (start: yyyy-MM-dd) and the total for the stay.
     */
    static JsonObject placementOffer(ExtranetState st, RatePlan rp, Placement pl, LocalDate from, LocalDate to) {
        JsonObject o = new JsonObject();
        if (pl.main > 0 && pl.adultBed != null) {
            o.add("adultBedOffer", bedOffer(st, rp, pl.adultBed, 0, 0, pl.main, 1, from, to));
        }
        if (pl.extra > 0) o.add("adultExtraBedOffer", bedOffer(st, rp, pl.extraBed, 1, 0, pl.extra, pl.extra, from, to));
        JsonArray onBed = new JsonArray(), noBed = new JsonArray();
        for (Map.Entry<Long, Integer> e : countBands(pl.childOnBed).entrySet()) {
            int band = e.getKey().intValue();
            onBed.add(bedOffer(st, rp, st.childBed(pl.roomType, band, true), 2, band, e.getValue(), e.getValue(), from, to));
        }
        for (Map.Entry<Long, Integer> e : countBands(pl.childNoBed).entrySet()) {
            int band = e.getKey().intValue();
            noBed.add(bedOffer(st, rp, st.childBed(pl.roomType, band, false), 4, band, e.getValue(), e.getValue(), from, to));
        }
        o.add("childBedOffers", onBed);
        o.add("childExtraBedOffers", new JsonArray());
        o.add("childWithoutBedOffers", noBed);
        o.addProperty("total", st.stayPrice(rp, pl, from, to));
        return o;
    }

    private static Map<Long, Integer> countBands(List<Long> bands) {
        Map<Long, Integer> m = new TreeMap<>();
        for (Long b : bands) m.merge(b, 1, Integer::sum);
        return m;
    }

    private static List<Long> childrenFrom(JsonObject children) {
        List<Long> out = new ArrayList<>();
        if (children == null) return out;
        for (Map.Entry<String, JsonElement> e : children.entrySet()) {
            int n = e.getValue().getAsInt();
            for (int i = 0; i < n; i++) out.add(Long.parseLong(e.getKey()));
        }
        return out;
    }

    private static boolean stopSold(RatePlan rp, int roomTypeId, LocalDate from, LocalDate to) {
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) if (rp.stopSell.contains(roomTypeId + "|" + d)) return true;
        return false;
    }

    private static Object placementRates(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        LocalDateTime start = Js.parse(Js.str(c.body, "arrivalTime"));
        LocalDateTime end = Js.parse(Js.str(c.body, "departureTime"));
        if (start == null) start = p.today().atTime(p.checkIn);
        if (end == null || !end.toLocalDate().isAfter(start.toLocalDate())) end = start.toLocalDate().plusDays(1).atTime(p.checkOut);
        int adults = Math.max(1, Js.num(c.body, "adults", 1));
        List<Long> kids = childrenFrom(Js.obj(c.body, "children"));
        List<Long> wanted = Js.longs(Js.arr(c.body, "roomTypeIds"));
        JsonArray plans = new JsonArray();
        for (RatePlan rp : p.ratePlans) {
            if (!rp.bookable()) continue;
            JsonArray offers = new JsonArray();
            for (RoomType rt : p.roomTypes) {
                if (!rp.roomTypeIds.contains(rt.id) || (!wanted.isEmpty() && !wanted.contains((long) rt.id))) continue;
                if (adults > rt.adults + rt.extraBeds || stopSold(rp, rt.id, start.toLocalDate(), end.toLocalDate())) continue;
                int free = st.freeRooms(p, rt, start, end, -1).size();
                if (free <= 0) continue;
                Placement pl = st.placement(rt, adults, kids);
                JsonArray placements = new JsonArray();
                placements.add(placementOffer(st, rp, pl, start.toLocalDate(), end.toLocalDate()));
                offers.add(Js.o("quantity", free, "roomTypeId", rt.id, "placementOffers", placements));
            }
            if (offers.size() > 0) plans.add(Js.o("id", rp.id, "name", rp.name, "currency", p.currency, "roomOffers", offers));
        }
        return Js.o("ratePlans", plans);
    }

    private static Object roomTypeAvailability(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        LocalDate from = Js.parseDate(Js.str(c.body, "startDate"));
        LocalDate to = Js.parseDate(Js.str(c.body, "endDate"));
        if (from == null) from = p.today();
        if (to == null || !to.isAfter(from)) to = from.plusDays(1);
        List<Long> wanted = Js.longs(Js.arr(c.body, "roomTypeIds"));
        JsonArray out = new JsonArray();
        for (RoomType rt : p.roomTypes) {
            if (!wanted.isEmpty() && !wanted.contains((long) rt.id)) continue;
            JsonArray periods = new JsonArray();
            for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
                int free = rt.rooms.size() - st.occupied(p, rt.id, d, -1);
                periods.add(Js.o("availability", free, "start", Js.dt(d), "end", Js.dt(d.plusDays(1))));
            }
            out.add(Js.o("roomTypeId", rt.id, "availabilityPeriods", periods));
        }
        return Js.o("roomTypesAvailability", out);
    }

    /** Creates one booking per reservation; rooms are assigned from the free ones. */
    private static Object createReservation(Call c) {
        ExtranetState st = c.state;
        Provider p = c.provider();
        List<String> numbers = new ArrayList<>();
        JsonArray errors = new JsonArray();
        for (JsonElement re : Js.arr(c.body, "reservations")) {
            JsonObject r = re.getAsJsonObject();
            Booking b = new Booking();
            b.providerId = p.id;
            b.source = "BS-MOBILE_APP";
            b.sourceTitle = "Mobile app";
            b.paymentSystem = Js.num(r, "paymentSystemId", 1) == 2 ? "CASHLESS" : "AT_ARRIVAL";
            b.created = p.now();
            b.modified = b.created;
            JsonObject customer = Js.obj(r, "customer");
            for (JsonElement se : Js.arr(r, "roomStays")) {
                JsonObject s = se.getAsJsonObject();
                JsonObject dates = Js.obj(s, "stayDates");
                LocalDateTime start = Js.parse(Js.str(dates, "start"));
                LocalDateTime end = Js.parse(Js.str(dates, "end"));
                if (start == null || end == null || !end.isAfter(start)) {
                    errors.add(Js.o("errorCode", 102, "message", "Wrong stay dates"));
                    continue;
                }
                if (start.toLocalTime().equals(LocalTime.MIDNIGHT)) start = start.toLocalDate().atTime(p.checkIn);
                if (end.toLocalTime().equals(LocalTime.MIDNIGHT)) end = end.toLocalDate().atTime(p.checkOut);
                List<Guest> guests = new ArrayList<>();
                for (JsonElement ge : Js.arr(s, "guests")) {
                    JsonObject g = ge.getAsJsonObject();
                    Guest guest = st.guest(g);
                    if (guest.firstName.isEmpty()) guest.firstName = Js.str(g, "name", "");
                    if (guest.lastName.isEmpty()) guest.lastName = Js.str(g, "surname", "");
                    guests.add(guest);
                }
                for (JsonElement te : Js.arr(s, "roomTypes")) {
                    JsonObject t = te.getAsJsonObject();
                    RoomType rt = p.roomType(Js.num(t, "roomTypeId", 0));
                    RatePlan rp = p.ratePlan(Js.num(s, "ratePlanId", 0));
                    if (rt == null || rp == null) {
                        errors.add(Js.o("errorCode", 103, "message", "Unknown room type or rate plan"));
                        continue;
                    }
                    List<Room> free = st.freeRooms(p, rt, start, end, -1);
                    if (free.isEmpty()) {
                        errors.add(Js.o("errorCode", 101, "message", "No free rooms of " + rt.name));
                        continue;
                    }
                    RoomStay rs = new RoomStay();
                    rs.id = st.newStayId();
                    rs.roomTypeId = rt.id;
                    rs.ratePlanId = rp.id;
                    rs.roomId = free.get(0).id;
                    rs.start = start;
                    rs.end = end;
                    JsonObject count = Js.obj(t, "guestsCount");
                    rs.adults = Math.max(1, Js.num(count, "adults", 1));
                    for (JsonElement pe : Js.arr(t, "placements")) {
                        JsonObject pl = pe.getAsJsonObject();
                        int kind = Js.num(pl, "bedKind", 0);
                        if (kind >= 2) {
                            long band = st.childBands.isEmpty() ? 0 : st.childBands.get(0).id;
                            for (Bed bed : rt.beds) if (bed.id == Js.num(pl, "bedId", -1) && bed.childBandId > 0) band = bed.childBandId;
                            for (int i = 0; i < Math.max(1, Js.num(pl, "quantity", 1)); i++) rs.childBandIds.add(band);
                        }
                    }
                    int kids = Js.num(count, "children", 0);
                    while (rs.childBandIds.size() < kids && !st.childBands.isEmpty()) rs.childBandIds.add((long) st.childBands.get(0).id);
                    for (Guest g : guests) rs.guests.add(g.copy());
                    st.recompute(p, rs);
                    double rates = 0;
                    for (JsonElement rr : Js.arr(s, "roomRates")) rates += Js.dbl(rr.getAsJsonObject(), "price", 0);
                    if (rates > 0 && Math.abs(rates - rs.placementAmount) > 0.005) {
                        rs.placementAmount = Js.round2(rates);
                        rs.customPrice = true;
                    }
                    b.stays.add(rs);
                }
                if (!guests.isEmpty() && b.customer.fullName().isEmpty()) b.customer = guests.get(0).copy();
            }
            if (customer != null) {
                b.customer.phone = Js.str(customer, "phone", b.customer.phone);
                b.customer.email = Js.str(customer, "email", b.customer.email);
            }
            if (b.stays.isEmpty()) continue;
            b.number = st.newBookingNumber(p);
            p.bookings.add(b);
            numbers.add(b.number);
            st.addNotification(p.id, ExtranetState.KIND_CREATED, b.number);
        }
        return Js.o("errors", numbers.isEmpty() ? errors : new JsonArray(), "bookingNumbers", numbers);
    }
}
