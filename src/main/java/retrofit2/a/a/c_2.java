package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

final class c_2<T> implements Converter {
    private final Gson a;
    private final TypeAdapter<T> b;

    c_2(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public final Object a(Object value) throws IOException {
        // Any input that is not a ResponseBody fails with ClassCastException.
        return a((ResponseBody) value);
    }

    private T a(ResponseBody value) throws IOException {
        Gson gson = this.a;
        // The body's reader is created once and cached on the body
        Reader reader = value.a;
        if (reader == null) {
            MediaType contentType = value.a();
            // The charset comes from the Content-Type when one is present, otherwise from Util.e.
            reader = new ResponseBody.BomAwareReader(value.c(), (contentType != null ? contentType.charset(Util.e) : Util.e));
            // Cached on the body so a later caller gets the same reader and its position.
            value.a = reader;
        }
        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.a = gson.d;
        try {
            T result = this.b.read(jsonReader);
            // Trailing content after the first value fails the read; for example {"x":1}{"y":2}
            // throws.
            if (jsonReader.f() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Runs on success and on any parse failure, so the body is always released.
            value.close();
        }
    }
}
