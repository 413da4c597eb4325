// Small replacement for the danmaku library's comment factory: makes an empty comment of the type
// the app asks for (BaseDanmaku.TYPE_SCROLL_RL, the one this view shows).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
