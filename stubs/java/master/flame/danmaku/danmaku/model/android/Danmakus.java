// Small replacement for the danmaku library's comment collection: a list of comments (empty when
// made with new Danmakus()).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    @Override
    public Iterator<BaseDanmaku> iterator() {
        return mItems.iterator();
    }
}
