// Stand-in for the SVGA player: told of an animation's progress (b = onRepeat, c = onFinished: the obfuscated names
// the app implements).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void b();

    void c();

    void onStep(int frame, double percentage);
}
