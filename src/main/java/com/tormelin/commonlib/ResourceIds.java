package com.tormelin.commonlib;

/**
 * The library's resource ids its views and bindings name.
 */
public final class ResourceIds {
    public static final class color {
        public static final int main_color = R.color.main_color;
    }

    public static final class id {
        public static final int navigationBar = R.id.navigationBar;
        public static final int net_error_content = R.id.net_error_content;
        public static final int net_error_icon = R.id.net_error_icon;
        public static final int net_error_tip = R.id.net_error_tip;
    }

    public static final class layout {
        public static final int act_net_error_layout = R.layout.act_net_error_layout;
        public static final int layout_net_error = R.layout.layout_net_error;
    }
}
