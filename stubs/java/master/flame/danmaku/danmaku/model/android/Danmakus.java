// Small replacement for the danmaku library's comment collection: a list of comments (empty when
// made with new Danmakus()).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;

public class Danmakus extends ArrayList<BaseDanmaku> implements IDanmakus {
}
