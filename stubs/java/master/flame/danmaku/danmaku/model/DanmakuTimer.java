// Small replacement for the danmaku library's timer: a type the app's DrawHandler.Callback names;
// the replacement hands none out.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
