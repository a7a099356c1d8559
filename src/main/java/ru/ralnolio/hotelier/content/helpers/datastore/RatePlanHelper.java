/*
 * Static helpers that turn rate-plan data from server responses into values the rate-plan screens
 * use. Type, availability and bed-type strings are matched case-insensitively to integer codes,
 * and the type and availability codes then pick icon resources, which the drawable methods load
 * and, for child rows, tint. Other methods order plan lists so each available parent is followed
 * by its available children, and decide whether a plan is active now from its periods. The rest
 * build a room list with sellable flags for one day and check or fill numeric editor text, and no
 * state is kept between calls.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.WrappedDrawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanGridItem;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanPeriod;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanBedType;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanRoomTypeItem;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanType;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class RatePlanHelper {

	/**
	 * Returns null when the type and availability pair maps to no icon (the -1 sentinel);
	 * otherwise it loads the resource as it is, without the tinting the child variant applies.
	 */
	public static Drawable getRatePlanTypeImageDrawable(Context context, int type, int availability){
		int id = getRatePlanTypeImageResource(type, availability);
		if(id == -1){
			return null;
		}
		return context.getDrawable(id);
	}

	/**
	 * Prefixes the plan name with its kind label. For example, type "DailyRatePlan", name "Base"
	 * and parentId 0 give the rateplan_parent string followed by ": Base".
	 */
	public static String getRatePlanName(Context context, String type, String name, int parentId){
		return getRatePlanName(context, type, parentId) + ": " + name;
	}

	/**
	 * A dynamic-pricing container gets its own label whatever its parent; every other type is
	 * labelled by parentId alone, where 0 means a top-level plan.
	 */
	public static String getRatePlanName(Context context, String type, int parentId){
		int ratePlanType = getRatePlanType(type);
		if(ratePlanType == RatePlanType.RatePlanKindSmartRateContainer){//SmartRateContainer
			return context.getString(R.string.rateplan_dynamic);
		}
		return parentId == 0 ? context.getString(R.string.rateplan_parent) : context.getString(R.string.rateplan_child);
	}

	/**
	 * The resource must be a LayerDrawable holding a VectorDrawable layer with id R.id.icon, or
	 * the casts below fail. Returns null for the -1 sentinel.
	 */
	public static Drawable getRatePlanTypeChildImageDrawable(Context context, int type, int availability){
		int id = getRatePlanTypeChildImageResource(type, availability);
		if(id == -1){
			return null;
		}
		// mutate() gives this drawable its own state, so the tint below does not change other
		// drawables loaded from the same resource. The wrap may return a compat wrapper, which the
		// branches strip off again.
		Drawable d = DrawableCompat.wrap(((LayerDrawable)ContextCompat.getDrawable(context, id)).mutate());
		LayerDrawable layerDrawable;
		if(d instanceof DrawableWrapper){
			layerDrawable = (LayerDrawable)((DrawableWrapper)d).getWrappedDrawable();
		}else if(d instanceof WrappedDrawable){
			layerDrawable = (LayerDrawable)((WrappedDrawable)d).getWrappedDrawable();
		}else{
			layerDrawable = (LayerDrawable)d;
		}

		// Only the icon layer is tinted; SRC_IN keeps the vector's shape but replaces its colors
		// with the list-item background color.
		VectorDrawable vector = (VectorDrawable)layerDrawable.findDrawableByLayerId(R.id.icon);
		vector.setTint(ContextCompat.getColor(context, R.color.rateplan_list_item_type_background));
		vector.setTintMode(PorterDuff.Mode.SRC_IN);
		// The unwrapped layer drawable is returned, not the wrapper produced by
		// DrawableCompat.wrap.
		return layerDrawable;
	}

	/**
	 * Maps a server type string, ignoring case, to a RatePlanType code. Any unknown string yields
	 * 0, and a null string throws NullPointerException.
	 */
	public static int getRatePlanType(String type) {
		if (type.compareToIgnoreCase("SpecialOffer") == 0) {//Акция
			return RatePlanType.RatePlanKindSpecialOffer;
		}
		if (type.compareToIgnoreCase("Restriction") == 0) {//Формализуем ограничения
			return RatePlanType.RatePlanKindRestriction;
		}
		if (type.compareToIgnoreCase("DailyRatePlan") == 0) {//Базовый тариф на сутки
			return RatePlanType.RatePlanKindDailyRatePlan;
		}
		if (type.compareToIgnoreCase("SmartRateContainer") == 0) {//Динамическое ценообразование
			return RatePlanType.RatePlanKindSmartRateContainer;
		}
		if (type.compareToIgnoreCase("RateMixContainer") == 0) {//Группировка тарифов
			return RatePlanType.RatePlanKindRateMixContainer;
		}
		if (type.compareToIgnoreCase("SanatoriumRatePlan") == 0) {//Тариф пансионата
			return RatePlanType.RatePlanKindSanatorium;
		}
		if (type.compareToIgnoreCase("SharedAccommodationRatePlan") == 0) {//Комнаты общего пользования
			return RatePlanType.RatePlanKindSharedAccommodation;
		}
		if (type.compareToIgnoreCase("SanatoriumSharedAccommodationRatePlan") == 0) {
			return RatePlanType.RatePlanKindSanatoriumSharedAccommodation;
		}
		return 0;
	}

	/**
	 * Maps an availability string, ignoring case, to 0 to 3, the codes the image-resource methods
	 * branch on. An unrecognized string falls back to 0, the same as the customers-only value.
	 */
	public static int getRatePlanAvailability(String availability){
		if (availability.compareToIgnoreCase("rate-plan-kind-customers") == 0) {//для постояльцев
			return 0;
		}
		if (availability.compareToIgnoreCase("rate-plan-kind-rate-plan-kind-customers-agents") == 0) {//для постояльцев и агентов
			return 1;
		}
		if (availability.compareToIgnoreCase("rate-plan-kind-rate-plan-kind-agents") == 0) {//только для агентов
			return 2;
		}
		if (availability.compareToIgnoreCase("rate-plan-kind-net-prices") == 0) {//нетто-цена
			return 3;
		}
		return 0;
	}

	/**
	 * Active means the current time falls inside at least one period. A null period list, or any
	 * period reached with no start date, counts as active at once, while an empty list yields
	 * false. Both bounds are strict, so the exact parsed start or end instant is not active.
	 */
	public static boolean isActive(Context context, RatePlanGridItem item){
		if(item.getActPeriods() == null) {
			return true;
		}
		Calendar currentDate = DateTimeUtils.getCalendarInstance();
		for(RatePlanPeriod period : item.getActPeriods()) {
			if(period.getStartDate() == null) {
				return true;
			}
			// Start and end strings are parsed with the same format resource and the user's
			// current locale, then compared in milliseconds against now.
			long activationDate = DateTimeUtils.parseDate(context.getString(R.string.date_format_booking_report_for_date), LocaleUtils.getCurrentLocale(context), period.getStartDate());
			if (period.getEndDate() != null) {
				long deactivationDate = DateTimeUtils.parseDate(context.getString(R.string.date_format_booking_report_for_date), LocaleUtils.getCurrentLocale(context), period.getEndDate());
				if(currentDate.getTimeInMillis() < deactivationDate && currentDate.getTimeInMillis() > activationDate) {
					return true;
				}
			} else if(currentDate.getTimeInMillis() > activationDate) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a flat list in which each available parent (parentId 0) is followed directly by its
	 * available children, both kept in input order. Unavailable items are dropped, and so is any
	 * child whose parent is missing or unavailable. For example, [C1 (parent 5), P5, P9, C2
	 * (parent 9)] becomes [P5, C1, P9, C2].
	 */
	public static List<RatePlanGridItem> reorderRatePlanItems(Context context, List<RatePlanGridItem> items) {
		List<RatePlanGridItem> parents = new ArrayList<>();
		List<RatePlanGridItem> children = new ArrayList<>();
		for(RatePlanGridItem item : items){
			if(item.isAvailable()){
				if(item.getParentId() == 0) {
					parents.add(item);
				} else {
					children.add(item);
				}
			}
		}
		List<RatePlanGridItem> out = new ArrayList<>();
		for(int i = 0; i < parents.size(); i++){
			RatePlanGridItem parent = parents.get(i);
			out.add(parent);
			// Every child is scanned for every parent, so the cost grows with parents times
			// children.
			for(RatePlanGridItem child : children){
				if(child.getParentId() == parent.getId()){
					out.add(child);
				}
			}
		}

		return out;
	}

	/**
	 * True only when the type string maps to code 6 or 7; unknown strings map to 0 and give false.
	 */
	public static boolean isSharedAccommodationRatePlan(String type) {
		int typeInt = getRatePlanType(type);
		return typeInt == 6 || typeInt == 7;
	}

	/**
	 * Maps a bed-kind string, ignoring case, to a RatePlanBedType code; unknown strings give 0.
	 */
	public static int getRatePlanBedType(String type) {
		if (type.compareToIgnoreCase("AdultBed") == 0) {
			return RatePlanBedType.RatePlanBedKindAdultBed;
		}
		if (type.compareToIgnoreCase("AdultExtraBed") == 0) {
			return RatePlanBedType.RatePlanBedKindAdultExtraBed;
		}
		if (type.compareToIgnoreCase("ChildBandBed") == 0) {
			return RatePlanBedType.RatePlanBedKindChildBandBed;
		}
		if (type.compareToIgnoreCase("ChildBandExtraBed") == 0) {
			return RatePlanBedType.RatePlanBedKindChildBandExtraBed;
		}
		if (type.compareToIgnoreCase("ChildBandWithoutBed") == 0) {
			return RatePlanBedType.RatePlanBedKindChildBandWithoutBed;
		}
		return 0;
	}

	/**
	 * Lists the room types that are not deactivated, each with a sellable flag for the day of
	 * calendar. A room is unsellable only when the first price entry with its id has a daily price
	 * on that day marked stop-sell; no entry or no matching day means sellable. The calendar
	 * passed in is changed in place.
	 */
	@NonNull
	public static List<RatePlanRoomTypeItem> getRoomsList(@NonNull Context context, @Nullable List<RatePlanRoomType> roomTypes, @Nullable List<RatePlanRoomPrice> roomPrices, @NonNull Calendar calendar) {
		if(ArrayUtils.isEmpty(roomTypes))
			return new ArrayList<>();
		// Both the target day and each parsed price date are set to 01:01:01.001, so equal millis
		// means the same day. For example, a target at 15:30 and a price dated that day at 00:00
		// both become 01:01:01.001 and match.
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MINUTE, 1);
		calendar.set(Calendar.SECOND, 1);
		calendar.set(Calendar.MILLISECOND, 1);
		Locale locale = LocaleUtils.getCurrentLocale(context);
		String format = context.getString(R.string.date_format_quota_availability);
		List<RatePlanRoomTypeItem> roomsList = new ArrayList<>();
		for(RatePlanRoomType roomType : roomTypes) {
			boolean stopSell = false;
			historyLoop:
			for(RatePlanRoomPrice price : roomPrices != null ? roomPrices : new ArrayList<RatePlanRoomPrice>()) {
				if(price.getRoomTypeId() == roomType.getId()) {
					for(RatePlanDailyRoomPrice dailyPrice : price.getDailyRoomPrices()) {
						Calendar date = DateTimeUtils.getCalendarInstance();
						date.setTimeInMillis(DateTimeUtils.parseDate(format, locale, dailyPrice.getProcessDate()));
						date.set(Calendar.HOUR_OF_DAY, 1);
						date.set(Calendar.MINUTE, 1);
						date.set(Calendar.SECOND, 1);
						date.set(Calendar.MILLISECOND, 1);
						// The first daily price on the target day decides stop-sell and ends the
						// search for this room type.
						if(date.getTimeInMillis() == calendar.getTimeInMillis()) {
							stopSell = dailyPrice.isStopedSell();
							break historyLoop;
						}
					}
					// only the first price entry of the room type is checked
					break historyLoop;
				}
			}
			// Deactivated room types are still scanned above, but they are never added to the
			// result.
			if(!roomType.isDeactivated()) {
				// The third argument is the inverse of stop-sell, so it is true when the room can
				// be sold.
				roomsList.add(new RatePlanRoomTypeItem(roomType.getId(), roomType.getName(), !stopSell));
			}
		}
		return roomsList;
	}

	/**
	 * Accepts optional surrounding whitespace or control characters, an optional sign, and then
	 * one of NaN, Infinity, a decimal with an optional exponent, or a hex value with a p exponent,
	 * followed by an optional f, F, d or D suffix. For example, " -1.5e3 " and "0x1p3" match,
	 * while "1,5" and "" do not.
	 */
	public static boolean isValidDouble(String value){
		return Pattern.matches("[\\x00-\\x20]*[+-]?(NaN|Infinity|((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))[fFdD]?))[\\x00-\\x20]*", value);
	}

	/**
	 * A null normalized value shows the original text unchanged, an empty one shows "0", and
	 * anything else shows the normalized text.
	 */
	public static void setUpEditableValue(@NonNull IconifiedEditor editor, @Nullable String originalValue, @Nullable String normalizedValue) {
		if (normalizedValue == null) {
			editor.setText(originalValue);
		} else {
			editor.setText(TextUtils.isEmpty(normalizedValue) ? "0" : normalizedValue);
		}
	}

	/**
	 * Container, sanatorium and shared-accommodation types each get their own child icon whatever
	 * the availability; all other types use the icon for availability 0 to 3. Returns -1 when
	 * neither matches, which the drawable method turns into null.
	 */
	public static int getRatePlanTypeChildImageResource(int type, int availability) {
		if(type == RatePlanType.RatePlanKindRateMixContainer) {
			return R.drawable.selector_rateplan_list_rate_mix_container_child;
		} else if(type == RatePlanType.RatePlanKindSmartRateContainer) {
			return R.drawable.selector_rateplan_list_smart_rate_container_child;
		} else if(type == RatePlanType.RatePlanKindSanatorium) {
			return R.drawable.selector_rateplan_list_sanatorium_child;
		} else if(type == RatePlanType.RatePlanKindSharedAccommodation) {
			return R.drawable.selector_rateplan_list_shared_accomodation_child;
		} else if(type == RatePlanType.RatePlanKindSanatoriumSharedAccommodation) {
			return R.drawable.selector_rateplan_list_sanatorium_shared_accomodation_child;
		}
		if(availability == 0) {
			return R.drawable.selector_rateplan_list_availability_for_customers_child;
		} else if(availability == 1) {
			return R.drawable.selector_rateplan_list_availability_for_customers_and_agents_child;
		} else if(availability == 2) {
			return R.drawable.selector_rateplan_list_availability_for_agents_child;
		} else if(availability == 3) {
			return R.drawable.selector_rateplan_list_availability_net_prices_child;
		}
		return -1;
	}

	/**
	 * Follows the same branches as the child variant but returns the top-level row icons; -1 means
	 * no icon.
	 */
	public static int getRatePlanTypeImageResource(int type, int availability) {
		if(type == RatePlanType.RatePlanKindRateMixContainer) {
			return R.drawable.selector_rateplan_list_rate_mix_container;
		} else if(type == RatePlanType.RatePlanKindSmartRateContainer) {
			return R.drawable.selector_rateplan_list_smart_rate_container;
		} else if(type == RatePlanType.RatePlanKindSanatorium) {
			return R.drawable.selector_rateplan_list_sanatorium;
		} else if(type == RatePlanType.RatePlanKindSharedAccommodation) {
			return R.drawable.selector_rateplan_list_shared_accomodation;
		} else if(type == RatePlanType.RatePlanKindSanatoriumSharedAccommodation) {
			return R.drawable.selector_rateplan_list_sanatorium_shared_accomodation;
		}
		if(availability == 0) {
			return R.drawable.selector_rateplan_list_availability_for_customers;
		} else if(availability == 1) {
			return R.drawable.selector_rateplan_list_availability_for_customers_and_agents;
		} else if(availability == 2) {
			return R.drawable.selector_rateplan_list_availability_for_agents;
		} else if(availability == 3) {
			return R.drawable.selector_rateplan_list_availability_net_prices;
		}
		return -1;
	}
}
