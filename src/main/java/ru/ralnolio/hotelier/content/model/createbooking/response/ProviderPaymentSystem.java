/*
 * Provider payment system parsed from the inventory: numeric id, display name, free-text details,
 * a string paymentSystemId, an integer purposeKinds code and the isWebPmsAccepted flag, all
 * read-only after parsing.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class ProviderPaymentSystem {

    @SerializedName("details")
    private String details;
    @SerializedName("id")
    private int id;
    @SerializedName("isWebPmsAccepted")
    private boolean isWebPmsAccepted;
    @SerializedName("name")
    private String name;
    /**
     * A String read from its own key, separate from the int id field.
     */
    @SerializedName("paymentSystemId")
    private String paymentSystemId;
    @SerializedName("purposeKinds")
    private int purposeKinds;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isWebPmsAccepted() {
        return isWebPmsAccepted;
    }

    public int getPurposeKinds() {
        return purposeKinds;
    }

    public String getDetails() {
        return details;
    }

    public String getPaymentSystemId() {
        return paymentSystemId;
    }
}
