package com.hihonor.devicemanager;

/**
 * Thrown by the device manager client; carries the ErrorCode of the failed call.
 */
public class DeviceException extends Exception {
    private final ErrorCode errorCode;

    public DeviceException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DeviceException(ErrorCode errorCode) {
        this(errorCode, errorCode == null ? null : errorCode.getDescription());
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
