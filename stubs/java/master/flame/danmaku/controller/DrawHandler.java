// Small replacement for the danmaku library's draw handler, of which the app uses the callback
// only: the DanmakuView (which keeps its own clock and frames) tells it when it is prepared.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view is prepared; start() may be called. */
        void prepared();

        /** The clock on every frame (the replacement does not tell it). */
        void updateTimer(DanmakuTimer timer);

        /** A comment has just come into view (the replacement does not tell it). */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every comment has scrolled out (the replacement does not tell it). */
        void drawingFinished();
    }
}
