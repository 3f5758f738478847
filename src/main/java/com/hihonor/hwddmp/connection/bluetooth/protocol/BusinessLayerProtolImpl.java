/*
 * Builds and parses the tag-length-value payloads of the Bluetooth business-layer messages. The
 * pack methods write each field as a one-byte tag, a one-byte length and the value bytes, place
 * the fields after a zero-filled prefix, and pass the array to MLinkCommand.encode. The resolve
 * methods hex-encode a received command's payload, let MLinkCommand.builderTlvMap split it into a
 * map from tag to hex-string value, and turn the known tags into an auth code, a JSONObject, a
 * DeviceLinkParam or an int. All methods are static and share no state. Failure is reported by
 * returning null, or -1 for the register state, after logging.
 */
package com.hihonor.hwddmp.connection.bluetooth.protocol;

import android.text.TextUtils;

import com.hihonor.hwddmp.connection.bluetooth.data.DeviceLinkParam;
import com.hihonor.hwddmp.connection.bluetooth.mbb.MLinkCommand;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLayerProtolImpl {
    private static final String TAG = "BusinessLayerProtolImpl";

    /**
     * Suffix for the log line written when MLinkCommand.builderTlvMap throws on a payload.
     */
    private static final String TAG_RESOLVE_ERROR = "tlv resolve exception.";

    /**
     * Offsets used by the pack methods: 0 starts copies, 2 is where a value follows its tag and
     * length bytes, and 3 or 6 is how many leading zero bytes precede the first field.
     */
    private static final int OFFSET_0 = 0;

    private static final int OFFSET_2 = 2;

    private static final int OFFSET_3 = 3;

    private static final int OFFSET_6 = 6;

    /**
     * packet auth request msg, ReqType tag is 0x01, value is code len, the other byte, value is code
     * byte array.
     *
     * @param code  code array
     * @param bytes random word array
     * @return the MLinkCommand object
     */
    public static MLinkCommand packAuthenticRequest(byte[] code, byte[] bytes) {
        // A null or empty code or random array yields null and nothing is encoded.
        if (code == null || code.length <= 0) {
            LogUtil.e(TAG, "packAuthenticRequest invalid code");
            return null;
        }
        if (bytes == null || bytes.length <= 0) {
            LogUtil.e(TAG, "packAuthenticRequest invalid localRandom");
            return null;
        }
        LogUtil.i(
                TAG,
                "packAuthenticRequest code.length: "
                        + code.length
                        + ", localRandom.length:"
                        + bytes.length);
        // Copying this empty array moves no bytes, so the first three bytes of the new content
        // array keep their default value of zero.
        byte[] nullHead = {};
        // tag 0x01, length, code bytes
        byte[] codeReq = new byte[2 + code.length];
        // The length is cast to one byte, so only the low eight bits of the array length are
        // stored.
        byte[] codeHead = {0x01, (byte) code.length};
        System.arraycopy(codeHead, OFFSET_0, codeReq, OFFSET_0, OFFSET_2);
        System.arraycopy(code, OFFSET_0, codeReq, OFFSET_2, code.length);
        // Second field uses tag 0x02 and carries the random bytes, built the same way as the code
        // field.
        byte[] localRandHead = {0x02, (byte) (bytes.length)};
        byte[] localReq = new byte[2 + bytes.length];
        System.arraycopy(localRandHead, OFFSET_0, localReq, OFFSET_0, OFFSET_2);
        System.arraycopy(bytes, OFFSET_0, localReq, OFFSET_2, bytes.length);
        // Example: a 4-byte code and an 8-byte random give codeReq of 6 bytes and localReq of 10
        // bytes, so content is 3 + 6 + 10 = 19 bytes, with zeros at 0..2, the code field at 3..8
        // and the random field at 9..18.
        byte[] content = new byte[3 + codeReq.length + localReq.length];
        System.arraycopy(nullHead, OFFSET_0, content, OFFSET_0, nullHead.length);
        // The code field must start at offset 3 and the random field directly after it, matching
        // the size computed above.
        System.arraycopy(codeReq, OFFSET_0, content, OFFSET_3, codeReq.length);
        System.arraycopy(
                localReq,
                OFFSET_0,
                content,
                OFFSET_3 + codeReq.length,
                localReq.length);
        return  MLinkCommand.encode(content);
    }

    /**
     * packet challenge result msg
     *
     * @param regID phone id
     * @return the MLinkCommand object
     */
    public static MLinkCommand packChallengeResult(String regID) {
        // Expects a non-null regID; its character count is used both as the field length and as
        // the number of bytes copied from getBytes().
        byte[] headByte = {};
        byte[] regIdByte = new byte[2 + regID.length()];
        // The single field has tag 0x04 and a one-byte length taken from regID.length().
        byte[] typeTag = {0x04, (byte) regID.length()};
        System.arraycopy(typeTag, OFFSET_0, regIdByte, OFFSET_0, OFFSET_2);
        System.arraycopy(regID.getBytes(), OFFSET_0, regIdByte, OFFSET_2, regID.length());
        // Three zero bytes followed by the tag-0x04 field; for a regID of "abc" that is 3 + 5 = 8
        // bytes with the field at 3..7.
        byte[] data = new byte[3 + regIdByte.length];
        System.arraycopy(headByte, OFFSET_0, data, OFFSET_0, headByte.length);
        System.arraycopy(regIdByte, OFFSET_0, data, OFFSET_3, regIdByte.length);
        return  MLinkCommand.encode(data);
    }

    /**
     * packet config device msg
     *
     * @param regID       phone reg id
     * @param accessToken valid token
     * @return the MLinkCommand object
     */
    public static MLinkCommand packConfigDevice(String regID, String accessToken) {
        // Both strings must be non-empty, otherwise null is returned before any bytes are built.
        if (TextUtils.isEmpty(regID)) {
            LogUtil.e(TAG, "packConfigDevice invalid regId");
            return null;
        }
        if (TextUtils.isEmpty(accessToken)) {
            LogUtil.e(TAG, "packConfigDevice invalid verifyCode");
            return null;
        }
        byte[] nullHead = {};
        // tag 0x01, length, reg id bytes
        byte[] codeReq = new byte[2 + regID.length()];
        // The reg id goes under tag 0x01, with its length from regID.length() stored in one byte.
        byte[] codeHead = {0x01, (byte) regID.length()};
        System.arraycopy(codeHead, OFFSET_0, codeReq, OFFSET_0, OFFSET_2);
        System.arraycopy(regID.getBytes(), OFFSET_0, codeReq, OFFSET_2, regID.length());
        // The access token goes under tag 0x02, laid out exactly like the random field in
        // packAuthenticRequest.
        byte[] localRandHead = {0x02, (byte) (accessToken.length())};
        byte[] localReq = new byte[2 + accessToken.length()];
        System.arraycopy(localRandHead, OFFSET_0, localReq, OFFSET_0, OFFSET_2);
        System.arraycopy(accessToken.getBytes(), OFFSET_0, localReq, OFFSET_2, accessToken.length());
        // Same layout as the auth request: three zero bytes, the tag-0x01 field, then the tag-0x02
        // field directly after it.
        byte[] content = new byte[3 + codeReq.length + localReq.length];
        System.arraycopy(nullHead, OFFSET_0, content, OFFSET_0, nullHead.length);
        System.arraycopy(codeReq, OFFSET_0, content, OFFSET_3, codeReq.length);
        System.arraycopy(
                localReq,
                OFFSET_0,
                content,
                OFFSET_3 + codeReq.length,
                localReq.length);
        return  MLinkCommand.encode(content);
    }

    public static MLinkCommand packDeleteDevice(String regID) {
        byte[] nullHead = {};
        // An empty or null regID still produces a command, but with an empty content array.
        if (TextUtils.isEmpty(regID)) {
            return MLinkCommand.encode(nullHead);
        }
        byte[] codeReq = new byte[2 + regID.length()];
        // The reg id is sent under tag 0x02 here, unlike tag 0x01 in packConfigDevice.
        byte[] codeHead = {0x02, (byte) regID.length()};
        System.arraycopy(codeHead, OFFSET_0, codeReq, OFFSET_0, OFFSET_2);
        System.arraycopy(regID.getBytes(), OFFSET_0, codeReq, OFFSET_2, regID.length());
        // This message has six leading zero bytes instead of three; for a regID of "abc" the field
        // occupies 5 bytes at 6..10 of an 11-byte array.
        byte[] content = new byte[6 + codeReq.length];
        System.arraycopy(nullHead, OFFSET_0, content, OFFSET_0, nullHead.length);
        System.arraycopy(codeReq, OFFSET_0, content, OFFSET_6, codeReq.length);
        return  MLinkCommand.encode(content);
    }

    public static MLinkCommand packLinkParameterRequest(int connectType) {
        LogUtil.i(TAG, "packLinkParameterRequest connectType:" + connectType);
        // The link parameter request always carries an empty content array.
        byte[] nullHead = {};
        return  MLinkCommand.encode(nullHead);
    }

    public static MLinkCommand packRegisterResult(
            int role, String devSn, String authCodeId, String authCode) {
        byte[] content;
        // If any of the three strings is empty or null, only an empty content array is encoded.
        if (TextUtils.isEmpty(devSn)
                || TextUtils.isEmpty(authCode)
                || TextUtils.isEmpty(authCodeId)) {
            LogUtil.i(TAG, "packRegisterResult just send result.");
            byte[] nullHead = {};
            return  MLinkCommand.encode(nullHead);
        }
        LogUtil.i(TAG, "packRegisterResult send reg info.");
        byte[] nullHead = {};
        // The role field is a fixed three bytes: tag 0x08, length 1, and the role cast to one
        // byte, so only its low eight bits are sent.
        byte[] roleHead = {0x08, 0x01, (byte) role};
        byte[] authCodeReq = new byte[2 + authCode.length()];
        byte[] codeHead = {0x03, (byte) authCode.length()};
        System.arraycopy(codeHead, OFFSET_0, authCodeReq, OFFSET_0, OFFSET_2);
        System.arraycopy(authCode.getBytes(), OFFSET_0, authCodeReq, OFFSET_2, authCode.length());
        byte[] authCodeIdReq = new byte[2 + authCodeId.length()];
        byte[] authCodeIdHead = {0x0e, (byte) authCodeId.length()};
        System.arraycopy(authCodeIdHead, OFFSET_0, authCodeIdReq, OFFSET_0, OFFSET_2);
        System.arraycopy(
                authCodeId.getBytes(), OFFSET_0, authCodeIdReq, OFFSET_2, authCodeId.length());
        byte[] devSnReq = new byte[2 + devSn.length()];
        byte[] devSnHead = {0x0d, (byte) devSn.length()};
        System.arraycopy(devSnHead, OFFSET_0, devSnReq, OFFSET_0, OFFSET_2);
        System.arraycopy(devSn.getBytes(), OFFSET_0, devSnReq, OFFSET_2, devSn.length());
        // Fields follow three zero bytes in this order: role, device serial (tag 0x0d), auth code
        // id (tag 0x0e), auth code (tag 0x03); each offset below is the sum of the lengths before
        // it.
        content = new byte[3 + roleHead.length + devSnReq.length + authCodeIdReq.length + authCodeReq.length];
        System.arraycopy(nullHead, OFFSET_0, content, OFFSET_0, nullHead.length);
        System.arraycopy(roleHead, OFFSET_0, content, OFFSET_3, roleHead.length);
        System.arraycopy(
                devSnReq,
                OFFSET_0,
                content,
                OFFSET_3 + roleHead.length,
                devSnReq.length);
        System.arraycopy(
                authCodeIdReq,
                OFFSET_0,
                content,
                OFFSET_3 + roleHead.length + devSnReq.length,
                authCodeIdReq.length);
        // The auth code is placed last, after role, serial and auth code id, so its offset adds
        // all three preceding lengths to 3.
        System.arraycopy(
                authCodeReq,
                OFFSET_0,
                content,
                OFFSET_3 + roleHead.length + devSnReq.length + authCodeIdReq.length,
                authCodeReq.length);
        return  MLinkCommand.encode(content);
    }

    /**
     * analysis auth response
     *
     * @param command the target mlink object
     * @return auth code
     */
    public static byte[] resolveAuthenticResponse(MLinkCommand command) {
        // A null command gives null; otherwise the payload is hex-encoded so builderTlvMap can
        // split it into tags.
        if (command == null) {
            LogUtil.e(TAG, "resolveAuthenticResponse with parameter is not correct.");
            return null;
        }
        Map<Integer, String> tlvMap;
        byte[] payload = command.getPayload();
        String hexPayload = HexUtils.byteToHex(payload);
        LogUtil.i(TAG, "resolveAuthResponse");
        try {
            // Any exception while building the map is logged and turns into a null result.
            tlvMap = MLinkCommand.builderTlvMap(hexPayload);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveAuthenticResponse " + TAG_RESOLVE_ERROR);
            return null;
        }
        // Map keys are tags as Integer and values are the raw value bytes as hex strings.
        Set itSet = tlvMap.keySet();
        for (Object key : itSet) {
            int resultType = (Integer) key;
            switch (resultType) {
                // Tag 0x01 returns the decoded value bytes at once; no other key produces a
                // result.
                case 0x01:
                    byte[] authCode = HexUtils.hexToBytes(tlvMap.get(resultType));
                    LogUtil.i(TAG, "hexAuthCode received");
                    return authCode;

                // An error tag is only logged and the loop goes on, so an auth code elsewhere in
                // the map is still returned.
                case 0x7F:
                    LogUtil.e(TAG, "resolveAuthenticResponse error: " + tlvMap.get(0x7F));
                    break;
                default:
                    LogUtil.e(TAG, "resolveAuthenticResponse invalid type: " + resultType);
                    break;
            }
        }
        // Reached when the map has no tag 0x01, including when it is empty.
        LogUtil.e(TAG, "resolveAuthenticResponse not contains auth code");
        return null;
    }

    /**
     * analysis challenge request
     *
     * @param mLinkCommand the target mlink object
     * @return the parsed JSONObject, or null on error
     */
    public static JSONObject resolveChallengeRequest(MLinkCommand mLinkCommand) {
        // A null command or a map-building failure gives null, as in resolveAuthenticResponse.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveChallengeRequest with parameter is not correct.");
            return null;
        }
        Map<Integer, String> tlvMap;
        byte[] payload = mLinkCommand.getPayload();
        String hexPayload = HexUtils.byteToHex(payload);
        LogUtil.i(TAG, "resolveChallengeRequest");
        try {
            tlvMap = MLinkCommand.builderTlvMap(hexPayload);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveChallengeRequest " + TAG_RESOLVE_ERROR);
            return null;
        }
        Set itSet = tlvMap.keySet();
        // Fields found in the map are collected in this object; tags other than those handled
        // below are ignored.
        JSONObject jsonObject = new JSONObject();
        // Set when tag 0x7F is present; the object is then discarded after the loop even if other
        // fields were filled.
        boolean flag = false;
        String hex;
        String str;
        int usage;
        try {
            for (Object obj : itSet) {
            int challengeType = (Integer) obj;
            switch (challengeType) {
                case 0x01:
                    // The hex value is read as a number, so "0A" becomes usage 10; a non-hex value
                    // throws and the method returns null.
                    usage = Integer.parseInt(tlvMap.get(challengeType), 16);
                    jsonObject.put("usage", usage);
                    break;
                case 0x02:
                    hex = tlvMap.get(challengeType);
                    // The hex value is turned back into bytes and then into a String with the
                    // platform default charset.
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexRegId:" + hex + ", regId:" + str);
                    jsonObject.put("regId", str);
                    break;
                case 0x03:
                    hex = tlvMap.get(challengeType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexSn1:" + hex + "" + str);
                    jsonObject.put("", str);
                    break;
                // The error value is only logged; the flag makes the method return null once the
                // loop ends.
                case 0x7F:
                    LogUtil.e(TAG, "resolveChallengeRequest error: " + tlvMap.get(0x7F));
                    flag = true;
                    break;
                default:
                    break;
            }
        }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.e(TAG, "resolveChallengeRequest exception:" + e.getLocalizedMessage());
            return null;
        }
        // Any error tag wins over the parsed fields, whatever order the tags were visited in.
        if (flag) {
            return null;
        }
        return jsonObject;
    }

    /**
     * the analysis of link parameter response
     *
     * @param mLinkCommand the target mlink object
     * @return the DeviceLinkParam object
     */
    public static DeviceLinkParam resolveLinkParameterResponse(MLinkCommand mLinkCommand) {
        // Null input or a map-building failure returns null before any field is set.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveLinkParameterResponse with parameter is not correct.");
            return null;
        }
        Map<Integer, String> tlvMap;
        // Created before parsing; setters fill only the fields whose tags appear in the map, so
        // others keep DeviceLinkParam's defaults.
        DeviceLinkParam deviceLinkParam = new DeviceLinkParam();
        byte[] payload = mLinkCommand.getPayload();
        String hexPayload = HexUtils.byteToHex(payload);
        LogUtil.i(TAG, "resolveLinkParameterResponse");
        try {
            tlvMap = MLinkCommand.builderTlvMap(hexPayload);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveLinkParameterResponse " + TAG_RESOLVE_ERROR);
            return null;
        }
        // Set by tag 0x7F so the filled object is dropped after the loop.
        boolean flag = false;
        String str;
        try {
            for (Object obj : tlvMap.keySet()) {
            int tlvType = (Integer) obj;
            switch (tlvType) {
                case 0x01:
                    // Numeric fields arrive as hex strings of their value bytes; for example
                    // "0400" is parsed as 1024.
                    deviceLinkParam.setLinkProtoVer(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.i(TAG, "LinkProtoVer:" + deviceLinkParam.getLinkProtoVer());
                    break;
                case 0x02:
                    deviceLinkParam.setMaxFrameSize(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.i(TAG, "MaxFrameSize:" + deviceLinkParam.getMaxFrameSize());
                    break;
                case 0x03:
                    deviceLinkParam.setMtu(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.i(TAG, "" + deviceLinkParam.getMtu());
                    break;
                case 0x04:
                    deviceLinkParam.setInterval(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.i(TAG, "Interval:" + deviceLinkParam.getInterval());
                    break;
                case 0x05:
                    deviceLinkParam.setAuthType(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.i(TAG, "AuthType:" + deviceLinkParam.getAuthType());
                    break;
                // The random value is stored as raw bytes, not parsed as a number.
                case 0x06:
                    str = tlvMap.get(tlvType);
                    deviceLinkParam.setRandom(HexUtils.hexToBytes(str));
                    LogUtil.i(TAG, "Random:" + str);
                    break;
                case 0x08:
                    deviceLinkParam.setRegisterState(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.i(TAG, "RegisterState:" + deviceLinkParam.getRegisterState());
                    break;
                // The udid bytes are decoded into a String with the platform default charset.
                case 0x09:
                    str = tlvMap.get(tlvType);
                    str = new String(HexUtils.hexToBytes(str));
                    LogUtil.i(TAG, "hexUdid:" + tlvMap.get(tlvType) + ", udid:" + str);
                    deviceLinkParam.setUdid(str);
                    break;
                // The error code is stored and logged, but because the flag causes null to be
                // returned, callers see it only in the log.
                case 0x7F:
                    deviceLinkParam.setErrorCode(Integer.parseInt(tlvMap.get(tlvType), 16));
                    LogUtil.e(
                            TAG,
                            "resolveLinkParameterResponse error: "
                                    + deviceLinkParam.getErrorCode());
                    flag = true;
                    break;
                default:
                    break;
            }
        }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "resolveLinkParameterResponse exception:" + e.getLocalizedMessage());
            return null;
        }
        if (flag) {
            return null;
        }
        return deviceLinkParam;
    }

    /**
     * analysis register request
     *
     * @param mLinkCommand the target mlink object
     * @return JSONObject
     */
    public static JSONObject resolveRegisterRequest(MLinkCommand mLinkCommand) {
        // Null input or a map-building failure gives null.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveRegisterRequest with parameter is not correct.");
            return null;
        }
        Map<Integer, String> tlvMap;
        byte[] payload = mLinkCommand.getPayload();
        String hexPayload = HexUtils.byteToHex(payload);
        LogUtil.i(TAG, "resolveRegisterRequest");
        try {
            tlvMap = MLinkCommand.builderTlvMap(hexPayload);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveRegisterRequest " + TAG_RESOLVE_ERROR);
            return null;
        }
        // Each known tag adds one string or int entry; unknown tags are skipped, and tag 0x7F
        // makes the whole result null.
        JSONObject jsonObject = new JSONObject();
        boolean flag = false;
        String hex;
        String str;
        try {
            // Tags 0x01 to 0x0C carry text except 0x0B, which is parsed as a hex number.
            for (Object o : tlvMap.keySet()) {
            int registerType = (Integer) o;
            switch (registerType) {
                case 0x01:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexRegId:" + hex + ", regId:" + str);
                    jsonObject.put("regId", str);
                    break;
                case 0x02:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "" + hex + "" + str);
                    jsonObject.put("", str);
                    break;
                case 0x03:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexUdid:" + hex + ", udid:" + str);
                    jsonObject.put("udid", str);
                    break;
                case 0x04:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    // The verify code, auth code and license key values are put in the object but
                    // not written to the log.
                    LogUtil.i(TAG, "verifyCode received");
                    jsonObject.put("verify_code", str);
                    break;
                case 0x05:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexAuthCodeId:" + hex + ", authCodeId:" + str);
                    jsonObject.put("auth_code_id", str);
                    break;
                case 0x06:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "authCode received");
                    jsonObject.put("auth_code", str);
                    break;
                case 0x07:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexSign:" + hex + ", sign:" + str);
                    jsonObject.put("sign", str);
                    break;
                case 0x09:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "hexPrdKey:" + hex + "" + str);
                    jsonObject.put("", str);
                    break;
                case 0x0A:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "licenseKey received");
                    jsonObject.put("licenseKey", str);
                    break;
                case 0x0B:
                    // The role is read as a hex integer, so "01" gives role 1; a non-hex value
                    // ends parsing with null.
                    int role = Integer.parseInt(tlvMap.get(registerType), 16);
                    LogUtil.i(TAG, "role:" + role);
                    jsonObject.put("role", role);
                    break;
                case 0x0C:
                    hex = tlvMap.get(registerType);
                    str = new String(HexUtils.hexToBytes(hex));
                    LogUtil.i(TAG, "devPubKey:" + str + ", devPubKey:" + str);
                    jsonObject.put("devPubKey", str);
                    break;
                // The error value is logged and the flag discards the collected fields after the
                // loop.
                case 0x7F:
                    LogUtil.e(TAG, "resolveRegisterRequest error: " + tlvMap.get(0x7F));
                    flag = true;
                    break;
                default:
                    break;
            }
        }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.e(TAG, "resolveRegisterRequest exception:" + e.getLocalizedMessage());
            return null;
        }
        if (flag) {
            return null;
        }
        return jsonObject;
    }

    /**
     * analysis of the register state in the CONFIG the DEVICE response
     *
     * @param mLinkCommand the target mlink object
     * @return the register state, or -1 on error
     */
    public static int resolveRegisterState(MLinkCommand mLinkCommand) {
        // Returns -1 for null input, map-building failure, a bad state value or a missing state
        // tag, so -1 is the only failure value.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveConfigDeviceResponse with parameter is not correct.");
            return -1;
        }

        Map<Integer, String> tlvMap;
        byte[] payload = mLinkCommand.getPayload();
        String hexPayload = HexUtils.byteToHex(payload);
        LogUtil.i(TAG, "resolveLRegisterState");
        try {
            tlvMap = MLinkCommand.builderTlvMap(hexPayload);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveRegisterState exception:" + e.getLocalizedMessage());
            return -1;
        }

        Set itSet = tlvMap.keySet();
        // The loop returns at the first tag 0x04 it visits; error and unknown tags are only
        // logged.
        for (Object key : itSet) {
            int resultType = (Integer) key;
            switch (resultType) {
                case 0x04:
                    int state;
                    try {
                        // The state value is parsed as hex, so "02" gives 2; a non-hex value
                        // returns -1.
                        state = Integer.parseInt(tlvMap.get(resultType), 16);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "resolveRegisterState exception:" + e.getLocalizedMessage());
                        return -1;
                    }
                    LogUtil.i(TAG, "resolveConfigDeviceResponse state: " + state);
                    return state;
                // An error tag does not end the loop, so a state under tag 0x04 is still returned
                // if present.
                case 0x7F:
                    LogUtil.e(TAG, "resolveConfigDeviceResponse error: " + tlvMap.get(0x7F));
                    break;
                default:
                    LogUtil.e(TAG, "resolveConfigDeviceResponse invalid type: " + resultType);
                    break;
            }
        }
        LogUtil.e(TAG, "resolveRegisterState not contains register state");
        // Reached when the map holds no tag 0x04, including an empty payload.
        return -1;
    }
}
