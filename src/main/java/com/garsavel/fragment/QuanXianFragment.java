/*
 * Shows a fixed list of setting rows, one per entry of sets, each a label next to an unchecked
 * selection box image, bound through QuanXianAdapter.
 */
package com.garsavel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garsavel.adapter.QuanXianAdapter;
import com.garsavel.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuanXianFragment extends Fragment {
	private ListView listView;
	/**
	 * Each string gives one row, so with the single entry here the list shows exactly one row.
	 */
	private String[] sets = new String[] { "安卓平台"};
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private QuanXianAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quanxianfragment, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		// The list field survives view recreation, so it is emptied before it is rebuilt.
		list.clear();
		for (int i = 0; i < sets.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Set", sets[i]);
			map.put("Check", R.drawable.selectbox_nor);
			list.add(map);
		}
		// The key and id arrays pair by position: "Set" goes to R.id.tV and "Check", a drawable
		// id, goes to R.id.iBtn.
		adapter = new QuanXianAdapter(getActivity(), list, R.layout.item_quanxian, new String[] { "Set", "Check" }, new int[] { R.id.tV, R.id.iBtn });
		listView.setAdapter(adapter);
		return view;
	}

}
