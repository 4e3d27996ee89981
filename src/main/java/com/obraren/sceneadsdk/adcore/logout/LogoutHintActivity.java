/*
 * Shows the cancelled-account screen: start first runs the host's optional IBeforeLogoutHint and
 * then launches this activity, whose only work is to inflate its layout.
 */
package com.obraren.sceneadsdk.adcore.logout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

/**
 * 账号已注销的提示页
 */
public class LogoutHintActivity extends Activity {

    /**
     * Runs the host app's {@link IBeforeLogoutHint} first.
     */
    public static void start(Context context) {
        // SceneAdSdk must have been given its params by preInit or init first; otherwise getParams
        // returns null and this line throws.
        Class<? extends IBeforeLogoutHint> beforeLogoutHint = SceneAdSdk.getParams().getBeforeLogoutHint();
        if (beforeLogoutHint != null) {
            try {
                beforeLogoutHint.getDeclaredConstructor().newInstance().run();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        context.startActivity(new Intent(context, LogoutHintActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenesdk_activity_logout_hint);
    }
}
