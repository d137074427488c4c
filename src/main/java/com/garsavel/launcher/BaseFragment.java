/*
 * Base fragment that inflates a page layout and fills its GridView with apps taken from
 * Factory.allApps by indexes stored in preferences. The ai_gridview_item layout reads the "page0"
 * key (default "3,4,5") and any other layout reads "page1" (default "0,1,2,3,4,5"), both under
 * "app". The adapter built here is kept, so setGridData can later replace the grid data.
 */
package com.garsavel.launcher;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garsavel.adapter.FragmentGridViewAdapter;
import com.garsavel.launcher.db.PreferenceHelper;
import com.garsavel.launcher.model.CustomizeApp;
import com.garsavel.launcher.util.Factory;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    GridView gridView;

    public View inflatePage(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflater.inflate(layoutId, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview);
        String[] indexes;

        if (layoutId == R.layout.ai_gridview_item) {
            indexes = PreferenceHelper.readString(getContext(), "app", "page0", "3,4,5").split(",");
        } else {
            indexes = PreferenceHelper.readString(getContext(), "app", "page1", "0,1,2,3,4,5").split(",");
        }
        List<CustomizeApp> applist = new ArrayList<>();
        applist.clear();
        // A bad number or an index out of range ends the loop but keeps the apps added so far:
        // "3,x,5" yields only app 3.
        try {
            for (int i = 0; i < indexes.length; i++) {
                int app_index = Integer.parseInt(indexes[i]);
                applist.add(Factory.allApps.get(app_index));
            }
        } catch (Exception e) {

        }
        fragmentGridViewAdapter = new FragmentGridViewAdapter(getContext(), applist);
        // A layout without R.id.gridview leaves gridView null, but the adapter is still kept, so
        // setGridData still updates that adapter.
        if (gridView != null){
            gridView.setAdapter(fragmentGridViewAdapter);
        }
        return view;
    }
    public void setGridData(List<CustomizeApp> apps) {
        // Does nothing until inflatePage has run.
        if (fragmentGridViewAdapter != null) {
            fragmentGridViewAdapter.setData(apps);
            fragmentGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each inflatePage call replaces this adapter with a new one built from the stored indexes.
     */
    FragmentGridViewAdapter fragmentGridViewAdapter;
}
