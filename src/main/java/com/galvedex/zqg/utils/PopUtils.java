/*
 * Builds a four-column row of filter tabs inside a caller-supplied RecyclerView; tapping a tab
 * opens a drop-down panel of choices below that row and reports the pick to an
 * onPopSelectListener. show uses four fixed tab titles and opens a year-month-day picker itself
 * for the tab at index 2. showStadium takes its tab titles from the caller and hands index 2 to
 * the listener's onTimePicker instead. In both, a tab's index picks the panel's content: area
 * names for 0, the ball array for 1, the sorting array for 3. Each tap builds a new panel and
 * adapter, and nothing from one tap is kept for the next.
 */
package com.galvedex.zqg.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.interf.onPopSelectListener;
import com.galvedex.zqg.model.Areas;
import com.galvedex.zqg.model.ChooseTab;
import com.galvedex.zqg.view.widget.GridSpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopUtils {
    /**
     * Choices listed in the panel for the tab at index 1, in both methods; the chosen string goes
     * to the listener unchanged.
     */
    private String[] ball = new String[]{"羽毛球", "篮球"};
    /**
     * Choices listed for the tab at index 3; only the text reaches the listener, so acting on the
     * chosen order happens in the listener's code.
     */
    private String[] sorting = new String[]{"距离最近", "价格最低", "价格最高"};
    private onPopSelectListener onPopSelectListener;
    /*   筛选器UI*/
    public void show(Context context, RecyclerView recyclerView, List<Areas> areas, onPopSelectListener onPopSelectListener) {
        // The order of these titles matters: the click handler switches on each tab's position, so
        // reordering them changes which panel each tab opens.
        List<ChooseTab> chooseTabs = new ArrayList<>();
        chooseTabs.add(new ChooseTab("所有区域"));
        chooseTabs.add(new ChooseTab("球类"));
        chooseTabs.add(new ChooseTab("选择时间"));
        chooseTabs.add(new ChooseTab("距离最近"));
        // Area names are copied once per call, and every tab's click handler captures this list;
        // if areas is empty, the index-0 panel opens with no choices.
        ArrayList<String> areaNames = new ArrayList<>();
        for (int i=0;i<areas.size();i++){
            areaNames.add(areas.get(i).name);
        }
        // Four columns hold the four tabs in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        BaseQuickAdapter<ChooseTab, BaseViewHolder> quickAdapter = new BaseQuickAdapter<ChooseTab, BaseViewHolder>(R.layout.item_choose) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseTab item) {
                // The position is read when the row is bound and captured by the click listener
                // below, where it serves both as the switch key and as the first argument to
                // onSelectPosition.
                int position = helper.getLayoutPosition();
                TextView tv_title = helper.getView(R.id.tv_title);
                ImageView iv_arrow = helper.getView(R.id.iv_arrow);
                helper.setText(R.id.tv_title, item.title);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While its panel is open, the tapped tab shows red text and a red down
                        // arrow.
                        tv_title.setTextColor(context.getResources().getColor(R.color.color_red_text));
                        iv_arrow.setImageResource(R.drawable.ic_arrow_down_red);
                        View inflate = LayoutInflater.from(context).inflate(R.layout.list_pop, null, false);
                        RecyclerView popRecycleView = inflate.findViewById(R.id.recycler);
                        popRecycleView.setLayoutManager(new GridLayoutManager(context, 4));
                        popRecycleView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dp2px(context, 10), false));
                        // The panel fills the screen in both directions, and focusable is true, so
                        // it takes input until it is dismissed.
                        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setTouchable(true);
                        // However the panel closes, the tab turns back to gray with the plain arrow.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                tv_title.setTextColor(context.getResources().getColor(R.color.gray_33));
                                iv_arrow.setImageResource(R.drawable.ic_arrow);
                            }
                        });
                        // Each choice in the panel, when tapped, becomes the tab's title and
                        // reports itself. For example, tapping the second choice under tab 1 calls
                        // onSelectPosition(1, 1, that choice's text).
                        BaseQuickAdapter<String, BaseViewHolder> popAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_default_drop_down) {
                            @Override
                            protected void convert(BaseViewHolder helper, String item) {
                                helper.setText(R.id.text, item);
                                helper.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tv_title.setText(item);
                                        tv_title.setTextColor(context.getResources().getColor(R.color.gray_33));
                                        iv_arrow.setImageResource(R.drawable.ic_arrow);
                                        // Dismissing also runs the dismiss listener above, which
                                        // sets the same gray colour and arrow again. The listener
                                        // is called after the panel is gone.
                                        popupWindow.dismiss();
                                        onPopSelectListener.onSelectPosition(position, helper.getLayoutPosition(), item);
                                    }
                                });
                            }
                        };

                        popRecycleView.setAdapter(popAdapter);
                        // setAlpha(55) is out of 255, so the background is drawn at roughly 22%
                        // opacity over the content below the tab row.
                        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_null));
                        popupWindow.getBackground().setAlpha(55);
                        // Only the tab's index decides what opens. Indexes 0, 1 and 3 fill the
                        // shared panel and drop it below the tab row, while index 2 opens a date
                        // picker instead.
                        switch (position){
                            case 0:
                                popAdapter.setNewData(areaNames);
                                popupWindow.showAsDropDown(recyclerView);
                                break;
                            case 1:
                                popAdapter.setNewData(Arrays.asList(ball));
                                popupWindow.showAsDropDown(recyclerView);
                                break;
                            case 2:
                                // The date picker never shows the popup, so the popup's dismiss
                                // listener never runs; the tab returns to gray only inside
                                // onTimeSelect.
                                TimePickerView startTimePicker = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date, View v) {
                                        tv_title.setTextColor(context.getResources().getColor(R.color.gray_33));
                                        iv_arrow.setImageResource(R.drawable.ic_arrow);
                                        tv_title.setText(getTime(date));
                                        // The second argument is always 0 here because a date has
                                        // no position in a list.
                                        onPopSelectListener.onSelectPosition(position,0,getTime(date));
                                    }
                                }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                                        .build();
                                // The picker opens on the current date.
                                startTimePicker.setDate(Calendar.getInstance());
                                startTimePicker.show();
                                break;
                            case 3:
                                popAdapter.setNewData(Arrays.asList(sorting));
                                popupWindow.showAsDropDown(recyclerView);
                                break;
                        }
                    }
                });
            }
        };
        // Setting the adapter first and the data after it makes the tabs bind through convert,
        // where each tab's click handler is attached.
        recyclerView.setAdapter(quickAdapter);
        quickAdapter.setNewData(chooseTabs);
    }


    /*添加场馆的筛选器*/
    public void showStadium(Context context, RecyclerView recyclerView, List<String> list, List<Areas> areas,onPopSelectListener onPopSelectListener){
        // Follows the same flow as show; only the tab titles and the handling of index 2 differ.
        ArrayList<String> areaNames = new ArrayList<>();
        for (int i=0;i<areas.size();i++){
            areaNames.add(areas.get(i).name);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The items are the caller's plain strings, so the number of tabs equals list.size().
        BaseQuickAdapter<String, BaseViewHolder> quickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // As in show, this bound position is both the switch key and the first value
                // passed to the listener.
                int position = helper.getLayoutPosition();
                TextView tv_title = helper.getView(R.id.tv_title);
                ImageView iv_arrow = helper.getView(R.id.iv_arrow);
                helper.setText(R.id.tv_title, item);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_title.setTextColor(context.getResources().getColor(R.color.color_red_text));
                        iv_arrow.setImageResource(R.drawable.ic_arrow_down_red);
                        View inflate = LayoutInflater.from(context).inflate(R.layout.list_pop, null, false);
                        RecyclerView popRecycleView = inflate.findViewById(R.id.recycler);
                        popRecycleView.setLayoutManager(new GridLayoutManager(context, 4));
                        popRecycleView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dp2px(context, 10), false));
                        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setTouchable(true);
                        // However the panel closes, the tab turns back to gray with the plain arrow.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                tv_title.setTextColor(context.getResources().getColor(R.color.gray_33));
                                iv_arrow.setImageResource(R.drawable.ic_arrow);
                            }
                        });
                        BaseQuickAdapter<String, BaseViewHolder> popAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_default_drop_down) {
                            @Override
                            protected void convert(BaseViewHolder helper, String item) {
                                helper.setText(R.id.text, item);
                                helper.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tv_title.setText(item);
                                        tv_title.setTextColor(context.getResources().getColor(R.color.gray_33));
                                        iv_arrow.setImageResource(R.drawable.ic_arrow);
                                        popupWindow.dismiss();
                                        // Reports the tab position, the position of the choice in
                                        // the panel, and the choice's text.
                                        onPopSelectListener.onSelectPosition(position,helper.getLayoutPosition(),item);
                                    }
                                });
                            }
                        };

                        popRecycleView.setAdapter(popAdapter);
                        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_null));
                        // The same alpha of 55 out of 255 as in show.
                        popupWindow.getBackground().setAlpha(55);
                        switch (position){
                            case 0:
                                popAdapter.setNewData(areaNames);
                                popupWindow.showAsDropDown(recyclerView);
                                break;
                            case 1:
                                popAdapter.setNewData(Arrays.asList(ball));
                                popupWindow.showAsDropDown(recyclerView);
                                break;
                            case 2:
                                // No panel or picker opens for index 2, so the red highlight set
                                // above is undone at once. The tab title is left as it was, and
                                // the date choice is left to onTimePicker.
                                tv_title.setTextColor(context.getResources().getColor(R.color.gray_33));
                                iv_arrow.setImageResource(R.drawable.ic_arrow);
                                onPopSelectListener.onTimePicker();
                                break;
                            case 3:
                                popAdapter.setNewData(Arrays.asList(sorting));
                                popupWindow.showAsDropDown(recyclerView);
                                break;
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(quickAdapter);
        // Passing the list binds one tab per string.
        quickAdapter.setNewData(list);
    }

    /**
     * A new SimpleDateFormat is built on each call. It uses the default locale and time zone,
     * giving a four-digit year, a two-digit month and a two-digit day joined by hyphens.
     */
    private String getTime(Date date) {//格式化为 yyyy-MM-dd
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
