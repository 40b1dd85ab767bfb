// Stand-in for ViewPump (io.github.inflationx.viewpump, as forked by the app): told of every view the
// wrapped inflater created.
package io.github.inflationx.viewpump;

import android.view.View;

public interface LayoutInflateListener {
    void onViewInflated(View view);
}
