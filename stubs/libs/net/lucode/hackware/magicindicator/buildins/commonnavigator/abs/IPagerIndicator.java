// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware:MagicIndicator): the mark drawn under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, laid out in the same parent as the indicator; their bounds place the mark. */
    void onPositionDataProvide(List<View> titleViews);
}
