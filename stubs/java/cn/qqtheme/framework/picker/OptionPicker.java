// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework, not served here): one wheel of texts in the plain
// dialog of WheelPicker. The looks of the wheel and its top bar are kept and not shown by the plain dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker extends WheelPicker {
    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener listener;
    private ListView wheel;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    /** An index outside the items is ignored: the first item stays selected. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectedIndex = index;
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        wheel = wheel(null);
        fill(wheel, Arrays.asList(items), selectedIndex);
        show(wheel);
    }

    @Override
    protected void onSubmit() {
        int index = checked(wheel);
        if (listener != null && index >= 0) {
            listener.onOptionPicked(index, items[index]);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public void setCycleDisable(boolean disable) {
    }

    public void setTopBackgroundColor(int color) {
    }

    public void setTopHeight(int px) {
    }

    public void setTopLineColor(int color) {
    }

    public void setTopLineHeight(int px) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setTitleTextSize(int size) {
    }

    public void setCancelTextColor(int color) {
    }

    public void setCancelTextSize(int size) {
    }

    public void setSubmitTextColor(int color) {
    }

    public void setSubmitTextSize(int size) {
    }

    public void setTextColor(int selected, int normal) {
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
    }

    public void setBackgroundColor(int color) {
    }
}
