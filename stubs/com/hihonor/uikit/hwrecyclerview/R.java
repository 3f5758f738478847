// Stand-in for the Honor UI kit list module's R class: its ids are declared in the app's
// res/values/ids.xml and read from the app's R.
package com.hihonor.uikit.hwrecyclerview;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int linear_item_view_header = com.hihonor.dorviro.R.id.linear_item_view_header;
        public static final int linear_header_inner_view_container =
                com.hihonor.dorviro.R.id.linear_header_inner_view_container;

        private id() {
        }
    }
}
