/*
 * Lists the module study records from the study record content provider in a ListView, newest
 * first. onCreateView inflates the layout, and initGetdata fills the datas field from a query.
 * listAdapter then wraps that same list in a JiLuAdapter, so the data must be loaded before the
 * adapter is built.
 */
package com.garsavel.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garsavel.adapter.JiLuAdapter;
import com.garsavel.constant.Constant;
import com.garsavel.studyrecordprovider.util.StudyRecorderUtil.StudyRecord;
import com.garsavel.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class JiLuFragment extends Fragment {
    private ListView listView_jilu;
    /**
     * This list lives on the fragment instance, so it outlives a destroyed view and is cleared
     * before each reload.
     */
    private List<StudyRecord> datas = new ArrayList<StudyRecord>();
    private JiLuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jilufragment, container, false);
        listView_jilu = (ListView) view.findViewById(R.id.listView);
        initGetdata();
        listAdapter();
        return view;
    }

    private void initGetdata() {
        Uri uri = Constant.STUDY_RECORDR_URI;
        // Sorting by " _id DESC" puts the most recently inserted record first; a null cursor
        // leaves the list empty.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, " _id DESC");
        // Without this clear, coming back to the fragment would append every record a second time.
        datas.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                StudyRecord jiluEntity = new StudyRecord();
                String modul_name = cursor.getString(cursor.getColumnIndex("modul_name")); // 名字
                String modul_enter_time = cursor.getString(cursor.getColumnIndex("modul_enter_time")); //进入时间
                String modul_exit_time = cursor.getString(cursor.getColumnIndex("modul_exit_time")); //退出时间
                String modul_activity_duration = cursor.getString(cursor.getColumnIndex("modul_activity_duration")); //用时
                int modul_type = cursor.getInt(cursor.getColumnIndex("modul_type")); // 模块类型

                // Each row becomes one StudyRecord holding the name, enter time, exit time,
                // duration and integer module type.
                jiluEntity = new StudyRecord(modul_name, modul_enter_time, modul_exit_time, modul_activity_duration, modul_type);
                datas.add(jiluEntity);
            }
            cursor.close();
        }
    }

    private void listAdapter() {
        adapter = new JiLuAdapter(getActivity(), datas);
        listView_jilu.setAdapter(adapter);
    }
}
