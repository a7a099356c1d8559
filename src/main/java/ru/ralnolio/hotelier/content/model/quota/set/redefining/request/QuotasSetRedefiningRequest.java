package ru.ralnolio.hotelier.content.model.quota.set.redefining.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.model.RedefiningQuota;

/**
 * Multi-item form of QuotaSetRedefiningRequest: one typeRedefining applied to every listed
 * room-type quota on every listed date.
 */
public class QuotasSetRedefiningRequest{

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("roomTypeQuotaBlockId")
    private int mRoomTypeQuotaBlockId;
    @SerializedName("roomTypeRedefiningQuotas")
    private List<RedefiningQuota> mRedefiningQuotas;
    @SerializedName("typeRedefining")
    private TypeRedefining mTypeRedefining;
    @SerializedName("processDates")  // для нескольких дат
    private List<String> mProcessDates;
    private Integer mNextExpectedTaskId;

    /**
     * The stored Integer is unboxed to int here. Call this only after setNextExpectedTaskId has
     * stored a non-null value, or a NullPointerException is thrown.
     */
    public int getNextExpectedTaskId() {
        return mNextExpectedTaskId;
    }

    @NonNull
    public QuotasSetRedefiningRequest setNextExpectedTaskId(Integer nextExpectedTaskId) {
        this.mNextExpectedTaskId = nextExpectedTaskId;
        return this;
    }

    /**
     * Метод для указания идентификатора блока квот типа номера
     */
    @NonNull
    public QuotasSetRedefiningRequest setRoomTypeQuotaBlockId(int roomTypeQuotaBlockId) {
        mRoomTypeQuotaBlockId = roomTypeQuotaBlockId;
        return this;
    }

    /**
     * Метод задает сущность которая хранит roomTypeId и quantity
     *      * mId - Идентификатор типа номера
     *      * mQuantity - количество/количество сколько нужно добавить/удалить из квот
     */
    @NonNull
    public QuotasSetRedefiningRequest setRedefiningQuotas(@NonNull List<RedefiningQuota> redefiningQuotas) {
        // The caller's list is kept by reference, not copied. Changes made to it before
        // serialization end up in the request body.
        this.mRedefiningQuotas = redefiningQuotas;
        return this;
    }

    /**
     * Метод задает тип действия над квотами
     *      * 1) SET - Устанавливает значения
     *      * 2) ADD - Добавляет
     *      * 3) SUB - Вычитает
     */
    @NonNull
    public QuotasSetRedefiningRequest setTypeRedefining(@NonNull TypeRedefining typeRedefining) {
        this.mTypeRedefining = typeRedefining;
        return this;
    }

    /**
     * * Даты по которым мы хотим обновить квоту
     */
    @NonNull
    public QuotasSetRedefiningRequest setProcessDates(@NonNull List<String> processDates) {
        this.mProcessDates = processDates;
        return this;
    }
}
