/*
 * Declares the room-type quota-block endpoints as a Retrofit service, covering listing blocks and
 * their availabilities, updating forbiddings and redefining quotas, all as POSTs from the host
 * root. Each redefining kind (quota, over-quota and in-house quota) has two forms. The single form
 * takes QuotaSetRedefiningRequest and parses into QuotaOperationResponse. The plural form takes
 * QuotasSetRedefiningRequest, and its reply is parsed only as ApiError.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.content.model.quota.find.dates.response.QuotaFindDatesResponse;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotaSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotasSetRedefiningRequest;
import ru.ralnolio.hotelier.core.network.ApiError;

public interface QuotaApi {
    @POST("/room-type/quota-blocks")
    Call<QuotaBlocksResponse> blocks(@Body @NonNull QuotaBlocksRequest quotaBlocksRequest);

    @POST("/room-type/quota-block-availabilities")
    Call<QuotaBlockAvailabilitiesResponse> blockAvailabilities(
            @Body @NonNull QuotaBlockAvailabilityRequest quotaBlockAvailabilitiesRequest);

    /**
     * The reply is parsed into ApiError, so the caller receives no operation result beyond it. On
     * a non-2xx status body() is null and the payload sits in errorBody().
     */
    @POST("/room-type/quota-block-update-forbiddings")
    Call<ApiError> blockUpdateForbiddings(
            @Body @NonNull QuotaBlockUpdateForbiddingsRequest quotaBlockUpdateForbiddingsRequest);

    @POST("/room-type/quota-block-room-type-availability")
    Call<QuotaOperationResponse> blockRoomTypeAvailability(
            @Body @NonNull QuotaBlockRoomTypeAvailabilityRequest quotaBlockRoomTypeAvailabilityRequest);

    /**
     * The single and plural setters of one kind differ by a trailing s in the path and also in
     * both their request and response classes. Switching between them therefore changes both the
     * request built and the reply read.
     */
    @POST("/room-type/quota-block-set-redefining-quota")
    Call<QuotaOperationResponse> setRedefiningQuota(
            @Body @NonNull QuotaSetRedefiningRequest quotaSetRedefiningRequest);

    @POST("/room-type/quota-block-set-redefining-quotas")
    Call<ApiError> setRedefiningQuotas(@Body @NonNull QuotasSetRedefiningRequest quotasSetRedefiningRequest);

    @POST("/room-type/quota-block-set-redefining-over-quota")
    Call<QuotaOperationResponse> setRedefiningOverQuota(
            @Body @NonNull QuotaSetRedefiningRequest quotaSetRedefiningRequest);

    @POST("/room-type/quota-block-set-redefining-over-quotas")
    Call<ApiError> setRedefiningOverQuotas(@Body @NonNull QuotasSetRedefiningRequest quotasSetRedefiningRequest);

    @POST("/room-type/quota-block-set-redefining-in-house-quota")
    Call<QuotaOperationResponse> setRedefiningInHouseQuota(
            @Body @NonNull QuotaSetRedefiningRequest quotaSetRedefiningRequest);

    @POST("/room-type/quota-block-set-redefining-in-house-quotas")
    Call<ApiError> setRedefiningInHouseQuotas(@Body @NonNull QuotasSetRedefiningRequest quotasSetRedefiningRequest);

    /**
     * Takes QuotasSetRedefiningRequest, the same class the plural setters send, so a request built
     * for one of them can be posted here unchanged and its reply parsed into
     * QuotaFindDatesResponse.
     */
    @POST("/room-type/find-dates-for-negative-quota-after-subtraction")
    Call<QuotaFindDatesResponse> findDates(@Body @NonNull QuotasSetRedefiningRequest quotasSetRedefiningRequest);

}
