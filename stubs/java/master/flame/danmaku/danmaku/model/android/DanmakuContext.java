// Small replacement for the danmaku library's context: the factory that makes comments and the
// display settings the DanmakuView reads (the gap between comment lines).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private int mDanmakuMargin = 10;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Vertical gap between comment lines, in pixels. */
    public void setDanmakuMargin(int margin) {
        mDanmakuMargin = margin;
    }

    public int getDanmakuMargin() {
        return mDanmakuMargin;
    }
}
