package app.sqladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlTypeAdaptersTest {
    @Test
    public void sqlTypesToTextAndBack() {
        Locale.setDefault(Locale.US);
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(SqlTypeAdapters.SQL_DATE_ADAPTER_FACTORY)
                .registerTypeAdapterFactory(SqlTypeAdapters.SQL_TIME_ADAPTER_FACTORY)
                .registerTypeAdapterFactory(SqlTypeAdapters.SQL_TIMESTAMP_ADAPTER_FACTORY)
                .create();
        Date date = Date.valueOf("2024-03-05");
        assertEquals("\"Mar 5, 2024\"", gson.toJson(date));
        assertEquals(date, gson.fromJson(gson.toJson(date), Date.class));
        Time time = Time.valueOf("13:45:10");
        assertEquals("\"01:45:10 PM\"", gson.toJson(time));
        assertEquals(time, gson.fromJson(gson.toJson(time), Time.class));
        Timestamp stamp = Timestamp.valueOf("2024-03-05 13:45:10");
        assertEquals(stamp, gson.fromJson(gson.toJson(stamp), Timestamp.class));
        assertEquals("null", gson.toJson(null, Time.class));
        Gson patterned = new GsonBuilder().registerTypeAdapterFactory(
                SqlTypeAdapters.TIMESTAMP_FACTORY.createAdapterFactory("yyyy-MM-dd HH:mm:ss")).create();
        assertEquals(stamp, patterned.fromJson("\"2024-03-05 13:45:10\"", Timestamp.class));

        assertThrows(JsonSyntaxException.class, () -> gson.fromJson("\"13h45\"", Time.class));
        assertThrows(JsonSyntaxException.class, () -> gson.fromJson("\"5 March\"", Date.class));
    }
}
