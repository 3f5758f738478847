/*
 * Gson adapter for java.sql.Timestamp that reuses the Gson instance's own java.util.Date adapter,
 * so timestamps share its text format. The factory fetches that delegate when it builds the
 * adapter and applies only when the raw type is exactly Timestamp.
 */
package app.sqladapter;

import java.io.IOException;
import java.sql.Timestamp;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.reflect.TypeToken;

class SqlTimestampTypeAdapter extends TypeAdapter<Timestamp> {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() != Timestamp.class) {
        return null;
      }
      TypeAdapter<java.util.Date> dateTypeAdapter = gson.getAdapter(java.util.Date.class);
      return (TypeAdapter<T>) new SqlTimestampTypeAdapter(dateTypeAdapter);
    }
  };

  // Delegates to the java.util.Date adapter
  private final TypeAdapter<java.util.Date> dateAdapter;

  private SqlTimestampTypeAdapter(TypeAdapter<java.util.Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override
  public void write(JsonWriter out, Timestamp value) throws IOException {
    writeTimestamp(out, value);
  }

  @Override
  public Timestamp read(JsonReader in) throws IOException {
    // Going through milliseconds keeps only what the Date adapter restores, so precision below the
    // millisecond is lost.
    java.util.Date date = dateAdapter.read(in);
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  public void writeTimestamp(JsonWriter out, Timestamp value) throws IOException {
    // A Timestamp is a java.util.Date, so it is written directly with no conversion.
    dateAdapter.write(out, value);
  }
}
