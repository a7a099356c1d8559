/*
 * Request body part naming a bed kind, a bed id and how many of that bed to book; Gson writes the
 * three ints under their annotated keys.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

public class CreateReservationPlacement {
    @SerializedName("bedKind")
    private int bedKind;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("bedId")
    private int bedId;

    public CreateReservationPlacement(int bedKind, int quantity, int bedId) {
        this.bedKind = bedKind;
        this.quantity = quantity;
        this.bedId = bedId;
    }
}
