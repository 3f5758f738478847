package app.sqladapter;

import java.sql.Timestamp;

import s0.Gson;
import s0.TypeAdapter;
import s0.TypeAdapterFactory;
import a1.JsonReader;
import a1.JsonWriter;
import z0.TypeToken;

/**
 * Stores Timestamps through whatever java.util.Date adapter Gson resolves, so they use that
 * adapter's format.
 */
class SqlTimestampTypeAdapter extends TypeAdapter<Timestamp> {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() != Timestamp.class) {
        return null;
      }
      // Looked up on each create call, so a Date adapter registered with this Gson instance is
      // picked up.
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
  public void write(JsonWriter out, Timestamp value) {
    writeTimestamp(out, value);
  }

  @Override
  public Timestamp read(JsonReader in) {
    java.util.Date date = dateAdapter.read(in);
    // Converts through the millisecond value. A null from the Date adapter stays null.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  public void writeTimestamp(JsonWriter out, Timestamp value) {
    // A Timestamp is a java.util.Date, so it is written directly as one.
    dateAdapter.write(out, value);
  }
}
