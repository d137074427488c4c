// Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework, not served here): wheels of province, city and
// county in the plain dialog of WheelPicker, each following the one before it. The county is null when it is hidden
// or the city has none.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends WheelPicker {
    private final List<Province> provinces;
    private boolean hideProvince, hideCounty;
    private String selectedProvince, selectedCity, selectedCounty;
    private OnAddressPickListener listener;
    private ListView provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hide) {
        hideProvince = hide;
    }

    public void setHideCounty(boolean hide) {
        hideCounty = hide;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        provinceWheel = wheel(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillCities(0);
            }
        });
        cityWheel = wheel(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillCounties(0);
            }
        });
        countyWheel = wheel(null);
        fill(provinceWheel, names(provinces), indexOf(provinces, selectedProvince));
        fillCities(indexOf(province().getCities(), selectedCity));
        fillCounties(indexOf(city().getCounties(), selectedCounty));
        if (hideProvince) {
            show(hideCounty ? new ListView[]{cityWheel} : new ListView[]{cityWheel, countyWheel});
        } else {
            show(hideCounty ? new ListView[]{provinceWheel, cityWheel} : new ListView[]{provinceWheel, cityWheel, countyWheel});
        }
    }

    private Province province() {
        return provinces.get(checked(provinceWheel));
    }

    private City city() {
        return province().getCities().get(checked(cityWheel));
    }

    private void fillCities(int selected) {
        fill(cityWheel, names(province().getCities()), selected);
        fillCounties(0);
    }

    private void fillCounties(int selected) {
        fill(countyWheel, names(city().getCounties()), selected);
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onSubmit() {
        int county = checked(countyWheel);
        if (listener != null) {
            listener.onAddressPicked(province(), city(), hideCounty || county < 0 ? null : city().getCounties().get(county));
        }
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
