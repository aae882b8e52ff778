// Stand-in for SmallBang's listener (xyz.hanks:smallbang-library is not served): told when a bang
// starts and when it ends.
package xyz.hanks.library;

public interface SmallBangListener {
    void onAnimationStart();

    void onAnimationEnd();
}
