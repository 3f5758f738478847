// Stand-in for the Honor UI kit's RecyclerViewHost: the outer list a nested kit list is placed in.
package com.hihonor.uikit.hwrecyclerview.widget;

public interface RecyclerViewHost {
}
