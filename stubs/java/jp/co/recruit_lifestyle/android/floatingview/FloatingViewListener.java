// Stand-in for FloatingView's FloatingViewListener: told when a floating view is dropped and when it
// has been thrown away.
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {
    /** The floating view was dropped on the trash and removed. */
    void onFinishFloatingView();

    /** A drag ended at x, y; isFinishing when it ended on the trash. */
    void onTouchFinished(boolean isFinishing, int x, int y);
}
