package app.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.belmeno.CommUtils;
import app.belmeno.InvalidBusinessTypeException;
import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MessageRoundTripTest {
    /**
     * Registered classes whose getBytes writes another layout than their factory reads (the peer's
     * side of the protocol), so a frame of theirs is not read back by the same class.
     */
    private static final Set<String> OTHER_LAYOUT = new HashSet<>(Arrays.asList(
            "DragWindowPcErrorNotify", "DragReleasedInfoToPeerResponse", "ShareConnectStartRequest2"));

    private static ParcelDataParser parserOf(byte[] frame) throws InvalidBusinessTypeException {
        BusinessType group = BusinessType.fromBytes(new byte[] {frame[0]});
        return (ParcelDataParser) NotifyRegistry.findFactory(group).get();
    }

    /** Fills every field: strings "ab", byte arrays of 2, lengths (and count) 2, other numbers distinct. */
    private static ParcelData filled(Class<?> type) throws Exception {
        ParcelData message = (ParcelData) type.getDeclaredConstructor().newInstance();
        int value = 3;
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> t = field.getType();
            boolean isLength = field.getName().toLowerCase().contains("len") || field.getName().equals("count");
            int number = isLength ? 2 : value++;
            if (t == String.class) {
                field.set(message, "ab");
            } else if (t == byte[].class) {
                field.set(message, new byte[] {7, 9});
            } else if (t == int.class) {
                field.setInt(message, number);
            } else if (t == short.class || t == Short.class) {
                field.set(message, (short) number);
            } else if (t == long.class) {
                field.setLong(message, 0x0102030405060708L + number);
            }
        }
        return message;
    }

    @Test
    public void everyMessageReadsBackFromItsOwnFrame() throws Exception {
        // DragTextPcToPhoneCommand reads its 4-byte count from protocol version 1.1 on.
        CommUtils.setVersion("1.1");
        List<String> checked = new ArrayList<>();
        for (BusinessType group : BusinessType.values()) {
            ParcelDataParser registry = (ParcelDataParser) NotifyRegistry.findFactory(group).get();
            for (int type = 0; type < 256; type++) {
                ParcelData.ParcelDataFactory factory = registry.getParcelFactory(type);
                if (factory == null) {
                    continue;
                }
                Class<?> messageClass = factory.getClass().getEnclosingClass();
                byte[] frame = filled(messageClass).getBytes();
                assertEquals(messageClass.getSimpleName(), group, BusinessType.fromBytes(new byte[] {frame[0]}));
                assertEquals(messageClass.getSimpleName(), type, frame[1] & 0xFF);
                if (OTHER_LAYOUT.contains(messageClass.getSimpleName())) {
                    continue;
                }
                ParcelData received = parserOf(frame).parse(frame);
                assertEquals(messageClass, received.getClass());
                assertTrue(messageClass.getSimpleName(), received.isValid());
                assertArrayEquals(messageClass.getSimpleName(), frame, received.getBytes());
                checked.add(messageClass.getSimpleName());
            }
        }
        CommUtils.resetVersion();
        assertEquals(69, checked.size());
    }

    @Test
    public void textOf32KBytesOrMoreReadsBack() throws Exception {
        char[] text = new char[40000];
        Arrays.fill(text, 'a');
        DragTextInfoToPeerResponse response = new DragTextInfoToPeerResponse();
        response.setContent(new String(text));
        response.setContentLength((short) text.length);
        response.setBitmap(null);
        byte[] frame = response.getBytes();
        DragTextInfoToPeerResponse received = (DragTextInfoToPeerResponse) parserOf(frame).parse(frame);
        assertTrue(received.isValid());
        assertEquals(text.length, received.getContent().length());
    }

    @Test
    public void pcTextOf32KBytesOrMoreReadsBackWithTwoByteCount() throws Exception {
        CommUtils.resetVersion();
        byte[] text = new byte[40000];
        Arrays.fill(text, (byte) 'a');
        byte[] frame = ByteBuffer.allocate(4 + text.length).put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) 85).putShort((short) text.length).put(text).array();
        DragTextPcToPhoneCommand received = (DragTextPcToPhoneCommand) parserOf(frame).parse(frame);
        assertTrue(received.isValid());
        assertEquals(text.length, received.getContent().length());
    }

    @Test
    public void unknownGroupOrTypeIsRefused() throws Exception {
        try {
            parserOf(new byte[] {99, 1});
            fail("group 99 dispatched");
        } catch (InvalidBusinessTypeException expected) {
            // refused
        }
        byte[] unknownType = {BusinessType.HEART_BEAT_NOTIFICATION.getBusinessId()[0], 2};
        assertNull(parserOf(unknownType).parse(unknownType));
        assertNull(parserOf(unknownType).parse(new byte[] {unknownType[0]}));
    }
}
