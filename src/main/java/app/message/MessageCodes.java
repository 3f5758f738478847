/*
 * Hands out seven one-byte codes, 1 through 7, each getter returning a fresh copy of its constant.
 * The class is abstract and has only static members.
 */
package app.message;

/**
 * message code
 */
public abstract class MessageCodes {

    /**
     * Private, so the shared arrays can be reached only through the getters below.
     */
    private static final byte[] CODE_1 = new byte[]{1};
    private static final byte[] CODE_2 = new byte[]{2};
    private static final byte[] CODE_3 = new byte[]{3};
    private static final byte[] CODE_4 = new byte[]{4};
    private static final byte[] CODE_5 = new byte[]{5};
    private static final byte[] CODE_6 = new byte[]{6};
    private static final byte[] CODE_7 = new byte[]{7};

    public static byte[] getCode1() {
        // clone gives each caller its own array; writing into the result leaves CODE_1 and later
        // calls unchanged.
        return CODE_1.clone();
    }

    public static byte[] getCode2() {
        return CODE_2.clone();
    }

    public static byte[] getCode3() {
        return CODE_3.clone();
    }

    public static byte[] getCode4() {
        return CODE_4.clone();
    }

    public static byte[] getCode5() {
        return CODE_5.clone();
    }

    public static byte[] getCode6() {
        return CODE_6.clone();
    }

    public static byte[] getCode7() {
        return CODE_7.clone();
    }
}
