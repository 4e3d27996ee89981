/*
 * Lombok @Data bean that bundles the inputs for loading one stratified ad group: target worker,
 * layer priority, position id and type, group id, session id, optional listener, context and
 * worker params; @Data generates the accessors.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

import lombok.Data;

@Data
public class ParameterAdLoaderStratifyGroup {

    public ParameterAdLoaderStratifyGroup() {
    }

    private AdWorker targetWorker;  // 目标Worker
    private int priorityS;  // stsGroup层级
    private String adPositionID;  // 广告位id
    private @Nullable IAdListener listener;  // 回调函数
    private Context context;
    private AdWorkerParams adWorkerParams;
    private String stgId;  // 分层组ID
    private int adPositionType;  // 广告位类型
    private String sessionId;  // 会话标识id
}
