/*
 * A TabLayout subclass that turns a list of tab items into custom tab views with remotely loaded
 * icons. setTabItems attaches each item as the tag of an existing tab, inflates view_main_tab and
 * binds it, with the first tab drawn as selected. It then registers a listener that, on each
 * selection, resets every tab to the normal look and applies the selected look to the chosen tab.
 * Icons load through Glide into two per-state caches keyed by tab id, and currentTabId decides
 * whether a late-arriving icon may be shown. A message badge belongs to the tab with id 3.
 */
package com.quavafen.link.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.statistics.StatisticsUitls;
import com.quavafen.base.utils.GlideApp;
import com.quavafen.base.utils.ViewUtil;
import com.quavafen.link.R;
import com.quavafen.link.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.link.main.bean.MainTab;
import com.quavafen.link.main.bean.MainTab4Caesar;

import java.util.HashMap;
import java.util.List;

import unnamed.ImageTarget;
import unnamed.ImageTransition;

public class MainTabView extends TabLayout {

    /**
     * Text colors for tab names in the unselected and selected states.
     */
    private int normalColor;
    private int selectedColor;

    // 消息数
    private int messageCount = 0;

    // tab列表
    private List<MainTab4Caesar.ItemsBean> tabItems;
    private MainSectionsPagerAdapter fragmentAdapter;
    /**
     * Drawables keyed by tab id, filled when Glide loads finish. refreshTabIcons and
     * updateSelectedTab read them before loading again.
     */
    private HashMap<Integer, Drawable> normalIconCache;
    private HashMap<Integer, Drawable> selectedIconCache;
    /**
     * The id of the selected tab, not its position. It is set by bindTabView for position 0 and by
     * updateSelectedTab, and read by the icon-load callback and getCurrentTabPosition.
     */
    private int currentTabId;

    // 显示消息数的tab位置
    private int selectedTabIndex = -1;

