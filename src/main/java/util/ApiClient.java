package util;

import android.os.Handler;
import android.os.Looper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import com.google.gson.Gson;

import customclass.CustomSslSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one lazily built shared instance; both static fields are created on the first call and
 * reused by every later call.
 */
public final class ApiClient {

    private static Retrofit retrofit = null;

    private static OkHttpClient.Builder httpClientBuilder;

    public static Retrofit getRetrofit(){
        // The builder is configured only once, and the instance below is built from it only once,
        // so changing these settings later has no effect on the returned instance.
        if(httpClientBuilder == null){
            httpClientBuilder = new OkHttpClient.Builder();
            // Both timeouts here are five minutes, separate from the 10000 values in AppConfig.
            httpClientBuilder.connectTimeout(5, TimeUnit.MINUTES);
            httpClientBuilder.readTimeout(5, TimeUnit.MINUTES);

            try {
                CustomSslSocketFactory sslSocketFactory = new CustomSslSocketFactory();
                X509TrustManager trustManager = CustomSslSocketFactory.getTrustManager();
                // This exception is not caught below, and httpClientBuilder is already non-null by
                // then, so a later call skips this block and builds without the socket settings.
                if (trustManager == null) {
                    throw new NullPointerException("trustManager == null");
                }
                httpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            }  catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        if (retrofit == null) {
            // The base URL is the "api.base.url" system property when set, so a run can point the
            // app at another server; it must end in "/".
            String baseUrl = System.getProperty("api.base.url", "https://videoapp.example/api/");
            // The client is built from the shared builder at this moment. Retrofit's built-in
            // converters go first, ahead of the gson-backed one. Callbacks run on the main thread,
            // as Retrofit does on Android; it is named here because Retrofit's own check does not
            // see Android on a plain JVM such as Robolectric's.
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClientBuilder.build())
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(new GsonConverterFactory(new Gson()))
                    .build();
        }
        // Every call after the first returns this same instance.
        return retrofit;
    }
}
