// Stand-in for the pickers of AndroidPicker (cn.qqtheme.framework, not served here). Each picker is a plain dialog:
// its title, one list per wheel (the current item checked) and the buttons 取消 / 确定; 确定 hands the checked items
// to the picker's listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import cn.qqtheme.framework.util.ConvertUtils;

public abstract class WheelPicker {
    protected final Activity activity;
    private CharSequence title;
    private boolean canceledOnTouchOutside;
    private AlertDialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence text) {
        title = text;
        if (dialog != null) {
            dialog.setTitle(text);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    /** One wheel: a list with one item checked; onPick runs when the user picks another. */
    protected ListView wheel(AdapterView.OnItemClickListener onPick) {
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(onPick);
        return list;
    }

    /** Puts items on the wheel and checks the one at selected (the nearest one when out of range). */
    protected void fill(ListView wheel, List<String> items, int selected) {
        wheel.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        if (!items.isEmpty()) {
            selected = Math.max(0, Math.min(selected, items.size() - 1));
            wheel.setItemChecked(selected, true);
            wheel.setSelection(selected);
        }
    }

    protected static int checked(ListView wheel) {
        return wheel.getCheckedItemPosition();
    }

    protected static String checkedItem(ListView wheel) {
        return (String) wheel.getItemAtPosition(checked(wheel));
    }

    protected void show(ListView... wheels) {
        LinearLayout row = new LinearLayout(activity);
        for (ListView wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, ConvertUtils.toPx(activity, 240), 1));
        }
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    protected abstract void onSubmit();
}
