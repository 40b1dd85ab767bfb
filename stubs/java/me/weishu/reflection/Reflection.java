// Stand-in for free_reflection: lifts Android's hidden-API limits; the JVM has none, so there is nothing to do.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
