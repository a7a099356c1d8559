/*
 * Holds one day's bed prices for a room. setPrices keeps the given list as the defaults and builds
 * a separate working copy that setPrice edits by index. Alongside the prices it keeps UI flags for
 * expansion and unsaved changes, and hashCode mixes the working prices with both flags.
 */
package ru.ralnolio.hotelier.screen.rateplans.adapters;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;

public class RatePlanRoomPriceDetails {
    /**
     * Working copy that edits change; it stays null until setPrices runs.
     */
    private List<RatePlanBedPriceRestriction> prices;
    /**
     * Reference to the list passed to setPrices, kept as it was given.
     */
    private List<RatePlanBedPriceRestriction> pricesDefault;
    private boolean mIsExpanded;
    private boolean mHasChanges;
    private String ratePlanKind;

    public String getRatePlanKind() {
        return ratePlanKind;
    }

    public RatePlanRoomPriceDetails(String ratePlanKind) {
        this.ratePlanKind = ratePlanKind;
    }

    @NonNull
    public RatePlanRoomPriceDetails setPrice(int index, String price) {
        // setPrices must have run first, and index must fall within the working list. Text
        // accepted by RatePlanHelper.isValidDouble is parsed with Double.parseDouble; any other
        // text stores 0.0.
        if (RatePlanHelper.isValidDouble(price)) {
            prices.get(index).setPrice(Double.parseDouble(price));
        } else {
            prices.get(index).setPrice(0.0);
        }
        return this;
    }

    public List<RatePlanBedPriceRestriction> getPrices() {
        return prices;
    }

    public void setPrices(List<RatePlanBedPriceRestriction> prices) {
        this.prices = new ArrayList<>();
        for (RatePlanBedPriceRestriction restriction : prices) {
            // Each working entry is a new restriction built from the source's listed fields, so
            // edits made through setPrice leave the source entries untouched.
            this.prices.add(new RatePlanBedPriceRestriction(restriction.getBedKind(), restriction.isStopedSell(),
                    restriction.getPriceText(), restriction.isChannelsValueOverrided(), restriction.getBedId(),
                    restriction.getMaxAge(), restriction.getMinAge(), restriction.getPersonQuantity(),
                    restriction.isNoPrice(), restriction.isPlanSellingStopped()));
        }
        this.pricesDefault = prices;
    }

    public List<RatePlanBedPriceRestriction> getDefaultPrices() {
        return pricesDefault;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    @NonNull
    public RatePlanRoomPriceDetails setExpanded(boolean expanded) {
        mIsExpanded = expanded;
        return this;
    }

    public boolean hasChanges() {
        return mHasChanges;
    }

    @NonNull
    public RatePlanRoomPriceDetails setHasChanges(boolean hasChanges) {
        mHasChanges = hasChanges;
        return this;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each price adds the hash of its String.valueOf text, for example "12.5".hashCode();
        // ratePlanKind and the default prices play no part, and setPrices must have run first.
        for (RatePlanBedPriceRestriction price : prices) {
            result = 31 * result + String.valueOf(price.getPrice()).hashCode();
        }
        result = 31 * result + (mIsExpanded ? 1 : 0);
        result = 31 * result + (mHasChanges ? 1 : 0);
        return result;
    }
}
