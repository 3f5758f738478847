package app.belmeno;

/** The name most of the tree logs under; the same logger as LogUtils. */
public abstract class DorviRoLogger extends LogUtils {
}
