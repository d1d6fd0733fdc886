package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory backed by one Gson instance; both directions look up a TypeAdapter for the
 * requested type from that instance.
 */
public final class a_2 extends Converter.Factory {
    private final Gson a;

    public a_2(Gson gson) {
        this.a = gson;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        // The annotations are not consulted.
        return new c_2<>(this.a, this.a.getAdapter(TypeToken.get(type)));
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                               Annotation[] methodAnnotations, Retrofit retrofit) {
        return new b_2<>(this.a, this.a.getAdapter(TypeToken.get(type)));
    }
}
