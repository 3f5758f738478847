package applog;

/** The application's log name; the same logger as app.belmeno.LogUtils. */
public abstract class AppLogger extends app.belmeno.LogUtils {
}
