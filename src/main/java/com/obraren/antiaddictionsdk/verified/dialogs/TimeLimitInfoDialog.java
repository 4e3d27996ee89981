/*
 * Shows one of three play-time limit notices, chosen by a LimitType passed through the fragment
 * arguments. onCreate reads the type back, and a small factory turns it into a TimeLimitGenerator.
 * BaseContentDialog then asks that generator, through the two getters, for the message and the
 * button text. In every variant the button closes the dialog and then calls
 * onTouristTimeoutAndExitApp on the SDK callback, if one is registered.
 */
package com.obraren.antiaddictionsdk.verified.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionCallback;
import com.obraren.antiaddictionsdk.api.AntiAddictionSdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 游戏时间限制提示弹窗
 *
 */
public class TimeLimitInfoDialog extends BaseContentDialog {

    private final static String KEY_TYPE = "key_type";
    /**
     * Used when the arguments are missing or lack the key, which gives the 1.5-hour notice.
     */
    private final static int DEFAULT_TYPE = LimitType.typeNormalDay;
    /**
     * Means "no special button text". 0 is not a valid resource id, so it cannot clash with a real
     * string.
     */
    private final static int RES_DEFAULT = 0;

    /**
     * 生成弹窗
     *
     * @param type 生成弹窗类型，见 {@link LimitType}
     * @return 弹窗实例
     */
    public static BaseContentDialog generateDialog(@LimitType int type) {
        // The type goes into the arguments Bundle rather than a field, so it is kept when the
        // system recreates the fragment.
        TimeLimitInfoDialog dialog = new TimeLimitInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 弹窗类型提供类
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LimitType {
        /**
         * 普通游戏时长提示弹窗
         */
        int typeNormalDay = 0;
        /**
         * The annotation has SOURCE retention, so it only guides lint checks on the int passed to
         * generateDialog; at run time any int is accepted.
         */
        int typeHoliday = 1;
        int typeNewLimit = 2;
    }

    /**
     * 游戏时长弹窗生成器，内容生成器
     */
    private interface TimeLimitGenerator {
        /**
         * The context comes from getContext() and is used only to look up strings.
         */
        String getContent(Context context);

        /**
         * Returning RES_DEFAULT keeps the common confirm text.
         */
        @StringRes
        int getButtonTextRes();
    }

    /**
     * 工厂类
     */
    private final static class TimeLimitGeneratorFactory {
        /**
         * Unknown values share the default branch with typeNewLimit. For example, 1 gives the
         * three-hour generator, 0 the 1.5-hour one, and 2 or 7 the minor-rule one.
         */
        private static TimeLimitGenerator create(int type) {
            switch (type) {
                case LimitType.typeHoliday:
                    return new ThreeHoursLimitGenerator();
                case LimitType.typeNormalDay:
                    return new OneAndHalfHourLimitGenerator();
                case LimitType.typeNewLimit:
                default:
                    return new MinorLimitGenerator();
            }
        }
    }

    /**
     * 新的限制规则生成器
     */
    private final static class MinorLimitGenerator implements TimeLimitGenerator {

        @Override
        public String getContent(Context context) {
            return context.getString(R.string.module_anti_addiction_new_minor_limit_content);
        }

        @Override
        public int getButtonTextRes() {
            // The only generator with its own button text.
            return R.string.module_anti_addiction_common_btn_confirm_and_exit;
        }
    }

    /**
     * 3小时生成器，法定节假日游戏时长生成器
     */
    private final static class ThreeHoursLimitGenerator implements TimeLimitGenerator {

        @Override
        public String getContent(Context context) {
            return context.getString(R.string.module_anti_addiction_three_hours_limit_content);
        }

        @Override
        public int getButtonTextRes() {
            return RES_DEFAULT;
        }
    }

    /**
     * 1.5小时生成器，默认的生成器
     */
    private final static class OneAndHalfHourLimitGenerator implements TimeLimitGenerator {

        @Override
        public String getContent(Context context) {
            return context.getString(R.string.module_anti_addiction_one_and_half_hour_limit_content);
        }

        @Override
        public int getButtonTextRes() {
            return RES_DEFAULT;
        }
    }

    /**
     * Set in onCreate, which runs before onViewCreated calls the getters, so it is not null when
     * they read it.
     */
    private TimeLimitGenerator generator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is null for an instance not built through generateDialog, and the default
        // type is used then.
        int type = bundle != null ? bundle.getInt(KEY_TYPE, DEFAULT_TYPE) : DEFAULT_TYPE;
        generator = TimeLimitGeneratorFactory.create(type);
        setBtnClickedListener(v -> {
            AntiAddictionCallback callback = AntiAddictionSdk.getInstance().getAntiAddictionCallback();
            if (callback != null) {
                callback.onTouristTimeoutAndExitApp();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected String getContentString() {
        return generator.getContent(getContext());
    }

    @Override
    protected String getBtnString() {
        String string = getString(R.string.module_anti_addiction_common_btn_confirm);
        // For example, typeNewLimit yields the confirm-and-exit text. typeHoliday and
        // typeNormalDay return 0, so the common confirm text stays.
        int btnRes = generator.getButtonTextRes();
        if (btnRes != RES_DEFAULT) {
            string = getString(btnRes);
        }
        return string;
    }
}
