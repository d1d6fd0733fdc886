/*
 * Serializes a value to JSON through the configured TypeAdapter into an in-memory buffer, then
 * wraps the bytes as a request body labelled application/json.
 */
package retrofit2.converter.gson;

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

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes with UTF-8, matching the charset declared in the media
        // type.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        // The non-executable prefix, pretty printing and null handling follow the Gson
        // configuration.
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, value);
        // Closing flushes the JsonWriter and the OutputStreamWriter into the buffer; reading the
        // bytes before this could miss characters still held in the writers.
        jsonWriter.close();
        // readByteString drains the whole buffer, so the body holds exactly the serialized JSON
        // and nothing else.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
