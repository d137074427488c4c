// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework, not served here): wheels of year, month and day
// in the plain dialog of WheelPicker; month and day are two digits ("03"), as the library gives them. The range
// bounds the years (the callers' ranges run from January 1st to December 31st); the day wheel follows the month.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {
    private int startYear = 1970, endYear = 2050;
    private int selectedYear = startYear, selectedMonth = 1, selectedDay = 1;
    private OnYearMonthDayPickListener onPick;
    private OnWheelListener onWheel;
    private ListView years, months, days;

    public DatePicker(Activity activity) {
        super(activity);
    }

    /**
     * Only the year is kept, because month and day are ignored. In AndroidPicker the range start
     * also limits the month and day wheels.
     */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
    }

    /**
     * As with the start, month and day are ignored and only the year bounds the wheel.
     */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onPick = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheel = listener;
    }

    public String getSelectedYear() {
        return checkedItem(years);
    }

    public String getSelectedMonth() {
        return checkedItem(months);
    }

    public String getSelectedDay() {
        return checkedItem(days);
    }

    public void show() {
        years = wheel(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillDays(checked(days));
                if (onWheel != null) onWheel.onYearWheeled(position, getSelectedYear());
            }
        });
        months = wheel(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillDays(checked(days));
                if (onWheel != null) onWheel.onMonthWheeled(position, getSelectedMonth());
            }
        });
        days = wheel(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onWheel != null) onWheel.onDayWheeled(position, getSelectedDay());
            }
        });
        fill(years, numbers(startYear, endYear, "%d"), selectedYear - startYear);
        fill(months, numbers(1, 12, "%02d"), selectedMonth - 1);
        fillDays(selectedDay - 1);
        show(years, months, days);
    }

    private void fillDays(int selected) {
        int year = Integer.parseInt(getSelectedYear()), month = Integer.parseInt(getSelectedMonth());
        int last = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(days, numbers(1, last, "%02d"), selected);
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, format, i));
        }
        return list;
    }

    @Override
    protected void onSubmit() {
        if (onPick != null) {
            onPick.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    /**
     * This setter and the two below have empty bodies, so weight, padding and reset-while-wheeling
     * change nothing here. AndroidPicker applies them to its wheels.
     */
    public void setUseWeight(boolean useWeight) {
    }

    public void setTopPadding(int px) {
    }

    public void setResetWhileWheel(boolean reset) {
    }
}
