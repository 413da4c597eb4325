// Small replacement for the danmaku library's timer: the DanmakuView's current clock time, handed
// to DrawHandler.Callback.updateTimer on every frame.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** Milliseconds since the view started, not counting paused time. */
    public long currMillisecond;
}