    public MainTabView(Context context) {
        super(context);
        initColors(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    /**
     * Called from every constructor, so the caches exist before setTabItems binds any icon.
     */
    private void initColors(Context context) {
        normalColor = getResources().getColor(R.color.main_tab_color_normal);
        selectedColor = getResources().getColor(R.color.main_default_black_color);
        normalIconCache = new HashMap<>();
        selectedIconCache = new HashMap<>();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Tabs must already exist, and an item whose position has no tab is skipped. Each call also
     * adds another selection listener.
     */
    public void setTabItems(List<MainTab4Caesar.ItemsBean> tabItems) {
        this.tabItems = tabItems;
        // With -1, updateMessageBadge returns without doing anything.
        selectedTabIndex = -1;
        for (int i = 0; i < tabItems.size(); i++) {
            MainTab4Caesar.ItemsBean item = tabItems.get(i);
            Tab tab = getTabAt(i);
            if (tab != null) {
                View tabView = tab.view;
                if (tabView instanceof LinearLayout) {
                    // 设置Tab的margin、gravity以及width
                    LinearLayout.LayoutParams tabViewParams = (LinearLayout.LayoutParams) ((LinearLayout) tabView).getLayoutParams();
                    // Tab views are anchored to the bottom, fill the width and get a 4dp bottom
                    // margin.
                    tabViewParams.setMargins(0, 0, 0,  (int) (ViewUtil.dp2px(4)));
                    tabViewParams.gravity = Gravity.BOTTOM;
                    tabViewParams.width = LayoutParams.MATCH_PARENT;
                    tabViewParams.height = LayoutParams.WRAP_CONTENT;
                }
                // 先将数据保存到tag中
                tab.setTag(item);
                // 设置tab的布局
                tab.setCustomView(R.layout.view_main_tab);
                View customView = tab.getCustomView();
                if (customView != null) {
                    bindTabView(i, item, customView);
                }
            }
        }
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(Tab tab) {
                // The order matters: every tab is first reset to normal, and then the chosen tab
                // is restyled. Reversing these steps would leave the chosen tab drawn as normal.
                refreshTabIcons();
                updateSelectedTab(tab);
                // Statistics are recorded only when the tag is a MainTab.
                if (tab.getTag() instanceof MainTab) {
                    String name = ((MainTab)tab.getTag()).getTitle();
                    StatisticsUitls.tongJiClick("click_app_tab","tab", tab.getPosition(), name, "");
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    private void bindTabView(int position, MainTab4Caesar.ItemsBean item, View customView) {

        ImageView tabIcon = customView.findViewById(R.id.tab_icon);
        TextView tabName = customView.findViewById(R.id.tab_name);

        if (item != null && tabIcon != null && tabName != null) {

            Context context = getContext();
            int tabId = item.getId();

            // The tab at position 0 starts selected. It sets the activity title and currentTabId
            // and uses the after-image and selected color, while the other tabs use the
            // before-image and normal color.
            if (position == 0) {
                if (context instanceof Activity) {
                    ((Activity) context).setTitle(item.getTitle());
                }
                // 选中状态
                currentTabId = item.getId();
                loadTabIcon(context, tabIcon, item.getAfImg(), selectedIconCache, tabId);
                tabName.setTextColor(selectedColor);
            }

            if (position != 0) {
                loadTabIcon(context, tabIcon, item.getBfImg(), normalIconCache, tabId);
                tabName.setTextColor(normalColor);
            }
            tabName.setText(item.getTitle());
        }
    }

    /**
     * 将所有tab的icon重置为非选中状态
     */
    private void refreshTabIcons() {
        // 遍历tab
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    // 当前tab
                    MainTab4Caesar.ItemsBean tabData = (MainTab4Caesar.ItemsBean) tab.getTag();
                    ImageView tabIcon = customView.findViewById(R.id.tab_icon);

                    if (tabData != null && tabIcon != null) {

                        // 设置非选中状态的Icon
                        int tabId = tabData.getId();
                        tabIcon.setVisibility(View.VISIBLE);
                        // A cached drawable is reused. Otherwise the icon is loaded and cached
                        // when it arrives.
                        if (normalIconCache.containsKey(tabId)) {
                            tabIcon.setImageDrawable(normalIconCache.get(tabId));
                        } else {
                            loadTabIcon(tabIcon.getContext(), tabIcon, tabData.getBfImg(), normalIconCache, tabId);
                        }

                        TextView tabName = customView.findViewById(R.id.tab_name);
                        tabName.setTextColor(normalColor);

                        // The tab with id 3 shows the count when it is above 0. With a count of 0
                        // the badge's visibility is left as it was.
                        if (tabId == 3 && messageCount > 0) {
                            TextView tvMessage = customView.findViewById(R.id.tv_message);
                            tvMessage.setText(String.valueOf(messageCount));
                            customView.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

        }
    }

    /**
     * 更新选中的Tab
     *
     * @param tab 选中的Tab
     */
    private void updateSelectedTab(Tab tab) {
        // 更新选中项的Icon
        MainTab4Caesar.ItemsBean tabData = (MainTab4Caesar.ItemsBean) tab.getTag();
        if (tabData != null) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setTitle(tabData.getTitle());
            }

            currentTabId = tabData.getId();
            View customView = tab.getCustomView();
            // currentTabId is already updated even if the view is missing.
            if (customView == null) {
                return;
            }
            ImageView tabIcon = customView.findViewById(R.id.tab_icon);
            if (tabIcon == null) {
                return;
            }
            // 设置选中状态的Icon
            int tabId = tabData.getId();
            if (selectedIconCache.containsKey(tabId)) {
                tabIcon.setImageDrawable(selectedIconCache.get(tabId));
            } else {
                loadTabIcon(tabIcon.getContext(), tabIcon, tabData.getAfImg(), selectedIconCache, tabId);
            }

            TextView tabName = customView.findViewById(R.id.tab_name);
            tabName.setTextColor(selectedColor);

            // 重置消息
            if (tabId == 3) {
                customView.findViewById(R.id.tv_message).setVisibility(View.INVISIBLE);
                messageCount = 0;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // tabItems is null after this, so getCurrentTabPosition needs setTabItems to be called
        // again first.
        normalIconCache.clear();
        selectedIconCache.clear();
        fragmentAdapter = null;
        tabItems = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view consumes no touches itself.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Never intercepts, so touch events go on to the child tab views.
        return false;
    }

    private void loadTabIcon(final Context context, final ImageView imageView, String imgUrl, final HashMap<Integer, Drawable> cacheMap, final int tabId) {
        // A null or empty URL leaves the image view unchanged.
        if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // The suffix check ignores case, e.g. "ICON.GIF" matches. GIFs go straight into the view,
        // skipping the cache and the state check.
        if (imgUrl.toLowerCase().endsWith(".gif")) {
            GlideApp.with(context).load(imgUrl).into(imageView);
            return;
        }

        // Other images load into a custom target, so the drawable can be cached before it is
        // displayed.
        Glide.with(context).load(imgUrl).into(new ImageTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable ImageTransition transition) {
                setDrawable((Drawable) resource, transition);
            }

            // Example: tab 2's normal icon arrives after tab 2 has been selected. The check is
            // (false) == (true), which fails, so the selected icon stays and the normal one is
            // only cached.
            public void setDrawable(@NonNull Drawable resource, @Nullable ImageTransition<? super Drawable> transition) {
                cacheMap.put(tabId, resource);
                // The icon shows only while its tab is still in the state it was loaded for
                if (imageView != null && (cacheMap == selectedIconCache) == (tabId == currentTabId)) {
                    imageView.setImageDrawable(resource);
                }
            }
        });
    }

    public void setFragmentAdapter(MainSectionsPagerAdapter adapter) {
        fragmentAdapter = adapter;
    }

    /**
     * Finds the position of the item whose id equals currentTabId, and falls back to 0 when no
     * item matches.
     */
    public int getCurrentTabPosition() {
        for (int i = 0; i < tabItems.size(); i++) {
            MainTab4Caesar.ItemsBean item = tabItems.get(i);
            if (item.getId() == currentTabId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Puts messageCount on the badge of the tab at selectedTabIndex. A negative index, a missing
     * tab or a missing custom view returns early.
     */
    private void updateMessageBadge() {
        if (selectedTabIndex < 0) {
            return;
        }
        Tab tab = getTabAt(selectedTabIndex);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tvMessage = customView.findViewById(R.id.tv_message);
        tvMessage.setText(String.valueOf(messageCount));
        customView.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
    }
}
