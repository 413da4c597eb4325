// Small replacement for the danmaku library's comment collection interface: what a parser hands
// to the DanmakuView as its first comments.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus extends Iterable<BaseDanmaku> {
}
