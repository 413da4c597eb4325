// Small replacement for the danmaku (scrolling chat comment) library's comment item: the text and
// look of one comment and the time (on the DanmakuView's clock) it starts scrolling in.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    /** Space around the text inside its box, in pixels. */
    public int padding;
    /** Text size in pixels. */
    public float textSize;
    public int textColor;
    /** Colour of a frame around the comment; the app sets none and the view draws none. */
    public int borderColor;

    private long mTime;

    /** The time on the view's clock (DanmakuView.getCurrentTime) at which it enters. */
    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }
}
