/*
 * A single, lazily created shared instance turns a JSON array of provinces into three parallel
 * nested lists. Each province holds cities, and each city holds area names. showProvincePickerView
 * reads the asset file and parses it into the instance's lists. It then feeds those lists to a
 * three-level OptionsPickerView and makes a tap on the given TextView open it. A confirmed choice
 * goes to the listener, if one is set, as three separate names. Because the lists are held by the
 * shared instance, each new parse replaces the data that pickers built earlier also read.
 */
package com.galvedex.zqg.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galvedex.zqg.model.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 地址选择器
 */

public class ProvincePickerUtils {
    private static ProvincePickerUtils instance;
    /**
     * These four lists share the province index i. cityList.get(i).get(j) names the city whose
     * areas are districtList.get(i).get(j), and the selection callback relies on this alignment.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();//存省的列表
    ArrayList<String> provinces = new ArrayList<>();//存省名称列表
    ArrayList<List<String>> cityList = new ArrayList<>();//存城市的数据
    ArrayList<List<List<String>>> districtList = new ArrayList<>();//存地区数据

    /**
     * These are working lists for parsing. Each pass replaces them with fresh ones that are stored
     * into cityList and districtList.
     */
    ArrayList<String> cities;//每个省的城市
    ArrayList<List<String>> districts;//每个城市的地区
    ArrayList<String> district;//每个地区

    /**
     * The listener is held by the shared instance, so setting it replaces the one used by every
     * picker built from this instance.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The instance is created on the first call. It is checked once without the lock and again
     * under it, so two threads on that first call do not each build one.
     */
    public static ProvincePickerUtils getInstance() {
        if (instance == null) {
            synchronized (ProvincePickerUtils.class) {
                if (instance == null) {
                    instance = new ProvincePickerUtils();
                }
            }
        }
        return instance;
    }

    //创建地址选择器并绑定到文本框
    public OptionsPickerView showProvincePickerView(Context context, final TextView textView) {
        //条件选择器的初始化
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            // The three indices select one entry at each level. For example, (1, 2, 0) gives the
            // second province, that province's third city, and that city's first area, joined with
            // single spaces.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address = provinceBeanList.get(options1).getPickerViewText()
                        + " " + cityList.get(options1).get(options2)
                        + " " + districtList.get(options1).get(options2).get(options3);
                // These are the same three lookups as in the address, kept separate for the
                // listener.
                String province = provinceBeanList.get(options1).getPickerViewText();
                String city = cityList.get(options1).get(options2);
                String area = districtList.get(options1).get(options2).get(options3);
                if (listener != null) {
                    listener.getAddress(province,city,area);
                }
                // Each picker writes to the text view it was built for.
                textView.setText(address);
            }
        }).setCyclic(false, false, false)//循环与否
                .setContentTextSize(14)
                .build();

        // Each call rereads province_data.json, rebuilds the picker and rebinds this view's click
        // handler. The picker and the view are not kept in the shared instance.
        String province_data_json = JsonFileReader.getJson(context,"province_data.json");//读取json文件数据

        // Parsing must come before setPicker, because setPicker receives these very lists.
        parseJson(province_data_json);//先解析数据到数组列表

        pvOptions.setPicker(provinces, cityList, districtList);//三级选择器
        // The picker opens on the first province, city and area.
        pvOptions.setSelectOptions(0,0,0);

        //设置点击事件，弹出条件选择器
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows the same picker that was built in this call.
                pvOptions.show();
            }
        });

     return pvOptions;
    }

    //解析数据方法
    private void parseJson(String json) {
        //单例会被重复调用，先清空旧数据，避免列表重复
        provinceBeanList.clear();
        provinces.clear();
        cityList.clear();
        districtList.clear();
        try {
            // A JSONException ends parsing at that point and is only printed; the lists keep
            // whatever was added before it.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // getString throws if a province has no "name", which falls to the catch below.
                String provinceName = jsonObject.getString("name");
                provinceBeanList.add(new ProvinceBean(provinceName));
                provinces.add(provinceBeanList.get(i).getName());

                // A province without a "city" array yields null here, and the length() call in the
                // loop then throws a NullPointerException, which the JSONException catch does not
                // handle.
                JSONArray city = jsonObject.optJSONArray("city");
                cities = new ArrayList<>();//新建该省的城市的存放数组
                districts = new ArrayList<>();//新建该省的地区地址存放数组  便于省、市、区地址的联动选择

                for (int j = 0; j < city.length(); j++) {
                    JSONObject cityObject = city.optJSONObject(j);
                    String cityName = cityObject.optString("name");
                    cities.add(cityName);

                    district = new ArrayList<>();//新建该市的地区地址存放数组
                    JSONArray area = cityObject.optJSONArray("area");

                    for (int k = 0; k < area.length(); k++) {
                        // Area entries are read as strings by index; a non-convertible entry
                        // throws into the catch.
                        String areaName = area.getString(k);
                        district.add(areaName);
                    }

                    districts.add(district);
                }

                // Both lists are appended once per province, which keeps index i aligned with
                // provinces.
                districtList.add(districts);
                cityList.add(cities);//添加该省的城市

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the confirmed province, city and area names separately, in the same order as they
     * appear in the address text.
     */
    public interface Listener{
        public void getAddress(String province,String city,String district);
    }
}
