/*
 * Builds one shared Retrofit client and hands out the app's service interfaces from it.
 * getInstance creates the single instance on its first call, and later calls return that same
 * object. Each getter creates its service from the shared Retrofit on first use and caches it in a
 * field, so every service uses the same OkHttp client, timeouts, logging and Gson conversion.
 */
package ru.ralnolio.hotelier.core.network;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.core.network.service.ActivityListApi;
import ru.ralnolio.hotelier.core.network.service.AuthorizationApi;
import ru.ralnolio.hotelier.core.network.service.BookingApi;
import ru.ralnolio.hotelier.core.network.service.BookingApi2;
import ru.ralnolio.hotelier.core.network.service.CreateBookingApi;
import ru.ralnolio.hotelier.core.network.service.DashboardApi;
import ru.ralnolio.hotelier.core.network.service.QuotaApi;
import ru.ralnolio.hotelier.core.network.service.RatePlanApi;
import ru.ralnolio.hotelier.core.network.service.ReservationsApi;
import ru.ralnolio.hotelier.core.network.service.SettingsApi;

/**
 * Request manager
 */

public class RequestManager {

    /**
     * Both timeouts are in seconds, since the builder below passes TimeUnit.SECONDS, so a connect
     * or a read may wait up to 40 seconds before failing.
     */
    private static final long CONNECTION_TIMEOUT = 40L;
    private static final long READ_TIMEOUT = 40L;

    /**
     * Volatile so that a thread seeing a non-null value on the unlocked check in getInstance also
     * sees the fully built object.
     */
    private static volatile RequestManager mInstance;

    /**
     * Built once in the constructor and shared by every service getter, so all services use the
     * same base URL and HTTP client.
     */
    private Retrofit mRetrofit;

    private AuthorizationApi mAuthApi;
    private QuotaApi mQuotaApi;
    private DashboardApi mDashboardApi;
    private BookingApi mBookingApi;
    private RatePlanApi mRatePlanApi;
    private ActivityListApi mActivityListApi;
    private CreateBookingApi mCreateBookingApi;
    private BookingApi2 mBookingApi2;
    private SettingsApi mSettingsApi;
    private ReservationsApi mReservationsApi;

    /**
     * Called only from getInstance, so the client and Retrofit are configured once for the static
     * instance.
     */
    private RequestManager(@NonNull Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request and response bodies may carry credentials, so only the request line and status are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The logging interceptor is added to this client, so it applies to every request made
        // through any service.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        // The boolean resource is_prod picks which base URL string the client points at. The two
        // builders differ only in that URL.
        if (context.getResources().getBoolean(R.bool.is_prod)) {
            // for prod build
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url_prod))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        } else {
            // for non-prod builds
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
    }

    /**
     * The context is read only when the first call builds the instance. Later calls return the
     * cached object and ignore their argument. The null check is repeated inside the lock so that
     * two threads racing on the first call build only one instance.
     */
    @NonNull
    public static RequestManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            synchronized (RequestManager.class) {
                if (mInstance == null) {
                    mInstance = new RequestManager(context);
                }
            }
        }
        return mInstance;
    }

    @NonNull
    public AuthorizationApi getAuthApi() {
        // Creates the service proxy on the first call and keeps it for later calls. Every getter
        // below follows the same pattern for its own interface.
        if (mAuthApi == null) {
            synchronized (RequestManager.class) {
                mAuthApi = mRetrofit.create(AuthorizationApi.class);
            }
        }
        return mAuthApi;
    }

    @NonNull
    public QuotaApi getQuotaApi() {
        if (mQuotaApi == null) {
            synchronized (RequestManager.class) {
                mQuotaApi = mRetrofit.create(QuotaApi.class);
            }
        }
        return mQuotaApi;
    }

    @NonNull
    public DashboardApi getDashboardApi() {
        if (mDashboardApi == null) {
            synchronized (RequestManager.class) {
                mDashboardApi = mRetrofit.create(DashboardApi.class);
            }
        }
        return mDashboardApi;
    }

    @NonNull
    public BookingApi getBookingApi() {
        if (mBookingApi == null) {
            synchronized (RequestManager.class) {
                mBookingApi = mRetrofit.create(BookingApi.class);
            }
        }
        return mBookingApi;
    }


    @NonNull
    public RatePlanApi getRatePlanApi() {
        if (mRatePlanApi == null) {
            synchronized (RequestManager.class) {
                mRatePlanApi = mRetrofit.create(RatePlanApi.class);
            }
        }
        return mRatePlanApi;
    }

    @NonNull
    public ActivityListApi getActivityListApi() {
        if (mActivityListApi == null) {
            synchronized (RequestManager.class) {
                mActivityListApi = mRetrofit.create(ActivityListApi.class);
            }
        }
        return mActivityListApi;
    }

    @NonNull
    public CreateBookingApi getCreateBookingApi() {
        if (mCreateBookingApi == null) {
            synchronized (RequestManager.class) {
                mCreateBookingApi = mRetrofit.create(CreateBookingApi.class);
            }
        }
        return mCreateBookingApi;
    }

    @NonNull
    public BookingApi2 getBookingApi2() {
        if (mBookingApi2 == null) {
            synchronized (RequestManager.class) {
                mBookingApi2 = mRetrofit.create(BookingApi2.class);
            }
        }
        return mBookingApi2;
    }

    @NonNull
    public SettingsApi getSettingsApi() {
        if (mSettingsApi == null) {
            synchronized (RequestManager.class) {
                mSettingsApi = mRetrofit.create(SettingsApi.class);
            }
        }
        return mSettingsApi;
    }

    @NonNull
    public ReservationsApi getReservationsApi() {
        if (mReservationsApi == null) {
            synchronized (RequestManager.class) {
                mReservationsApi = mRetrofit.create(ReservationsApi.class);
            }
        }
        return mReservationsApi;
    }
}
