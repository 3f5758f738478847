/*
 * Gson adapter that writes java.sql.Date as text in the pattern "MMM d, yyyy" and parses that form
 * back, mapping JSON null to Java null both ways. FACTORY supplies a new adapter only when the
 * requested raw type is exactly java.sql.Date, so other date types are left to other adapters.
 */
package app.sqladapter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.reflect.TypeToken;

final class SqlDateTypeAdapter extends TypeAdapter<Date> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateTypeAdapter() : null;
        }
    };

    /**
     * Built with the default locale, so month abbreviations in both output and accepted input
     * follow that locale.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        writeDate(out, value);
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            java.util.Date utilDate;
            // DateFormat is not thread-safe
            synchronized (this) {
                utilDate = format.parse(s);
            }
            // Only the millisecond value is kept; the pattern has no time fields, so the result is
            // midnight in the default time zone.
            return new Date(utilDate.getTime());
        } catch (ParseException e) {
            // A malformed string becomes a JsonSyntaxException carrying the input and the JSON
            // path, so callers see Gson's usual error type.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPath(), e);
        }
    }

    public void writeDate(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = format.format(value);
        }
        out.value(dateFormatAsString);
    }
}
