/*
 * Stand-in for RollPagerView's HintView interface (the library is not served by any registry here):
 * the page indicator of a RollPagerView.
 */
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
