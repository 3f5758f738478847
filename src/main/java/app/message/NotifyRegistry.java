/*
 * Maps each message group to the parser registry that resolves that group's type codes. This
 * matches the two leading bytes that every getBytes here writes: the group id, then the type code.
 * The static block fills the map when the class loads. findFactory returns an empty Optional for
 * any group without a registry, including a null key.
 */
package app.message;

import app.parcel.ParcelDataParser;
import java.util.HashMap;
import java.util.Optional;

public abstract class NotifyRegistry {
    private static HashMap factories = new HashMap();

    static {
        factories.put(BusinessType.ASSIST_BOOTSTRAP, MessageRegistry.getInstance());
        factories.put(BusinessType.SCREEN_RELATED_NOTIFY, ScreenMessageFactory.getInstance());
        factories.put(BusinessType.KEY_MOUSE_NOTIFY, CommonMessageFactory.getInstance());
        factories.put(BusinessType.DISCONNECT_NOTIFY, DisconnectNotifyRegistry.getInstance());
        factories.put(BusinessType.DRAGDROP_NOTIFICATION, MessageRegistry3.getInstance());
        factories.put(BusinessType.HEART_BEAT_NOTIFICATION, MessageParserRegistry.getInstance());
        factories.put(BusinessType.DRAGWINDOW_NOTIFICATION, MessageRegistry4.getInstance());
    }

    public static Optional findFactory(BusinessType bizType) {
        return Optional.ofNullable((ParcelDataParser) factories.get(bizType));
    }
}
