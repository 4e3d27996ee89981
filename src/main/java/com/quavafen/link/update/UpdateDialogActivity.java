/*
 * Shows an app-update dialog whose settings come from intent extras. getIntentDate reads the
 * extras, and initView binds the views, hiding the ignore controls when the update is forced.
 * Tapping update checks the storage-write permission and then runs updateForForce or
 * updateForNotForce. Both call toInstallFile, which installs an APK already at the expected
 * SD-card path and otherwise calls startDownLoad. An optional update starts DownLoadService and
 * closes the dialog, while a forced one binds to the service, keeps the dialog open with a
 * progress bar until the download reaches 1, and disables back.
 */
package com.quavafen.link.update;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.b;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.PxUtils;
import com.quavafen.link.R;

import java.io.File;
import java.util.List;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Joined with the version code to form the preference key for "ignore this version", e.g.
     * version code 120 gives "version_120".
     */
    public static final String VERSION_PREFIX = "version_";
    /**
     * The extra keys that getIntentDate reads. A caller must use these names, or the fields stay
     * at their defaults: false, null or 0.
     */
    public static final String IS_STRONG_UPDATE = "strong_update";
    public static final String DOWN_LOAD_LINK = "down_link";
    public static final String DOWN_LOAD_PATH = "down_path";
    public static final String CONTENT = "content";
    public static final String VERSION_NAME = "version_name";
    public static final String VERSION_CODE = "version_code";
    /**
     * Decides whether the ignore controls and back navigation are available, and whether the
     * download service is started or bound.
     */
    private boolean mIsForceUpdate;
    private String mDownUrl;
    private String mContent;
    private String mVersionName;
    private int mVersionCode;
    private String mDownPath;
    /**
     * Set only for forced updates. It is nulled after the download completes, so that onDestroy
     * skips its own unbind.
     */
    private ServiceConnection connection;
    /**
     * The last path segment of the download URL, e.g. a URL ending in "/files/app.apk" gives
     * "app.apk". It stays null when the URL is empty.
     */
    private String mApkName;

    private FrameLayout mUpdateButtonContent;
    private LinearLayout mOpContent;
    private LinearLayout mDownloadProgress;
    private LinearLayout mIgnoreContent;


    private TextView mUpdateContent;
    private TextView mUpdateTitle;
    private TextView mUpdateNow;
    private TextView mUpdateIgnore;

    private ProgressBar mUpdateProgressBar;
    private TextView mUpdateProgressText;

    private Button mCheckIgnore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade animations. finish applies the same pair when closing.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.activity_update_dailog);

        // Must run before initView, which reads mIsForceUpdate, mVersionName and mContent.
        getIntentDate();
        initView();
    }

    private void getIntentDate() {
        Intent intent = getIntent();
        mIsForceUpdate = intent.getBooleanExtra(IS_STRONG_UPDATE, false);
        mDownUrl = intent.getStringExtra(DOWN_LOAD_LINK);
        mDownPath = intent.getStringExtra(DOWN_LOAD_PATH);
        mContent = intent.getStringExtra(CONTENT);
        mVersionName = intent.getStringExtra(VERSION_NAME);
        mVersionCode = intent.getIntExtra(VERSION_CODE, 0);

        // With no slash, lastIndexOf returns -1, so substring(0) keeps the whole URL as the name.
        if(!TextUtils.isEmpty(mDownUrl)){
            int index  =mDownUrl.lastIndexOf("/");
            mApkName = mDownUrl.substring(index + 1);
        }
    }

    private void initView() {
        mUpdateButtonContent = findViewById(R.id.update_button_content);
        mOpContent = findViewById(R.id.op_content);
        mDownloadProgress = findViewById(R.id.download_progress);
        mIgnoreContent = findViewById(R.id.ignore_content);
        mUpdateTitle = findViewById(R.id.update_content_title);
        mUpdateContent = findViewById(R.id.update_content_tv);
        mUpdateNow = findViewById(R.id.update_now);
        mUpdateIgnore = findViewById(R.id.update_ignore);
        mUpdateProgressBar = findViewById(R.id.update_progressbar);
        mUpdateProgressText = findViewById(R.id.update_progress_tv);
        mCheckIgnore = findViewById(R.id.check_ignore);

        mUpdateNow.setOnClickListener(this);
        mUpdateIgnore.setOnClickListener(this);
        mCheckIgnore.setOnClickListener(this);

        // A forced update removes the ignore button and the checkbox row and sets a 20dp bottom
        // margin on the button container in their place.
        if(mIsForceUpdate){
            mUpdateIgnore.setVisibility(View.GONE);
            mIgnoreContent.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUpdateButtonContent.getLayoutParams();
            params.bottomMargin = PxUtils.dip2px(this,20);
            mUpdateButtonContent.setLayoutParams(params);
        }

        StringBuffer sb = new StringBuffer();
        // The title is the app name, then the version name, then a suffix. A missing version name
        // appends "null".
        sb.append("百万答多多").append(mVersionName).append("新功能");
        mUpdateTitle.setText(sb.toString());
        mUpdateContent.setText(mContent);
    }


    /**
     * In optional mode the service is started and left to run on its own. In forced mode it is
     * bound, so that its progress callback can drive this dialog's progress bar.
     */
    private void startDownLoad() {
        if(!mIsForceUpdate){
            Intent intent = new Intent(this,DownLoadService.class);
            intent.putExtra("download_url",mDownUrl);
            intent.putExtra("apk_name",mApkName);
            // The inverse of the force flag, so it is true in this branch and false in the bound
            // branch.
            intent.putExtra("app_notification",!mIsForceUpdate);
            intent.putExtra("app_name","百万答多多");
            intent.putExtra("download_path",mDownPath);
            intent.putExtra("app_verion",mVersionName);
            startService(intent);
        }else{
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DownLoadService downLoadService = ((DownLoadService.DownloadBinder)service).getService();
                    downLoadService.setOnProgressListener(new DownLoadService.OnProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // Progress is a fraction scaled to a truncated percent, e.g. 0.457
                            // becomes 45.
                            int pro  =(int) (progress * 100);
                            if(mUpdateProgressBar != null){
                                mUpdateProgressBar.setProgress(pro);
                            }

                            if(mUpdateProgressText != null){
                                mUpdateProgressText.setText("开始下载..."+pro+"%");
                            }

                            // At completion the service is closed and unbound, and connection is
                            // cleared, so onDestroy does not unbind a second time.
                            if(progress == 1){
                                downLoadService.close();
                                mUpdateProgressText.setText("下载完成");
                                unbindService(connection);
                                connection = null;
                            }
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent intent = new Intent(this,DownLoadService.class);
            intent.putExtra("download_url",mDownUrl);
            intent.putExtra("apk_name",mApkName);
            intent.putExtra("app_notification",!mIsForceUpdate);
            intent.putExtra("app_name","百万答多多");
            intent.putExtra("download_path",mDownPath);
            intent.putExtra("app_verion",mVersionName);
            // BIND_AUTO_CREATE creates the service if it is not running, and the binding keeps it
            // alive until unbindService.
            bindService(intent,connection, Service.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_ignore:
                // The checkbox is a Button whose selected state, not a checked state, carries the
                // user's choice.
                mCheckIgnore.setSelected(!mCheckIgnore.isSelected());
                break;
            case R.id.update_ignore:
                boolean checked = mCheckIgnore.isSelected();
                // Stores whether this version code should be ignored. The dialog closes whether
                // the box is ticked or not.
                PreferenceUtils.setKeyDownloadFile(getApplicationContext(),VERSION_PREFIX+mVersionCode,checked);
                finish();
                break;
            case R.id.update_now:
                // The permission is requested only when it is missing. The a callback then takes
                // the same forced or optional path as the already-granted branch.
                if(!XXPermissions.a(getApplicationContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})){
                    XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new b() {
                        @Override
                        public void a(List<String> permissions, boolean allGranted) {
                            if(mIsForceUpdate){
                                updateForForce();
                            }else{
                                updateForNotForce();
                            }
                        }

                        @Override
                        public void b(List<String> permissions, boolean someDenied) {
                            // On refusal an optional update closes the dialog, while a forced one
                            // stays open showing its buttons.
                            Toast.makeText(UpdateDialogActivity.this,"您拒绝了存储权限，手动打开即可完成更新",Toast.LENGTH_LONG).show();
                            if(!mIsForceUpdate){
                                finish();
                            }
                        }
                    });
                }else{
                    if(mIsForceUpdate){
                        updateForForce();
                    }else{
                        updateForNotForce();
                    }
                }

                break;
        }
        // Runs after every click case, including ids not handled by the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 可以忽略的更新
     */
    private void updateForNotForce() {
        // Either installs the existing file or starts the background download, and closes the
        // dialog in both cases.
        toInstallFile();
        finish();
    }

    /**
     * 强制更新
     */
    private void updateForForce() {
        // When no file exists, a download has just been bound, so the buttons are swapped for the
        // progress area. When the file existed, the layout is left unchanged.
        if(!toInstallFile()){
            mOpContent.setVisibility(View.INVISIBLE);
            mDownloadProgress.setVisibility(View.VISIBLE);
        }
    }

    private boolean toInstallFile() {
        // The path is SDCARD/mDownPath/<last URL segment>, e.g. mDownPath "apk" and a URL ending
        // in "/app.apk" give SDCARD/apk/app.apk. This is the same segment sent to the service as
        // apk_name.
        String installPath = Constants.Path.SDCARD + File.separator + mDownPath;
        StringBuilder fileName = new StringBuilder();
        int index  =mDownUrl.lastIndexOf("/");
        fileName.append("/").append(mDownUrl.substring(index + 1));

        File installFile = new File(installPath + fileName);
        if(installFile.exists()) {
            String uristring = installFile.getAbsolutePath();
            if(!TextUtils.isEmpty(uristring)){
                AppUtils.installApk(uristring,getApplicationContext());
            }
            // true means the file existed and installation was attempted. false means
            // startDownLoad has run.
            return true;
        } else {
            startDownLoad();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        if (connection != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In forced mode the back press is dropped, so the dialog cannot be dismissed this way.
        if(!mIsForceUpdate){
           super.onBackPressed();
        }

    }
}
