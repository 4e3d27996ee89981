/*
 * Routes all five player callbacks through one proxy. The proxy forwards each event to the
 * listener set for it or, when none is set yet, stores the latest event and replays it as soon as
 * a listener arrives. This lets a player be prepared before anyone watches it, as
 * VideoCacheManager does, without losing onPrepared. The setters never reach the platform player,
 * so the proxy stays registered for the player's life, and release drops the listeners but not
 * stored events.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.videocache;

import android.media.MediaPlayer;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * @Description: 广告播放器，与回调绑定
 */
public class MediaPlayerAdWrapper extends MediaPlayer {

    private final CallbackProxy mProxy;

    public MediaPlayerAdWrapper() {
        super();
        mProxy = new CallbackProxy();
        // These super calls are the only real registrations; the overrides below redirect later
        // calls to the proxy.
        super.setOnBufferingUpdateListener(mProxy);
        super.setOnCompletionListener(mProxy);
        super.setOnVideoSizeChangedListener(mProxy);
        super.setOnErrorListener(mProxy);
        super.setOnPreparedListener(mProxy);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // This may call the listener at once, on the caller's thread, if a buffering event was
        // stored.
        mProxy.proxyOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mProxy.proxyOnCompletionListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mProxy.proxyPrepareListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mProxy.proxyOnVideoSizeChangeListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mProxy.proxyOnErrorListener(listener);
    }

    @Override
    public void release() {
        // Stored events are kept, so setting a listener after release can still replay one.
        super.release();
        mProxy.releases();
    }


    /**
     * Holds one listener and one stored-event slot per callback; a slot is non-null only while an
     * event has fired with no listener and has not yet been replayed.
     */
    private static final class CallbackProxy implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener {

        private OnBufferingUpdateBean mOnBufferingUpdateEvent;
        private OnErrorBean mOnErrorEvent;
        private MediaPlayerBean mOnPrepareDoneEvent;
        private MediaPlayerBean mOnCompletionEvent;
        private OnVideoSizeChangeBean mOnVideoSizeChangeEvent;
        private OnBufferingUpdateListener mOnBufferingUpdateListener;
        private MediaPlayer.OnErrorListener mOnErrorListener;
        private MediaPlayer.OnPreparedListener mOnPreparedListener;
        private MediaPlayer.OnCompletionListener mOnCompletionListener;
        private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            } else {

                // The bean is reused, so only the latest event is kept: updates at 30 then 60
                // percent with no listener replay just 60.
                if (mOnBufferingUpdateEvent == null) {
                    mOnBufferingUpdateEvent = new OnBufferingUpdateBean();
                }
                mOnBufferingUpdateEvent.mMediaPlayer = mp;
                mOnBufferingUpdateEvent.mPercent = percent;
            }

            // Logged whether the event was forwarded or stored.
            LogUtils.logi(null, "MediaPlayerAdWrapper onBufferingUpdate " + percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            } else {
                if (mOnCompletionEvent == null) {
                    mOnCompletionEvent = new MediaPlayerBean();
                }
                mOnCompletionEvent.mMediaPlayer = mp;
            }

