package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import d.c_2$1;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class b_2<T> implements Converter {
    private static final MediaType a = MediaType.a("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");
    private final Gson c;
    private final TypeAdapter<T> d;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object a(Object value) throws IOException {
        d.c_2 buffer = new d.c_2();
        // The writer encodes with UTF-8 (field b), matching the charset declared in the media
        // type.
        Writer writer = new OutputStreamWriter(new c_2$1(buffer), b);
        Gson gson = this.c;
        // Non-executable prefix requested by the Gson configuration
        if (gson.b) {
            writer.write(")]}'\n");
        }
        JsonWriter jsonWriter = new JsonWriter(writer);
        if (gson.c) {
            if ("  ".length() == 0) {
                jsonWriter.c = null;
                jsonWriter.d = ":";
            } else {
                jsonWriter.c = "  ";
                jsonWriter.d = ": ";
            }
        }
        jsonWriter.f = gson.a;
        this.d.write(jsonWriter, (T) value);
        // Closing flushes the encoder into the buffer; reading the buffer before this could miss
        // buffered characters.
        jsonWriter.close();
        // Every body is sent as application/json with UTF-8, whatever type was written.
        return RequestBody.create(a, buffer.l());
    }
}
