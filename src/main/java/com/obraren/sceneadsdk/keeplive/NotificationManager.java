/*
 * Builds a resident foreground notification from a NotificationBean, keeps it up to date, and
 * posts it through KeepLive. setForegroundNotification picks the icon, wires the click handler,
 * fills a RemoteViews from the bean's nbar object and posts it at once. Later changes come from a
 * repeating timer (type 1) or from the async icon load (other types). Each change edits the shared
 * static customContentView and calls updateNotification to post it again. Shows and clicks are
 * reported to StatisticsManager under "resident_notice".
 */
package com.obraren.sceneadsdk.keeplive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.imageLoader.ImageOptionUtils;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.keeplive.data.NotificationBean;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationManager {

	private Context context;
	/**
	 * Static state shared by every refresh path: each setForegroundNotification call replaces
	 * both, and the timer and image callbacks then edit whichever view is current.
	 */
	private static ForegroundNotification foregroundNotification;
	private static RemoteViews customContentView;

	private static NotificationManager instance = null;
	/**
	 * Static and only read here: while it is false, every timer tick and every type-1 click also
	 * calls updateSignIn.
	 */
	private static boolean alreadySignIn;
	/**
	 * Holds the single coin refresh timer, so that a later type-1 setup can cancel it before
	 * scheduling a new one.
	 */
	private static Timer coinTimer;


	//获取单例
	public static NotificationManager getInstance(Context context) {
		// Only the first call's context is used; later calls get the same instance whatever
		// context they pass.
		if (instance == null) {
			synchronized (NotificationManager.class) {
				if (instance == null) {
					instance = new NotificationManager(context);
				}
			}
		}
		return instance;
	}


	/**
	 * Type 1 shows a coin balance title that refreshes on a timer; any other type shows the bean's
	 * title, message, button text and an icon loaded from getIconUrl. The notice is posted once
	 * with whatever is ready, then posted again as each async piece arrives.
	 */
	public void setForegroundNotification(NotificationBean notificationBean, KeepliveManager.OnNotificationEventListener listener) {
		final int finalIcon;
		// The SDK's configured small icon is used only when params exist and the id is positive;
		// otherwise the app's own icon is used. The same id is also the fallback for the content
		// view icon.
		if(SceneAdSdk.getParams()!=null && SceneAdSdk.getParams().getKeepLiveNoticeSmallIcon()>0){
			finalIcon = SceneAdSdk.getParams().getKeepLiveNoticeSmallIcon();
		}else {
			finalIcon = AppUtils.getAppIconRes(context,context.getPackageName());
		}
		foregroundNotification = new ForegroundNotification("", "",  finalIcon,
				new ForegroundNotificationClickListener() {
					@Override
					public void foregroundNotificationClick(Context context, Intent intent) {
						// Any exception here, for example from a missing launch intent, is caught,
						// and the click statistic below is then skipped.
						try {
							if(notificationBean.getNbarObject().getType() == 1){
								updateCoin();
								if (!alreadySignIn) {
									updateSignIn();
								}
							}

							// Jump type 1 with a non-empty url opens it via LaunchUtils. Type 2
							// hands the url, even an empty one, to the listener, and does nothing
							// if the listener is null. Anything else, including type 1 with an
							// empty url, opens the app's launcher activity.
							if(notificationBean.getNbarObject().getJumpType() == 1 && !TextUtils.isEmpty(notificationBean.getNbarObject().getJumpUrl())){
								LaunchUtils.launch(context, notificationBean.getNbarObject().getJumpUrl());
							}else if(notificationBean.getNbarObject().getJumpType() == 2){
								if(listener != null){
									listener.onJump(notificationBean.getNbarObject().getJumpUrl());
								}
							}else{
								//原生APP打开
								Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
								mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(mainIntent);
							}

							Map<String,Object> map = new HashMap<>();
							map.put("state_action","点击");
							map.put("notice_style",notificationBean.getNbarObject().getType());
							StatisticsManager.getIns(context).doStatistics("resident_notice",map);
						}catch (Exception e){

						}

					}
				});
		customContentView = new RemoteViews(context.getPackageName(), R.layout.sceneadsdk_notification_style_1);


		if(notificationBean.getNbarObject().getType() == 1){
			customContentView.setImageViewResource(R.id.iv_icon,finalIcon);
			// Runs the first time immediately (delay 0) and then every 2*60*1000 = 120000 ms, i.e.
			// every two minutes. It runs on the Timer's own background thread, which a later call
			// replaces.
			if (coinTimer != null) {
				coinTimer.cancel();
			}
			coinTimer = new Timer();
			coinTimer.schedule(new TimerTask() {
			               @Override
			               public void run() {
							   updateCoin();
							   if (!alreadySignIn) {
								   updateSignIn();
							   }
			               }
			           }, 0, 2*60*1000 );
		}else{
			customContentView.setTextViewText(R.id.tv_title, notificationBean.getNbarObject().getTitle());
			customContentView.setTextViewText(R.id.tv_message, notificationBean.getNbarObject().getContent());
			customContentView.setTextViewText(R.id.tv_btn, notificationBean.getNbarObject().getBtnText());
			// The new ImageView is only a load target; the callbacks copy the result into the
			// RemoteViews, because a notification cannot hold a live view.
			ImageLoader.getInstance().displayImage(notificationBean.getNbarObject().getIconUrl(),new ImageView(context), ImageOptionUtils.getDefaultOption(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// Failure and cancel both fall back to finalIcon and repost, so the notice
					// still gets an icon when the url cannot be loaded.
					customContentView.setImageViewResource(R.id.iv_icon,finalIcon);
					updateNotification();
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
					customContentView.setImageViewBitmap(R.id.iv_icon,  bitmap);
					updateNotification();
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					customContentView.setImageViewResource(R.id.iv_icon,finalIcon);
					updateNotification();
				}
			});
		}
		// Posting here shows the notice at once; the coin title and the remote icon arrive later,
		// and each one triggers another updateNotification.
		foregroundNotification.contentView(customContentView);
		updateNotification();
		Map<String,Object> map = new HashMap<>();
		map.put("state_action","展示");
		map.put("notice_style",notificationBean.getNbarObject().getType());
		StatisticsManager.getIns(context).doStatistics("resident_notice",map);
	}

	private void updateSignIn(){
	}

	/**
	 *  更新金币余额
	 */
	private void updateCoin(){
		ModuleService.getService(IUserService.class).getUserInfoFromNet(new ICommonRequestListener<UserInfoBean>() {
			@Override
			public void onSuccess(UserInfoBean bean) {
				if(bean != null && bean.getUserCoin() != null){
					String str = String.format("我的现金豆:%d",bean.getUserCoin().getCoin());
					SpannableStringBuilder style=new SpannableStringBuilder(str);
					// Colors from just after the colon to the end. For example, coin 250 gives
					// "我的现金豆:250" with the colon at index 5, so the span covers 6 to 9, the digits
					// "250".
					style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_number_color))
							, str.indexOf(":") + 1
							, str.length()
							, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					customContentView.setTextViewText(R.id.tv_title, style);
					updateNotification();
				}
			}

			@Override
			public void onFail(String errorMsg) {

			}
		});
	}
	
	private NotificationManager(Context context){
		this.context = context.getApplicationContext();
	}


	/**
	 * 刷新前台在线获取到的Notification
	 *
	 */
	private void updateNotification() {
		// Restarts KeepLive work in ROGUE mode with the current foregroundNotification on every
		// call; this is how each change to customContentView reaches the screen.
		KeepLive.startWork(SceneAdSdk.getApplication(), KeepLive.RunMode.ROGUE,foregroundNotification,new KeepLiveService() {
			/**
			 * 运行中
			 * 由于服务可能会多次自动启动，该方法可能重复调用
			 */
			@Override
			public void onWorking(){}

			/**
			 * 服务被杀死
			 */
			@Override
			public void onStop() {}
		});
	}
}
