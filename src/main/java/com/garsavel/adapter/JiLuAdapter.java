/*
 * Lists study records merged by name, one row per distinct name with its summed duration, ordered
 * by the longest total first. The constructor does all merging and sorting once. getView then
 * shows the name, total and exit time of each merged record.
 */
package com.garsavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsavel.studyrecordprovider.util.StudyRecorderUtil.StudyRecord;
import com.garsavel.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JiLuAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder holder = null;
    private List<StudyRecord> mList = new ArrayList<>();
    private List<String> mNameList = new ArrayList<>();
    private int durationAll = 0;
    StudyRecord studyRecord;


    public JiLuAdapter(Context context, List<StudyRecord> list) {
        this.mContext = context;
        // For each name seen for the first time, the inner loop sums the durations of every record
        // with that name, so the merge does n squared comparisons. Example:
        // (Math,30),(Art,10),(Math,20) gives Math 50 and Art 10.
        for (int i = 0; i < list.size(); i++) {
            if (!mNameList.contains(list.get(i).getName())) {
                durationAll = 0;
                studyRecord = new StudyRecord();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(i).getName().equals(list.get(j).getName())) {
                        // Durations must be integer strings; any other text throws
                        // NumberFormatException out of the constructor.
                        durationAll = durationAll + Integer.parseInt(list.get(j).getDuration());

                    }
                }
                studyRecord.setName(list.get(i).getName());
                // The exit time kept is the one from the first record with this name in input
                // order.
                studyRecord.setExitTime(list.get(i).getExitTime());

                // A zero sum stores the first record's raw duration string instead of the computed
                // total.
                if (durationAll == 0) {
                    studyRecord.setDuration("" + list.get(i).getDuration());
                } else {
                    studyRecord.setDuration("" + durationAll);
                }
                mList.add(studyRecord);
                mNameList.add(list.get(i).getName());
            }

        }
        // Descending order, so in the example above Math 50 comes before Art 10.
        sortTime(mList, false);
    }

    /**
     * Sorts the given list in place and returns the same instance. The comparator subtracts parsed
     * durations, so each duration must parse as an int.
     */
    public static final List<StudyRecord> sortTime(List<StudyRecord> list, final boolean ascending) {
        Collections.sort(list, new Comparator<StudyRecord>() {
            @Override
            public int compare(StudyRecord lhs, StudyRecord rhs) {
                int result = Integer.parseInt(lhs.getDuration()) - Integer.parseInt(rhs.getDuration());
                return ascending ? result : -result;
            }
        });
        return list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout params of the root layout are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jilu, null);
            holder = new ViewHolder();
            holder.tv_learncontent = (TextView) convertView
                    .findViewById(R.id.tv_learncontent);
            holder.tv_totaltime = (TextView) convertView
                    .findViewById(R.id.tv_totaltime);
            holder.tv_updatetime = (TextView) convertView
                    .findViewById(R.id.tv_updatetime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_learncontent.setText(mList.get(position).getName());
        holder.tv_totaltime.setText(mList.get(position).getDuration());
        holder.tv_updatetime.setText(mList.get(position).getExitTime());
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_learncontent;
        private TextView tv_totaltime;
        private TextView tv_updatetime;
    }
}
