// Stand-in for FlowLayoutManager: where the items of a row sit.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT, CENTER
}
