/*
 * Hosts the app's game page, a single WebFragment in a ViewPager that loads a URL fetched at
 * startup. onCreate asks LaunchraChuanShanJiaController for the game link, choosing the request by
 * product id. The link is stored in NewApplication.GAME_URL, and the pager page is built when a
 * link arrives or when the request fails. Debug builds also get developer controls. The web
 * fragment is kept in a field so that new intents can reload it and back presses reach it first.
 */
package com.quavafen.link.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.FileUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.StatusBarUtil;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.SplashActivity;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.web.WebFragment;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Main activity
 */
@Route(path = "/main/MainActivity")
public class NewMainActivity extends BaseActivity {
    private WebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslate(this, false);
        setContentView(R.layout.new_activity_main);

        // If the layout has no view_pager, the game URL is never requested and no page is built.
        final ViewPager viewPager = findViewById(R.id.view_pager);
        if (viewPager != null) {
            // On recreation from saved state the restored page is dropped, and the screen starts as
            // a new one: it fetches the game URL and shows a new page.
            if (savedInstanceState != null){
                for (Fragment restored : getSupportFragmentManager().getFragments()) {
                    if (restored instanceof WebFragment) {
                        getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
                    }
                }
            }
            getGameUrl(viewPager);
        }

        // Debug builds create the SD-card directory, reveal the phone-id control and show a button
        // that names the current environment and opens the developer page.
        if (TestUtil.isDebugMode()) {
            FileUtil.mkDir(FileUtil.SDCARD_PATH);

            findViewById(R.id.modify_phoneId).setVisibility(View.VISIBLE);

            final Button button = findViewById(R.id.change_Environmental);
            button.setText(TestUtil.isTestAddress() ? "测试环境" : "正式环境");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                	ARouter.getInstance().build("/bussiness/developerPage").navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void getGameUrl(final ViewPager viewPager) {
        // Products 510001 and 510002 call getllkGameUrl and read data.gameLink; any other id calls
        // getGameUrl and reads data.value.
        switch (AppInfoConst.PRODUCT_ID) {
            case 510001:
            case 510002:
                LaunchraChuanShanJiaController.getInstance().getllkGameUrl(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A response without the expected keys leaves the pager empty.
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");

                            if (dataObj != null && dataObj.has("gameLink")) {
                                NewApplication.GAME_URL = dataObj.optString("gameLink");
                                gotoGamePage(viewPager);
                            }

                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure the page is still built, using any GAME_URL already set or
                        // the built-in default.
                        gotoGamePage(viewPager);
                    }
                });

                break;
            default:
                LaunchraChuanShanJiaController.getInstance().getGameUrl(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");

                            // Unlike a failure, a success response lacking data.value builds no
                            // page.
                            if (dataObj != null && dataObj.has("value")) {
                                NewApplication.GAME_URL = dataObj.optString("value");
                                gotoGamePage(viewPager);
                            }

                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        gotoGamePage(viewPager);
                    }
                });
                break;

        }

    }

    private void gotoGamePage(ViewPager viewPager) {

        // URL precedence: in debug builds a debug URL saved in preferences, then GAME_URL, then
        // this default, which also depends on the build mode.
        String url = TestUtil.isDebugMode()?"https://test.answer-game.example/answer/1.0/":"https://answer-game.example/answer/3.2/";
        if(NewApplication.GAME_URL != null) {
            url = NewApplication.GAME_URL;
        }
        MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean bean = new MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean();

        // The "?t=" suffix with the current milliseconds gives each load a distinct query string,
        // for example a URL U becomes U?t= followed by the time.
        bean.setHtmlUrl((TestUtil.isDebugMode() && PreferenceUtils.getDebugUrl(getApplication())!=null? PreferenceUtils.getDebugUrl(getApplication()):url) + "?t="+System.currentTimeMillis());
        bean.setWithHead(true);
        bean.setShowToolbar(false);
        bean.setCallbackWhenResumeAndPause(true);
        bean.setShowLoading(false);
        // The web page gets back presses first; onBackPressed relies on this through
        // isCanBackPressed.
        bean.setTakeOverBackPressed(true);
        // The launch options reach the fragment as the bean serialized to JSON.
        mWebFragment = WebFragment.newInstance(transformToConfigParams(bean), 2);
        MainSectionsPagerAdapter sectionsPagerAdapter = new MainSectionsPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragmentListData = new ArrayList<>();
        fragmentListData.add(mWebFragment);
        sectionsPagerAdapter.setFragments(fragmentListData);
        viewPager.setAdapter(sectionsPagerAdapter);
        // The limit equals the page count, which is 1, so the single page stays alive.
        viewPager.setOffscreenPageLimit(fragmentListData.size());
        sectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reload uses GAME_URL as stored, without the debug override or the "?t=" suffix that
        // gotoGamePage adds.
        boolean reloadUrl = intent.getBooleanExtra("reloadUrl", false);
        if (reloadUrl) {
            if (mWebFragment != null) {
                mWebFragment.reloadUrl(NewApplication.GAME_URL);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (null != mWebFragment) {
            // If the web page takes the back press, the activity stays open; otherwise default
            // back handling runs.
            if (mWebFragment.isCanBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private String transformToConfigParams(MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean bean) {
        // A null bean yields an empty string instead of JSON.
        if (bean == null) {
            return "";
        }

        return GsonUtil.toJson(bean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first one.
        SceneAdSdk.checkAppUnusableOffline();
    }

    private boolean showSplashActivity() {
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();

        boolean isColdStartup = System.currentTimeMillis() - NewApplication.STOP_TIME > 30 * 1000;

        if (NewApplication.ACTIVITY_COVER_FLAG && isColdStartup) {
            Intent intent = new Intent(getApplication(), SplashActivity.class);
            startActivity(intent);
            return true;
        }

        if (topActivity == null || (topActivity.getClass().equals(TempActivity.class) && isColdStartup)) {
            ThreadUtils.runInUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(NewMainActivity.this.getApplication(), SplashActivity.class);
                    NewMainActivity.this.startActivity(intent);
                }
            }, 500);

            return true;
        }

        return false;
    }

}
