// Stand-in for the Honor framework's com.hihonor.android.util.NoExtAPIException: the unchecked
// exception its *Ex APIs throw when the device lacks the extended API.
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
