package app.statistics;

/**
 * Keeps the superIo profile status that ConnectionManager last reported; reset drops it when the
 * connection is suspended.
 */
public final class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private int lastStatus = -1;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void report(int connectStatus) {
        lastStatus = connectStatus;
    }

    public synchronized void reset() {
        lastStatus = -1;
    }
}
