/*
 * Holds one booking's full record as decoded by Gson from JSON, with each annotated field filled
 * from the key named in its @SerializedName. Each getter returns the stored value or reference
 * unchanged. Keys missing from the JSON leave strings and lists null and primitives at 0 or false,
 * so a zero amount or a false flag can mean either a sent value or an absent key. The only setter
 * is for processDate, which has no annotated key, so code can assign it after parsing.
 * BookingResponse and BookingReportForMasterBookingResponse carry instances of this class.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingDetails {

    /**
     * Kept as a string and separate from number; neither is parsed or validated here.
     */
    @SerializedName("id")
    String id;
    @SerializedName("number")
    String number;
    @SerializedName("isActive")
    boolean isActive;
    /**
     * Timestamps and dates stay as the raw JSON text with no format check, so callers that
     * compare, sort or display them must parse them first.
     */
    @SerializedName("creationDateTime")
    String creationDateTime;
    @SerializedName("creationDateTimeProviderLocal")
    String creationDateTimeProviderLocal;
    @SerializedName("startDate")
    String startDate;
    @SerializedName("endDate")
    String endDate;
    /**
     * Taken as sent, not derived from startDate and endDate, so this class does not keep the three
     * consistent.
     */
    @SerializedName("nights")
    int nights;
    /**
     * Amounts are doubles, so a value such as 0.1 is stored inexactly and arithmetic on them can
     * drift; price and priceInProviderCurrency are filled independently and nothing here converts
     * one into the other.
     */
    @SerializedName("price")
    double price;
    @SerializedName("priceInProviderCurrency")
    double priceInProviderCurrency;
    @SerializedName("currency")
    String currency;
    @SerializedName("currencySymbol")
    String currencySymbol;
    /**
     * Raw integer code with no mapping in this class; an absent key reads as 0, which cannot be
     * told apart from a sent 0.
     */
    @SerializedName("status")
    int status;
    /**
     * The lists are the instances Gson built, and the getters hand them out directly, so a caller
     * that modifies one changes this object; each is null when its key is absent.
     */
    @SerializedName("roomTypes")
    List<String> roomTypes;
    @SerializedName("guests")
    List<String> guests;
    /**
     * Held as a string, unlike the integer nights, so it must be parsed before any arithmetic.
     */
    @SerializedName("guestCount")
    String guestCount;
    @SerializedName("bookingSource")
    String bookingSource;
    @SerializedName("bookingSourceTitle")
    String bookingSourceTitle;
    @SerializedName("citizenship")
    List<String> citizenship;
    /**
     * The master-booking fields (the id, the single number, the list of numbers and the two flags)
     * are filled separately and nothing here makes them agree, so isMasterBooking can be true
     * while masterBookingId is null.
     */
    @SerializedName("masterBookingId")
    String masterBookingId;
    @SerializedName("masterBookingNumbers")
    List<String> masterBookingNumbers;
    @SerializedName("masterBookingNumber")
    String masterBookingNumber;
    @SerializedName("isMasterBooking")
    boolean isMasterBooking;
    @SerializedName("isSlaveMasterBooking")
    boolean isSlaveMasterBooking;
    @SerializedName("customerPhone")
    String customerPhone;
    @SerializedName("customerEmail")
    String customerEmail;
    @SerializedName("customerComment")
    String customerComment;
    @SerializedName("customerCompany")
    String customerCompany;
    @SerializedName("customerMobileNumber")
    String customerMobileNumber;
    /**
     * A primitive int, so an absent key reads as 0, the same as a sent 0.
     */
    @SerializedName("specialOfferId")
    int specialOfferId;
    @SerializedName("specialOfferName")
    String specialOfferName;
    /**
     * Integer code filled independently of paymentMethodTitle; the two are not cross-checked.
     */
    @SerializedName("paymentMethod")
    int paymentMethod;
    @SerializedName("paymentMethodTitle")
    String paymentMethodTitle;
    @SerializedName("prepaySum")
    double prepaySum;
    @SerializedName("paidSum")
    double paidSum;
    @SerializedName("prepaymentInfo")
    String prepaymentInfo;
    @SerializedName("paymentSystemDescription")
    String paymentSystemDescription;
    @SerializedName("paymentSystemAcquiringInfo")
    String paymentSystemAcquiringInfo;
    @SerializedName("isTLPayments")
    boolean isTLPayments;
    @SerializedName("isSimplePayment")
    boolean isSimplePayment;
    @SerializedName("segmentType")
    int segmentType;
    @SerializedName("creator")
    String creator;
    @SerializedName("referrer")
    String referrer;
    @SerializedName("providerName")
    String providerName;
    @SerializedName("historyCount")
    int historyCount;
    @SerializedName("options")
    List<String> options;
    @SerializedName("roomTypeQty")
    int roomTypeQty;
    @SerializedName("cancellationMessage")
    String cancellationMessage;
    @SerializedName("cancellationMessageCode")
    int cancellationMessageCode;
    @SerializedName("accessCodeGroup")
    String accessCodeGroup;
    @SerializedName("accessCode")
    String accessCode;
    @SerializedName("isProcessed")
    boolean isProcessed;
    @SerializedName("providerComment")
    String providerComment;
    @SerializedName("travelAgency")
    String travelAgency;
    /**
     * These capability flags are taken as sent; a missing key yields false, so an incomplete
     * response makes the matching action look unavailable instead of raising an error.
     */
    @SerializedName("isCanRestorePmsBooking")
    boolean isCanRestorePmsBooking;
    @SerializedName("isCanCancelReviseExpiredBooking")
    boolean isCanCancelReviseExpiredBooking;
    @SerializedName("isCancelable")
    boolean isCancelable;
    @SerializedName("isReviseExpired")
    boolean isReviseExpired;
    @SerializedName("isReleasable")
    boolean isReleasable;
    @SerializedName("isPenaltyPossibility")
    boolean isPenaltyPossibility;
    @SerializedName("isCanRestore")
    boolean isCanRestore;
    @SerializedName("isWebPmsEditable")
    boolean isWebPmsEditable;
    @SerializedName("pmsSideId")
    String pmsSideId;
    @SerializedName("sellerId")
    int sellerId;
    @SerializedName("mailDistribSubscr")
    boolean mailDistribSubscr;

    private String processDate;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public String getCreationDateTimeProviderLocal() {
        return creationDateTimeProviderLocal;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getNights() {
        return nights;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceInProviderCurrency() {
        return priceInProviderCurrency;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getRoomTypes() {
        return roomTypes;
    }

    public List<String> getGuests() {
        return guests;
    }

    public String getGuestCount() {
        return guestCount;
    }

    public String getBookingSource() {
        return bookingSource;
    }

    public String getBookingSourceTitle() {
        return bookingSourceTitle;
    }

    public String getMasterBookingId() {
        return masterBookingId;
    }

    public List<String> getMasterBookingNumbers() {
        return masterBookingNumbers;
    }

    public String getMasterBookingNumber() {
        return masterBookingNumber;
    }

    public boolean isMasterBooking() {
        return isMasterBooking;
    }

    public boolean isSlaveMasterBooking() {
        return isSlaveMasterBooking;
    }

    public int getSpecialOfferId() {
        return specialOfferId;
    }

    public int getRoomTypeQty() {
        return roomTypeQty;
    }

    public double getPrepaySum() {
        return prepaySum;
    }

    public double getPaidSum() {
        return paidSum;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodTitle() {
        return paymentMethodTitle;
    }

    public String getPaymentSystemDescription() {
        return paymentSystemDescription;
    }

    public String getPrepaymentInfo() {
        return prepaymentInfo;
    }

    public String getPaymentSystemAcquiringInfo() {
        return paymentSystemAcquiringInfo;
    }

    public boolean isTLPayments() {
        return isTLPayments;
    }

    public boolean isSimplePayment() {
        return isSimplePayment;
    }

    public int getSegmentType() {
        return segmentType;
    }

    public String getCreator() {
        return creator;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getProviderName() {
        return providerName;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getCustomerComment() {
        return customerComment;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public boolean isMailDistribSubscr() {
        return mailDistribSubscr;
    }

    public String getCancellationMessage() {
        return cancellationMessage;
    }

    public int getCancellationMessageCode() {
        return cancellationMessageCode;
    }

    public String getTravelAgency() {
        return travelAgency;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public List<String> getCitizenship() {
        return citizenship;
    }

    public String getProviderComment() {
        return providerComment;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getAccessCodeGroup() {
        return accessCodeGroup;
    }

    public String getSpecialOfferName() {
        return specialOfferName;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getPmsSideId() {
        return pmsSideId;
    }

    public int getSellerId() {
        return sellerId;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public boolean isCanRestore() {
        return isCanRestore;
    }

    public boolean isCanRestorePmsBooking() {
        return isCanRestorePmsBooking;
    }

    public boolean isCanCancelReviseExpiredBooking() {
        return isCanCancelReviseExpiredBooking;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public boolean isPenaltyPossibility() {
        return isPenaltyPossibility;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public boolean isReleasable() {
        return isReleasable;
    }

    public boolean isReviseExpired() {
        return isReviseExpired;
    }

    public boolean isWebPmsEditable() {
        return isWebPmsEditable;
    }

    public String getProcessDate() {
        return processDate;
    }

    /**
     * Accepts null and replaces any earlier value; no other field changes.
     */
    public void setProcessDate(String processDate) {
        this.processDate = processDate;
    }
}
