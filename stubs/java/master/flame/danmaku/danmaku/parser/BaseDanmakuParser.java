// Small replacement for the danmaku library's parser base: the caller's parse() supplies the
// comments a DanmakuView starts with (DanmakuView.prepare asks once).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        return parse();
    }
}
