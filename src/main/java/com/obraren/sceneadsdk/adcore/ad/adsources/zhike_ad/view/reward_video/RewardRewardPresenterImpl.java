/*
 * Polls the player once a second to show the seconds left on a reward video. When playback reaches
 * its end point, it shows the close button after the plan's delay. A self-rescheduling runnable
 * calls updateCountDown, which may call videoCompletion, and the flags mIsDestroy and
 * mIsFinishCountDown end that loop. setData must come before setMediaPlayer or any tick, since
 * updateCountDown reads the plan.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.reward_video;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

public class RewardRewardPresenterImpl implements IRewardVideoPresenter {

    private static final int ONE_SEC = 1000;
    private MediaPlayer mMediaPlayer;
    private IRewardVideoView mRewardVideoView;
    private boolean mIsDestroy;
    private AdPlanDto mAdPlanDto;
    private boolean mIsFinishCountDown;
    /** 已经播放的时间 秒为单位 */
    private int mPlayedTime;
    private Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroy || mIsFinishCountDown) {
                return;
            }
            // Reposting before the update keeps the loop going; it stops only at a later tick once
            // a flag is set, or through pauseCountdown.
            ThreadUtils.runInUIThreadDelayed(this, ONE_SEC);
            updateCountDown();
        }
    };

    protected RewardRewardPresenterImpl(IRewardVideoView view) {
        mRewardVideoView = view;
    }

    @Override
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        updateCountDown();
    }

    @Override
    public void videoCompletion() {
        if (mIsFinishCountDown || mAdPlanDto == null) {
            return;
        }
        // Setting this first makes repeat calls, from ticks or from the player, return early, and
        // it stops further ticks.
        mIsFinishCountDown = true;
        mRewardVideoView.updateCountdown(0);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The page may be gone by the end of the delay
                if (!mIsDestroy) {
                    mRewardVideoView.showCloseBtn();
                }
            }
        };

        // Converts seconds to milliseconds and clamps negatives to zero: a delay of 3 gives 3000
        // ms.
        int closeDelayTime = Math.max(mAdPlanDto.getCloseDelayTime(), 0) * ONE_SEC;
        ThreadUtils.runInUIThreadDelayed(runnable, closeDelayTime);

        if (mAdPlanDto.isShowResultView()) {
            mRewardVideoView.showResultView();
        }
    }

    private void updateCountDown() {
        if (mMediaPlayer == null || mMediaPlayer.getDuration() <= 0) {
            return;
        }
        // Such videos also never reach videoCompletion from this method.
        if (mMediaPlayer.getDuration() > 100 * ONE_SEC) {
            // 超过100秒的视频不做倒计时
            return;
        }

        int duration = mMediaPlayer.getDuration();
        // 如果不显示结果页，则扣除关闭延迟时间：duration = video.duration - closeDelayTime
        if (!mAdPlanDto.isShowResultView()) {
            duration = duration - mAdPlanDto.getCloseDelayTime() * ONE_SEC;
        }
        int currentPosition = mMediaPlayer.getCurrentPosition();
        mPlayedTime = currentPosition / ONE_SEC;
        // Integer division truncates. With a duration of 30000 and a 5 s close delay, duration
        // becomes 25000; at position 12400, diff is 12 and mPlayedTime is 12.
        int diff = (duration - currentPosition) / ONE_SEC;

        if (currentPosition >= duration) {
            // 视频完成
            videoCompletion();
        } else if (TextUtils.equals(mAdPlanDto.getUseWith(), "全屏视频")) {
            // 全屏视频超过可跳过时间后显示跳过按钮
            if (currentPosition > mAdPlanDto.getSkipTime() * ONE_SEC) {
                mRewardVideoView.showSkipView();
            } else {
                mRewardVideoView.updateCountdown(diff);
            }
        } else {
            mRewardVideoView.updateCountdown(diff);
        }
    }

    @Override
    public void startCountDown() {
        if (mIsFinishCountDown) {
            return;
        }
        // The first tick comes one second after this call.
        ThreadUtils.runInUIThreadDelayed(mCountdownRunnable, ONE_SEC);
    }

    @Override
    public void setData(AdPlanDto data) {
        mAdPlanDto = data;
    }

    @Override
    public void destroy() {
        // The pending tick is not removed here; it exits on its next run through this flag.
        mIsDestroy = true;
        if (mRewardVideoView != null) {
            mRewardVideoView = null;
        }
        mMediaPlayer = null;
    }

    @Override
    public void pauseCountdown() {
        ThreadUtils.removeFromUiThread(mCountdownRunnable);
    }

    @Override
    public int getPlayEdTime() {
        return mPlayedTime;
    }

    @Override
    public void finishCountDown() {
        mIsFinishCountDown = true;
    }
}
