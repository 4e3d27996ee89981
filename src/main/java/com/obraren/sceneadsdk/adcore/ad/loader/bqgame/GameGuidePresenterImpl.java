/*
 * Drives a game-page reward widget by mirroring red-packet state from GameRewardController into
 * local fields and into an IGameGuideView. Construction fetches index data. addProgressSlowly
 * animates the shared progress value upward, and when it reaches 100 the presenter asks the server
 * to add a reward, which resets progress. openReward opens a packet and shows a winning dialog
 * whose double button goes through a BqDoubleRequest. Server replies pass through update(), and
 * destroy() detaches the view so that later callbacks skip UI work.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.bqgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.Toast;

import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.controller.BqDoubleRequest;
import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.controller.GameRewardController;
import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.beans.GeneralWinningDialogBean;
import com.obraren.sceneadsdk.base.common.ad.DoubleRequestSaver;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.utils.toast.ToastUtils;

public class GameGuidePresenterImpl implements IGameGuidePresenter {
    /**
     * Length in milliseconds of one progress run; each run adds at most 20 progress points, so
     * climbing from 0 to 100 needs at least five runs.
     */
    public static final int DURATION_ADDING = 5000;
    private IGameGuideView mGameGuideView;

    private GameRewardController mGameRewardController;
    private final Context mContext;

    /**
     * Created lazily on the first addProgressSlowly call that gets past the gate, then reused for
     * every later run.
     */
    private ValueAnimator mAddProgressAnimator;

    /**
     * 本地数据
     */
    private boolean mRedPacketSwitch;
    /**
     * Packets the server still lets the user earn; while this is zero or less the progress is
     * shown full and never grows.
     */
    private int mObtainableRedPacketCount;
    /**
     * Packets ready to open now; openReward refuses with a toast while this is zero or less.
     */
    private int mEnableRedPacketCount;

    /**
     * True while a progress run is active; the animator listener clears it on end or cancel so the
     * next call can start a new run.
     */
    private boolean mIsProgressAdding;
    /**
     * Animated value seen at the previous frame, used to turn the animator's absolute value into a
     * per-frame step.
     */
    private float mLastAdd;

    /**
     * Keeps requestAddRewardCount to one request in flight; both callbacks clear it.
     */
    private boolean mIsRequestAddRewardCountIng;


    /**
     * Keeps openReward to one open request in flight; both callbacks clear it.
     */
    private boolean mIsOpenIng;

    public GameGuidePresenterImpl(IGameGuideView view) {
        this.mGameGuideView = view;
        this.mGameRewardController = GameRewardController.getInstance();
        this.mContext = SceneAdSdk.getApplication();
        // The controller may hand back its cached response and also refresh from the server, so
        // update() can run more than once here.
        requestIndexData();
    }

    @Override
    public void addProgressSlowly() {
        // Nothing left to earn, so the bar stays where update() last put it.
        if (!mRedPacketSwitch || mObtainableRedPacketCount <= 0) {
            return;
        }
        if (mAddProgressAnimator == null) {
            mAddProgressAnimator = ObjectAnimator.ofFloat(0F, 20F);
            mAddProgressAnimator.setDuration(DURATION_ADDING);
            mAddProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsProgressAdding = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsProgressAdding = false;
                }
            });
            // Each frame adds only the growth since the previous frame to the stored progress, so
            // progress left by earlier runs is kept: with stored progress 90 and the value moving
            // from 6 to 10, p is 4 and finalP is 94.
            mAddProgressAnimator.addUpdateListener(animator -> {
                // 新增的
                float p = (float) animator.getAnimatedValue() - mLastAdd;
                // 记录存储起来
                float finalP = mGameRewardController.getProgress() + p;
                if (mGameGuideView != null) {
                    mGameGuideView.setProgress(finalP);
                }
                mLastAdd = (float) animator.getAnimatedValue();
                // Reaching 100 ends the run early, and cancelling fires onAnimationCancel; finalP
                // is clamped so that a step past 100 is stored as exactly 100 until the add-reward
                // reply resets it.
                if (finalP >= 100) {
                    // 停止，请求红包数量
                    mAddProgressAnimator.cancel();
                    requestAddRewardCount();
                    finalP = 100;
                }
                mGameRewardController.recordProgress(finalP);
            });
        }
        if (!mIsProgressAdding) {
            mIsProgressAdding = true;
            // Reset so that the first frame's step counts from 0 and not from the end value of the
            // previous run.
            mLastAdd = 0;
            mAddProgressAnimator.start();
        }
    }

    @Override
    public void openReward() {
        if (mEnableRedPacketCount <= 0) {
            ToastUtils.makeText(mContext, "红包还在打包，请继续玩游戏", Toast.LENGTH_SHORT).show();
            return;
        }

        // A second tap while a request is pending is dropped.
        if (mIsOpenIng) {
            return;
        }
        mIsOpenIng = true;
        mGameRewardController.openRedPacket(new ICommonRequestListener<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                mIsOpenIng = false;
                update(response);
                // After destroy the page is gone, and so is its dialog
                if (mGameGuideView != null) {
                    showRewardDialog(response);
                }
            }

            @Override
            public void onFail(String msg) {
                mIsOpenIng = false;
            }
        });

    }

    /**
     * The pending double request carries coin times multiple, so 50 coins at multiple 2 reports
     * 100 when doubling succeeds. Callers must make sure mGameGuideView is non-null, because its
     * ad path is read here.
     */
    private void showRewardDialog(BaoQuGameResponse response) {
        int finalCoin = response.getRedPacketCoin();
        int doubleCoin = response.getRedPacketMultiple();
        GeneralWinningDialogBean bean = new GeneralWinningDialogBean();
        bean.setReward(finalCoin);
        bean.setIsShowDoubleBtn(1);
        bean.setPosition("203");
        bean.setIsShowMoreBtn(1);
        bean.setStartFrom("豹趣游戏");
        bean.setCoinFrom("豹趣游戏");
        bean.setMoreBtnJumpType(-1);
        bean.setMultiple(String.valueOf(doubleCoin));
        bean.setMoreBtnText("继续玩玩");

        DoubleRequestSaver.pull(new BqDoubleRequest(response.getRedPacketBusinessId(), response.getRedPacketId(), finalCoin * doubleCoin));
        SceneAdSdk.showGeneralWinningDialog(bean, mGameGuideView.getAdPath());
    }

    @Override
    public void destroy() {
        // Callbacks still in flight check this field and skip view updates from now on.
        mGameGuideView = null;

        if (mAddProgressAnimator != null && mAddProgressAnimator.isRunning()) {
            // Cancelling also clears mIsProgressAdding through the animator listener.
            mAddProgressAnimator.cancel();
        }
    }

    @Override
    public void requestIndexData() {
        mGameRewardController.requestIndexDataIfNone(new ICommonRequestListener<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                update(response);
            }

            // Failures are ignored, so the local state keeps its previous values.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void requestAddRewardCount() {
        if (mIsRequestAddRewardCountIng) {
            return;
        }
        mIsRequestAddRewardCountIng = true;
        mGameRewardController.requestAddRewardCount(new ICommonRequestListener<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                // The remaining obtainable count decides the next cycle: none left keeps the bar
                // full at 100, otherwise progress restarts from 0. It is recorded before update()
                // so that update() reads the new value.
                float p = response.getObtainableRedPacketCount() <= 0 ? 100 : 0;
                mGameRewardController.recordProgress(p);
                update(response);
                mIsRequestAddRewardCountIng = false;
            }

            @Override
            public void onFail(String msg) {
                mIsRequestAddRewardCountIng = false;
            }
        });
    }

    /**
     * For example, the switch on with 0 ready but 2 obtainable counts as enabled, while the switch
     * off or both counts at zero does not.
     */
    private boolean checkRedPackEnable(BaoQuGameResponse response) {
        return response != null && response.isRedPacketSwitch()
                && (response.getEnableRedPacketCount() > 0 || response.getObtainableRedPacketCount() > 0);
    }

    /**
     * Copies the counts into the fields that gate addProgressSlowly and openReward, then refreshes
     * the view if one is attached; the shown progress is the controller's value, or 100 when
     * nothing more can be earned.
     */
    private void update(BaoQuGameResponse response) {
        mRedPacketSwitch = checkRedPackEnable(response);
        mObtainableRedPacketCount = response.getObtainableRedPacketCount();
        mEnableRedPacketCount = response.getEnableRedPacketCount();
        if (mGameGuideView != null) {
            mGameGuideView.setEnable(mRedPacketSwitch);
            mGameGuideView.updateRewardCount(response.getEnableRedPacketCount());
            float progress = mGameRewardController.getProgress();
            if (mObtainableRedPacketCount <= 0) {
                progress = 100;
            }
            mGameGuideView.setProgress(progress);
        }
    }


}
