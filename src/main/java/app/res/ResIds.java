/*
 * Holds two mode constants and several attribute id arrays as shared static data.
 */
package app.res;

public abstract class ResIds {

  public static final int MODE_NONE;
  public static final int MODE_ALTERNATE;
  public static final int[] toolbarAttrs = new int[]{0x7f0400f2, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f0400fc, 0x7f0400fd, 0x7f0400fe};
  public static final int[] styleableAttrs = new int[]{0x7f0400b3, 0x7f040102};
  public static final int[] tabAttrs = new int[]{0x7f0400b3, 0x7f040102};
  public static final int[] chipAttrs = new int[]{0x7f0400b3, 0x7f040102};
  public static final int[] spinnerAttrs = new int[]{0x7f040103};
  public static final int[] cardAttrs = new int[]{0x7f04010e, 0x7f04010f, 0x7f040141, 0x7f040142};

  static {
    // These are assigned in a static block, so they are not compile-time constants; they are read
    // at run time rather than copied into callers.
    MODE_NONE = 0;
    MODE_ALTERNATE = 1;
  }
}
