package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

final class b_2<T> implements Converter<T, RequestBody> {
    private static final MediaType a = MediaType.get("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");
    private final Gson c;
    private final TypeAdapter<T> d;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public final RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes with UTF-8 (field b), matching the charset declared in the media
        // type.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), b);
        // The non-executable prefix, pretty printing and null handling follow the Gson
        // configuration.
        JsonWriter jsonWriter = this.c.newJsonWriter(writer);
        this.d.write(jsonWriter, value);
        // Closing flushes the encoder into the buffer; reading the buffer before this could miss
        // buffered characters.
        jsonWriter.close();
        // Every body is sent as application/json with UTF-8, whatever type was written.
        return RequestBody.create(a, buffer.readByteString());
    }
}