            LogUtils.logi(null, "MediaPlayerAdWrapper onCompletion ");
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.logi(null, "MediaPlayerAdWrapper onError what " + what + ",extra : " + extra);
            if (mOnErrorListener != null) {
                // With no listener this returns false, which per MediaPlayer makes the player
                // follow with onCompletion, so a completion may be stored too.
                return mOnErrorListener.onError(mp, what, extra);
            } else {
                if (mOnErrorEvent == null) {
                    mOnErrorEvent = new OnErrorBean();
                }
                mOnErrorEvent.mMediaPlayer = mp;
                mOnErrorEvent.mWhat = what;
                mOnErrorEvent.mExtra = extra;
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            } else {
                if (mOnPrepareDoneEvent == null) {
                    mOnPrepareDoneEvent = new MediaPlayerBean();
                }
                mOnPrepareDoneEvent.mMediaPlayer = mp;
            }
            LogUtils.logi(null, "MediaPlayerAdWrapper onPrepared ");
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            } else {

                if (mOnVideoSizeChangeEvent == null) {
                    // Only the last size change is kept, so a listener set late sees the final
                    // dimensions.
                    mOnVideoSizeChangeEvent = new OnVideoSizeChangeBean();
                }
                mOnVideoSizeChangeEvent.mMediaPlayer = mp;
                mOnVideoSizeChangeEvent.mWidth = width;
                mOnVideoSizeChangeEvent.mHeight = height;
            }
            LogUtils.logi(null, "MediaPlayerAdWrapper onVideoSizeChanged " + width + "-" + height);

        }

        private void proxyOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
            mOnBufferingUpdateListener = listener;
            // Replays the stored event once to a listener and then clears it, so a second listener
            // set later does not receive it again. Setting null keeps the event.
            if (mOnBufferingUpdateEvent != null && listener != null) {
                // 有数据存储，需要回调之前的数据
                mOnBufferingUpdateListener.onBufferingUpdate(mOnBufferingUpdateEvent.mMediaPlayer, mOnBufferingUpdateEvent.mPercent);
                mOnBufferingUpdateEvent = null;
            }
        }

        private void proxyOnCompletionListener(OnCompletionListener listener) {
            mOnCompletionListener = listener;

            if (mOnCompletionEvent != null && listener != null) {
                // 有数据存储，需要回调之前的数据
                mOnCompletionListener.onCompletion(mOnCompletionEvent.mMediaPlayer);
                mOnCompletionEvent = null;
            }

        }

        private void proxyPrepareListener(OnPreparedListener listener) {
            mOnPreparedListener = listener;

            // A player that finished preparing before its consumer subscribed delivers onPrepared
            // here, inside setOnPreparedListener, so the handler runs before that setter returns.
            if (mOnPrepareDoneEvent != null && listener != null) {
                // 有数据存储，需要回调之前的数据
                mOnPreparedListener.onPrepared(mOnPrepareDoneEvent.mMediaPlayer);
                mOnPrepareDoneEvent = null;
            }
        }

        private void proxyOnVideoSizeChangeListener(OnVideoSizeChangedListener listener) {
            mOnVideoSizeChangedListener = listener;

            if (mOnVideoSizeChangeEvent != null && listener != null) {
                // 有数据存储，需要回调之前的数据
                mOnVideoSizeChangedListener.onVideoSizeChanged(mOnVideoSizeChangeEvent
                        .mMediaPlayer, mOnVideoSizeChangeEvent.mWidth, mOnVideoSizeChangeEvent.mHeight);
                mOnVideoSizeChangeEvent = null;
            }

        }

        private void proxyOnErrorListener(OnErrorListener listener) {
            mOnErrorListener = listener;

            if (mOnErrorEvent != null && listener != null) {
                // 有数据存储，需要回调之前的数据
                mOnErrorListener.onError(mOnErrorEvent.mMediaPlayer, mOnErrorEvent.mWhat, mOnErrorEvent.mExtra);
                mOnErrorEvent = null;
            }
        }

        /**
         * Only listeners are cleared; the stored beans and the players they reference stay until
         * they are replayed.
         */
        private void releases() {
            mOnBufferingUpdateListener = null;
            mOnErrorListener = null;
            mOnPreparedListener = null;
            mOnCompletionListener = null;
            mOnVideoSizeChangedListener = null;
            LogUtils.logi(null, "MediaPlayerAdWrapper onReleases");
        }

    }

    /**
     * Base event record; every stored event keeps a reference to the player that raised it.
     */
    private static class MediaPlayerBean {
        MediaPlayer mMediaPlayer;
    }

    /**
     * Holds the last buffering percent, 0 to 100 per MediaPlayer.
     */
    private static final class OnBufferingUpdateBean extends MediaPlayerBean {
        int mPercent;
    }

    /**
     * Holds the what and extra codes of the last unhandled error, passed back unchanged on replay.
     */
    private static final class OnErrorBean extends MediaPlayerBean {
        int mWhat;
        int mExtra;
    }

    /**
     * Holds the last reported video width and height.
     */
    private static final class OnVideoSizeChangeBean extends MediaPlayerBean {
        int mWidth;
        int mHeight;
    }

}
