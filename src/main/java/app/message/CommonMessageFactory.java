/*
 * Maps numeric business codes to the factories that decode each message, behind a lazily created
 * single instance. The static block fills one shared map when the class initializes, and
 * getParcelFactory looks codes up in that map.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;

import java.util.HashMap;

public class CommonMessageFactory extends ParcelDataParser {

    private static HashMap registry = new HashMap<Integer, ParcelData.ParcelDataFactory>();

    /**
     * This holder class is initialized only on the first getInstance call, so INSTANCE is built at
     * that point and only once.
     */
    private abstract static class SingletonHolder {
        private final static CommonMessageFactory INSTANCE = new CommonMessageFactory();

        static CommonMessageFactory getInstance() {
            return INSTANCE;
        }
    }

    public static synchronized CommonMessageFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    static {
        // 键鼠穿越
        registry.put(19, KeyMouseShuttleRequest.PARSER);
        registry.put(20, KeyMouseShuttleResponse.PARSER);
        registry.put(18, KeyMouseSeizeCommand.PARSER);
        registry.put(17, KeyMouseEvent.PARSER);

        // 多设备键鼠穿越
        registry.put(21, MultiDeviceMouseShuttleRequest.PARSER);
        registry.put(22, MultiDeviceMouseShuttleResponse.PARSER);

        // 跨设备导引
        registry.put(23, CrossDeviceShuttleMessage.CREATOR);

        // 切换穿越设备
        registry.put(24, SwitchShuttleDeviceMessage.PARSER);

        // 踢开其他端鼠标
        registry.put(25, KickMouseMessage.CREATOR);

        // 抢占鼠标
        registry.put(32, OccupyMouseMessage.PARSER);

        // PC端屏幕焦点切换
        registry.put(30, PcScreenChangeFocusMessage.READER);
    }

    @Override
    public ParcelData.ParcelDataFactory getParcelFactory(int type) {
        // The int type is boxed to Integer to match the keys. An unregistered code returns null,
        // so callers must handle a missing factory.
        return (ParcelData.ParcelDataFactory) registry.get(type);
    }
}
