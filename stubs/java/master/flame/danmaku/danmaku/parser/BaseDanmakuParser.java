// Small replacement for the danmaku library's parser base: the caller's parse() supplies the
// comments a DanmakuView starts with; they are parsed once.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    private IDanmakus mDanmakus;

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }
}
