package util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import customclass.CustomSslSocketFactory;

import okhttp3.internal.e.f;
import okhttp3.s;
import okhttp3.w;

import retrofit2.m;
import retrofit2.o;

/**
 * Holds one lazily built shared instance; both static fields are created on the first call and
 * reused by every later call.
 */
public final class ApiClient {

    private static m retrofit = null;

    private static w.a_2 httpClientBuilder;

    public static m getRetrofit(){
        // The builder is configured only once, and the instance below is built from it only once,
        // so changing these settings later has no effect on the returned instance.
        if(httpClientBuilder == null){
            httpClientBuilder = new w.a_2();
            // Both timeouts here are five minutes, separate from the 10000 values in AppConfig.
            httpClientBuilder.x = okhttp3.internal.c_2.a("timeout", (long)5, TimeUnit.MINUTES);
            httpClientBuilder.y = okhttp3.internal.c_2.a("timeout", (long)5, TimeUnit.MINUTES);

            try {
                CustomSslSocketFactory sslSocketFactory = new CustomSslSocketFactory();
                X509TrustManager trustManager = CustomSslSocketFactory.getTrustManager();
                // This exception is not caught below, and httpClientBuilder is already non-null by
                // then, so a later call skips this block and builds without the socket settings.
                if (trustManager == null) {
                    throw new NullPointerException("trustManager == null");
                }
                httpClientBuilder.m = sslSocketFactory;
                httpClientBuilder.n_2 = f.c().a(trustManager);
            }  catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        if (retrofit == null) {

            m.a_2 retrofitBuilder = new m.a_2();
            o.a("https://videoapp.example/api/", "baseUrl == null");
            s httpUrl = s.e("https://videoapp.example/api/");
            if (httpUrl == null)
            {
                throw new IllegalArgumentException("Illegal URL: " + "https://videoapp.example/api/");
            }
            else
            {
                o.a(httpUrl, "baseUrl == null");
                List<String> pathSegments = httpUrl.d_3;
                if (!"".equals(pathSegments.get(pathSegments.size() - 1)))
                {
                    throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
                }
                else
                {
                    retrofitBuilder.c = httpUrl;
                    // The client is built from the shared builder at this moment.
                    okhttp3.e_2.a_2 factory = (okhttp3.e_2.a_2) o.a(new w(httpClientBuilder), "client == null");
                    retrofitBuilder.b = o.a(factory, "factory == null");

                    com.google.gson.e_2 gson = new com.google.gson.e_2();
                    retrofit2.a.a.a_2 factory1 = new retrofit2.a.a.a_2(gson);
                    retrofitBuilder.d.add(o.a(factory1, "factory == null"));

                    if (retrofitBuilder.c == null)
                    {
                        throw new IllegalStateException("Base URL required.");
                    }
                    else
                    {
                        okhttp3.e_2.a_2 callFactory = retrofitBuilder.b;
                        if (callFactory == null)
                        {
                            callFactory = new w();
                        }

                        Executor callbackExecutor = retrofitBuilder.f;
                        if (callbackExecutor == null)
                        {
                            callbackExecutor = retrofitBuilder.a.b();
                        }

                        // The entry built from callbackExecutor is appended after any entries
                        // already held in the builder.
                        List adapterFactories = new ArrayList<>(retrofitBuilder.e);
                        adapterFactories.add(retrofitBuilder.a.a(callbackExecutor));
                        // Capacity is 1 plus the gson entry count; the retrofit2.a_2 entry goes
                        // first, ahead of the gson-backed one.
                        List converterFactories = new ArrayList<>(1 + retrofitBuilder.d.size());
                        converterFactories.add(new retrofit2.a_2());
                        converterFactories.addAll(retrofitBuilder.d);
                        // Both lists are wrapped unmodifiable, so entries cannot be added after
                        // construction.
                        retrofit = new m(callFactory, retrofitBuilder.c, Collections.unmodifiableList(converterFactories), Collections.unmodifiableList(adapterFactories), callbackExecutor, retrofitBuilder.g);
                    }
                }
            }
        }
        // Every call after the first returns this same instance.
        return retrofit;
    }
}
