// Small replacement for the MagicIndicator tab library's measurable title interface: a title
// that reports where its content (the text) lies, in its own coordinates, so a badge can be
// placed next to the text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentTop();

    int getContentRight();
}
