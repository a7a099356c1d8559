package ru.ralnolio.hotelier.content.model.quota.set.redefining.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.model.RedefiningQuota;

/**
 * Request body for changing one room type's quota on one date. Setters return this so calls can be
 * chained; an unset roomTypeQuotaBlockId is still sent, as 0.
 */
public class QuotaSetRedefiningRequest{

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("roomTypeQuotaBlockId")
    private int mRoomTypeQuotaBlockId;
    @SerializedName("roomTypeRedefiningQuota")
    private RedefiningQuota mRedefiningQuota;
    @SerializedName("typeRedefining")
    private TypeRedefining mTypeRedefining;
    /**
     * Date is passed through as a string with no format check here. The server's expected format
     * applies.
     */
    @SerializedName("processDate")
    private String mProcessDate;

    /*Метод для указания идентификатора блока квот типа номера*/
    @NonNull
    public QuotaSetRedefiningRequest setRoomTypeQuotaBlockId(int roomTypeQuotaBlockId) {
        mRoomTypeQuotaBlockId = roomTypeQuotaBlockId;
        return this;
    }

    /*Метод задает сущность которая хранит roomTypeId и quantity
     * mId - Идентификатор типа номера
     * mQuantity - количество/количество сколько нужно добавить/удалить из квот
     * */
    @NonNull
    public QuotaSetRedefiningRequest setRedefiningQuota(RedefiningQuota redefiningQuota) {
        mRedefiningQuota = redefiningQuota;
        return this;
    }

    /*Метод задает тип действия над квотами
    * 1) SET - Устанавливает значения
    * 2) ADD - Добавляет
    * 3) SUB - Вычитает*/
    @NonNull
    public QuotaSetRedefiningRequest setTypeRedefining(TypeRedefining typeRedefining) {
        mTypeRedefining = typeRedefining;
        return this;
    }

    /*Дата по которой мы хотим обновить квоту*/
    @NonNull
    public QuotaSetRedefiningRequest setProcessDate(String processDate) {
        mProcessDate = processDate;
        return this;
    }

}
