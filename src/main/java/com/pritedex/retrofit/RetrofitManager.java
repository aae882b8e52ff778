/*
 * Builds and hands out the shared Retrofit service object. getInstance keeps one volatile
 * instance, but it replaces that instance whenever the application reports its header as not set,
 * so a token stored after an earlier build takes effect on a later call. Each build reads the
 * access token once. When a token is present, an OkHttp interceptor adds auth and API-key headers
 * to every request, marks the header as set, and posts an UnauthorizedEvent on any 401 reply.
 */
package com.pritedex.retrofit;

import android.util.Base64;

import com.quaretro.analytics.event.UnauthorizedEvent;
import com.pritedex.R;
import com.pritedex.app.AppConfiguration;
import com.pritedex.app.PritedexApplication;
import com.pritedex.network.PriteDexWebService;
import com.pritedex.util.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A class controlling the {@link Retrofit}.
 * This is a Singleton.
 */
public class RetrofitManager
{
    /**
     * Seconds, applied to both the read timeout and the connect timeout.
     */
    private static final int TIMEOUT = 120;

    private String mBaseUrl;
    private PriteDexWebService mPriteDexRestApi;

    /**
     * volatile so that a thread reading outside the synchronized block sees a fully built instance
     * once the reference is published.
     */
    private static volatile RetrofitManager retrofitProvider;

    /**
     * Private constructor.
     */
    private RetrofitManager()
    {
        mBaseUrl = AppConfiguration.APP_URL;
        buildRestApi();
    }

    /**
     * Static method to get only one instance of this class.
     *
     * @return - Instance of this class.
     */
    public static RetrofitManager getInstance()
    {
        PritedexApplication instance = PritedexApplication.getInstance();
        // Once isHeaderSet is true, the cached instance is returned without locking. The check
        // repeats inside the lock so that, when the instance was only null, a waiting thread finds
        // the one the first thread built. While isHeaderSet stays false, each caller builds a new
        // instance.
        if (retrofitProvider == null || !instance.isHeaderSet())
        {
            // To make thread safe.
            synchronized (RetrofitManager.class)
            {
                if (retrofitProvider == null || !instance.isHeaderSet())
                {
                    retrofitProvider = new RetrofitManager();
                }
            }
        }

        return retrofitProvider;
    }

    /**
     * Provides the {@link PriteDexWebService} instance which is available for
     * API calls.
     *
     * @return - Instance of {@link PriteDexWebService}
     */
    public PriteDexWebService getPriteDexWebService()
    {
        return mPriteDexRestApi;
    }

    /**
     * This method builds the utility class of {@link Retrofit}.
     */
    private void buildRestApi()
    {
        PritedexApplication instance = PritedexApplication.getInstance();

        OkHttpClient.Builder okHttpBuilder = getOkHttpBuilder();

        okHttpBuilder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);

        // The base URL comes from the API_URL string resource rather than from mBaseUrl. Gson
        // converts request and response bodies, and the RxJava adapter lets service methods return
        // RxJava types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(instance.getString(R.string.API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpBuilder.build())
                .build();

        mPriteDexRestApi = retrofit.create(PriteDexWebService.class);
    }

    private OkHttpClient.Builder getOkHttpBuilder(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        final PritedexApplication mApp = PritedexApplication.getInstance();
        final String token = mApp.getAccessToken();

        // Without a token, the client gets no interceptor, so requests carry none of the headers
        // below. isHeaderSet is not changed here either, so the next getInstance call builds
        // again.
        if(token == null || token.isEmpty()){
            return builder;
        }

        String credentials = "abcdef:" + token;
        // NO_WRAP keeps the Base64 text on one line, because OkHttp rejects a header value that
        // contains a line break.
        final String basic = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Authorization", basic);

                // header replaces any existing value with the same name, while addHeader appends
                // one. A request that already has an x-api-key would therefore send both values.
                requestBuilder.header("Accept", "application/json");
                requestBuilder.addHeader("x-api-key", "YOUR_API_KEY");
                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                // Marks the application's header as set on the first request, after which
                // getInstance stops rebuilding.
                if (!Utils.isNullOrEmpty(token))
                    mApp.setHeader(true);
                Response response = chain.proceed(request);

                // A 401 is broadcast on the default EventBus, and the response is still returned
                // unchanged to the caller.
                if (response.code() == 401) {
                    EventBus.getDefault().post(UnauthorizedEvent.instance());
                }

                return response;
            }

        });

        return builder;
    }

}
