/*
 * Shows a guide dialog with a single picture described by an SdhBaseBean passed as JSON in the
 * arguments under GUILD_DATA. onCreate parses the bean and logs a view event, onViewCreated wires
 * the close and picture clicks and loads the picture with Glide, and a picture click routes the
 * bean's action JSON and logs a click. Each dismiss with a parsed bean increments a per-bean show
 * counter and records the time in the dialog preferences.
 */
package com.quavafen.link.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseDialogFragment;
import com.quavafen.base.bean.SdhBaseBean;
import com.quavafen.base.statistics.StatisticsUitls;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.link.R;
import com.quavafen.link.router.ActionRouter;

/**
 * 首页引导弹框
 */

public class GuildDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String GUILD_DATA = "GuildData";
    public static final String GUILD_SHOW = "GuildShow";
    private ImageView mPicIv;

    private SdhBaseBean sdhBaseBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; a missing or empty GUILD_DATA
        // string leaves the bean null.
        String data = getArguments().getString(GUILD_DATA, "");
        if (!TextUtils.isEmpty(data)) {
            sdhBaseBean = GsonUtil.fromJson(data, SdhBaseBean.class);
        }
        // With no bean, the dialog dismisses itself before any statistics are sent.
        if (sdhBaseBean == null) {
            dismiss();
            return;
        }
        StatisticsUitls.tongJiView("tab_pop", sdhBaseBean.getId(), sdhBaseBean.getListPositon(),
                sdhBaseBean.getTitle(), sdhBaseBean.getId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
    }

    private void initWindow() {
        getDialog().getWindow().setWindowAnimations(R.style.dialogGuildAnim);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guild, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sdh_guild_close).setOnClickListener(this);
        // Back presses and outside taps don't close the dialog, so the close icon and the picture
        // are the two views that dismiss it.
        setCancelable(false);

        mPicIv = view.findViewById(R.id.sdh_guild_pic);
        mPicIv.setOnClickListener(this);

        // Keeps the Glide load from running against a bean that was never parsed.
        if (sdhBaseBean == null) {
            dismiss();
            return;
        }

        com.bumptech.glide.Glide.with(this).load(sdhBaseBean.getImgurl()).into(mPicIv);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click on the close icon skips routing and logging and only dismisses.
        if (v.getId() == R.id.sdh_guild_pic) {
            new ActionRouter(getActivity()).route(sdhBaseBean.getAction_json_str());
            StatisticsUitls.tongJiClick("tab_pop", sdhBaseBean.getId(), sdhBaseBean.getListPositon(),
                    sdhBaseBean.getTitle(), sdhBaseBean.getId());
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Example: with id "7", the first dismissal reads guideNum7 as 0, writes 1 and stores the
        // current time under guideInter7; the next dismissal writes 2.
        if (sdhBaseBean != null) {
            PreferencesManager manager = PreferencesManager.getDialogPreference(ContextUtil.get().getContext());
            int showTime = manager.getInt("guideNum".concat(sdhBaseBean.getId()), 0);
            showTime++;
            manager.putInt("guideNum".concat(sdhBaseBean.getId()), showTime);
            manager.putLong("guideInter".concat(sdhBaseBean.getId()), System.currentTimeMillis());
            manager.commit();
        }

    }
}
