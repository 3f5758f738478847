/*
 * Holds Gson date helpers and adapter factories for the java.sql types, set once when the class
 * loads. A lookup by name decides whether java.sql is present; if so the fields hold factories for
 * Date, Time and Timestamp, otherwise every field but HAS_SQL_TYPES is null, so callers need that
 * flag or a null check before use.
 */
package app.sqladapter;

import java.sql.Date;
import java.sql.Timestamp;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

public abstract class SqlTypeAdapters {

  public static final boolean HAS_SQL_TYPES;

  public static DefaultDateTypeAdapter.DateType DATE_FACTORY;
  public static DefaultDateTypeAdapter.DateType TIMESTAMP_FACTORY;

  public static TypeAdapterFactory SQL_DATE_ADAPTER_FACTORY;
  public static TypeAdapterFactory SQL_TIME_ADAPTER_FACTORY;
  public static TypeAdapterFactory SQL_TIMESTAMP_ADAPTER_FACTORY;

  static {
    // The java.sql package may be missing on some platforms
    boolean hasSqlTypes;
    try {
      Class.forName("java.sql.Date");
      hasSqlTypes = true;
    } catch (ClassNotFoundException e) {
      hasSqlTypes = false;
    }
    HAS_SQL_TYPES = hasSqlTypes;

    if (HAS_SQL_TYPES) {
      // These DateType instances turn the java.util.Date that DefaultDateTypeAdapter parses into
      // the matching java.sql type through its millisecond value.
      DATE_FACTORY = new DefaultDateTypeAdapter.DateType<Date>(java.sql.Date.class) {
        @Override
        protected Date deserialize(java.util.Date date) {
          return new Date(date.getTime());
        }
      };

      TIMESTAMP_FACTORY = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
        @Override
        protected Timestamp deserialize(java.util.Date date) {
          return new Timestamp(date.getTime());
        }
      };

      SQL_DATE_ADAPTER_FACTORY = SqlDateTypeAdapter.FACTORY;
      SQL_TIME_ADAPTER_FACTORY = SqlTimeTypeAdapter.FACTORY;
      SQL_TIMESTAMP_ADAPTER_FACTORY = SqlTimestampTypeAdapter.FACTORY;
    } else {
      DATE_FACTORY = null;
      TIMESTAMP_FACTORY = null;
      SQL_DATE_ADAPTER_FACTORY = null;
      SQL_TIME_ADAPTER_FACTORY = null;
      SQL_TIMESTAMP_ADAPTER_FACTORY = null;
    }
  }
}
