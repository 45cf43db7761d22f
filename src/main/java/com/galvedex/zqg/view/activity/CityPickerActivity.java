/*
 * Lets the user pick a city and returns it to the caller through setResult. The full list is read
 * from a string resource into mAllCities. That list feeds the main list, whose row 0 is kept for
 * the located city, and the keyword search that fills a second list. Location state moves between
 * LOCATING, SUCCESS and FAILED as LocationUtils reports back, and each change calls
 * notifyDataSetChanged so row 0 redraws. A tap on a city row, on a search result or on row 0 after
 * a successful location ends in back, which closes the screen.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.interf.OnLocationCityListener;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.view.widget.city.model.City;
import com.galvedex.zqg.view.widget.city.model.LocateState;
import com.galvedex.zqg.view.widget.city.view.SideLetterBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：定位城市、按字母排列的城市列表和搜索。选中的城市名（不带“市”）以 "picked_city" 返回
 */
public class CityPickerActivity extends BaseActivity {

    @BindView(R.id.listview_all_city)
    ListView mListView;
    @BindView(R.id.listview_search_result)
    ListView mResultListView;
    @BindView(R.id.side_letter_bar)
    SideLetterBar mLetterBar;
    @BindView(R.id.et_search)
    EditText searchBox;
    @BindView(R.id.iv_search_clear)
    ImageView clearBtn;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;

    /**
     * Kept in resource order. The letter headers show once per letter only if the array lists
     * cities grouped by letter.
     */
    private List<City> mAllCities = new ArrayList<>();
    private CityListAdapter mCityAdapter;
    private ArrayAdapter<City> mResultAdapter;
    /**
     * Starts as LOCATING, so row 0 reads as locating until initData decides. locatedCity stays
     * null until onLocated runs.
     */
    private int locateState = LocateState.LOCATING;
    private String locatedCity;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_city_picker, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择城市");
        clearBtn.setVisibility(View.GONE);
        mCityAdapter = new CityListAdapter();
        mListView.setAdapter(mCityAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the located city, so city rows are shifted by one: row 3 is
                // mAllCities.get(2). While location is still running, a tap on row 0 does nothing.
                // After a failure, the tap retries.
                if (position > 0) {
                    back(mAllCities.get(position - 1).name);
                } else if (locateState == LocateState.SUCCESS) {
                    back(locatedCity);
                } else if (locateState == LocateState.FAILED) {
                    locate();
                }
            }
        });
        // ArrayAdapter shows each City through its toString().
        mResultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<City>());
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result positions map straight to the adapter's items, with no header row to
                // skip.
                back(mResultAdapter.getItem(position).name);
            }
        });
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls to the first city with that letter, adding one for the row-0 header. If
                // no city has the letter, the list stays where it is.
                for (int i = 0; i < mAllCities.size(); i++) {
                    if (mAllCities.get(i).getLetter().equals(letter)) {
                        mListView.setSelection(i + 1);
                        return;
                    }
                }
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clearing done by clearSearch.
                search(s.toString().trim());
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 每项是“城市名,拼音”
        for (String item : getResources().getStringArray(R.array.cities)) {
            // Each item must contain a comma, or parts[1] is out of range.
            String[] parts = item.split(",");
            mAllCities.add(new City(parts[0], parts[1]));
        }
        mCityAdapter.notifyDataSetChanged();
        // A city found by an earlier location run is reused instead of starting a new one.
        if (LocationUtils.locationCity != null) {
            onLocated();
        } else {
            locate();
        }
    }

    private void locate() {
        locateState = LocateState.LOCATING;
        // Redraws so row 0 shows the locating text again before a retry.
        mCityAdapter.notifyDataSetChanged();
        LocationUtils.initLocation(context, new OnLocationCityListener() {
            @Override
            public void onLocationCity() {
                onLocated();
            }

            @Override
            public void onLoadFail() {
                locateState = LocateState.FAILED;
                mCityAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onLocated() {
        // Only a trailing 市 is removed. A name with 市 elsewhere keeps it.
        locatedCity = LocationUtils.locationCity.replaceAll("市$", "");
        locateState = LocateState.SUCCESS;
        mCityAdapter.notifyDataSetChanged();
    }

    /** 城市名包含关键字或拼音以它开头的城市 */
    private void search(String key) {
        // An empty key hides the results, the empty view and the clear button, which leaves only
        // the full list.
        clearBtn.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
        mResultAdapter.clear();
        if (key.isEmpty()) {
            mResultListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        for (City city : mAllCities) {
            // Only the pinyin test lowercases the key. Typing BEI matches a pinyin that begins
            // with bei, but the name test uses the key as typed.
            if (city.name.contains(key) || city.pinyin.startsWith(key.toLowerCase())) {
                mResultAdapter.add(city);
            }
        }
        mResultListView.setVisibility(mResultAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(mResultAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.iv_search_clear)
    void clearSearch() {
        // Clearing the text fires afterTextChanged, which runs search with an empty key.
        searchBox.setText("");
    }

    private void back(String city) {
        Intent data = new Intent();
        data.putExtra("picked_city", city);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 第一行是定位城市，其后是城市列表，每个字母的第一个城市上显示字母 */
    private class CityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for the located city at position 0.
            return mAllCities.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? locatedCity : mAllCities.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the letter view's visibility and text
            // again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_city, parent, false);
            }
            TextView tvLetter = convertView.findViewById(R.id.tv_letter);
            TextView tvName = convertView.findViewById(R.id.tv_name);
            if (position == 0) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText("定位城市");
                if (locateState == LocateState.SUCCESS) {
                    tvName.setText(locatedCity);
                } else if (locateState == LocateState.FAILED) {
                    tvName.setText("定位失败，点击重试");
                } else {
                    tvName.setText("正在定位...");
                }
                return convertView;
            }
            City city = mAllCities.get(position - 1);
            String letter = city.getLetter();
            // A header shows above the first city and wherever the letter differs from the city
            // before it. If rows 1 and 2 both hold A cities, only row 1 shows A.
            boolean first = position == 1 || !mAllCities.get(position - 2).getLetter().equals(letter);
            tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
            tvLetter.setText(letter);
            tvName.setText(city.name);
            return convertView;
        }
    }
}
