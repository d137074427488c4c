package com.garsavel.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab of the update centre's tab bar: a RadioButton of the RadioGroup.
 */
public class UIGroupButtomView extends RadioButton {

    public UIGroupButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
