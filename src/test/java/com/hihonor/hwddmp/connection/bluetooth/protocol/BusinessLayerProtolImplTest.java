package com.hihonor.hwddmp.connection.bluetooth.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hihonor.hwddmp.connection.bluetooth.data.DeviceLinkParam;
import com.hihonor.hwddmp.connection.bluetooth.mbb.MLinkCommand;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessLayerProtolImplTest {
    private static MLinkCommand tlv(int... bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) bytes[i];
        }
        return MLinkCommand.encode(out);
    }

    /** The pack side leaves a 3-byte header whose bytes the code does not give; the TLVs follow it. */
    private static MLinkCommand afterHeader(MLinkCommand packed) {
        byte[] payload = packed.getPayload();
        return MLinkCommand.encode(Arrays.copyOfRange(payload, 3, payload.length));
    }

    @Test
    public void resolveTlvIntoLinkParamAndJson() throws Exception {
        DeviceLinkParam param = BusinessLayerProtolImpl.resolveLinkParameterResponse(
                tlv(0x01, 1, 0x02, 0x03, 2, 0x00, 0xF4, 0x06, 2, 0xAB, 0xCD, 0x09, 3, 'u', 'd', '1'));
        assertEquals(2, param.getLinkProtoVer());
        assertEquals(244, param.getMtu());
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD}, param.getRandom());
        assertEquals("ud1", param.getUdid());
        assertNull(BusinessLayerProtolImpl.resolveLinkParameterResponse(tlv(0x01, 1, 2, 0x7F, 1, 5)));
        assertNull(BusinessLayerProtolImpl.resolveLinkParameterResponse(tlv(0x01, 5, 2)));

        JSONObject challenge = BusinessLayerProtolImpl.resolveChallengeRequest(tlv(0x01, 1, 3, 0x02, 2, 'r', '1'));
        assertEquals(3, challenge.getInt("usage"));
        assertEquals("r1", challenge.getString("regId"));
        assertEquals(7, BusinessLayerProtolImpl.resolveRegisterState(tlv(0x04, 1, 7)));
    }

    @Test
    public void packedTlvReadsBack() throws Exception {
        MLinkCommand auth = BusinessLayerProtolImpl.packAuthenticRequest(new byte[] {1, 2, 3}, new byte[] {9});
        assertEquals(3 + 5 + 3, auth.getPayload().length);
        assertArrayEquals(new byte[] {1, 2, 3},
                BusinessLayerProtolImpl.resolveAuthenticResponse(afterHeader(auth)));

        JSONObject config = BusinessLayerProtolImpl.resolveRegisterRequest(
                afterHeader(BusinessLayerProtolImpl.packConfigDevice("reg-7", "token")));
        assertEquals("reg-7", config.getString("regId"));
    }
}
