// Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework, not served here): only the divider settings this
// project makes. The plain pickers of this stand-in draw no divider, so the settings are kept and not shown.
package cn.qqtheme.framework.widget;

public class WheelView {

    public static class DividerConfig {
        private int color;
        private int alpha;
        private float ratio;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
