/*
 * Holds a deferred doubling action for an opened game red packet, keeping the packet's ids and the
 * coin amount that was already multiplied. doRequest asks GameRewardController to double the
 * packet, then reports the stored amount on success, or the failure message, to the given listener
 * when that listener is non-null.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.bqgame.controller;

import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.base.common.ad.IDoubleListener;
import com.obraren.sceneadsdk.base.common.ad.IGeneralDialogDoubleRequest;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;

public class BqDoubleRequest implements IGeneralDialogDoubleRequest {
    private String mRedPacketBusinessId;
    private String mRedPacketId;
    /**
     * Coin total reported on success; it comes from the constructor, not from the doubling
     * response.
     */
    private int mFinialCoin;

    public BqDoubleRequest(String businessId, String redPacketId, int finalCoin) {
        this.mRedPacketBusinessId = businessId;
        this.mRedPacketId = redPacketId;
        this.mFinialCoin = finalCoin;
    }

    @Override
    public void doRequest(IDoubleListener doubleListener) {
        GameRewardController.getInstance()
                .doubleRedPacket(mRedPacketBusinessId, mRedPacketId, new ICommonRequestListener<BaoQuGameResponse>() {
                    @Override
                    public void onSuccess(BaoQuGameResponse response) {
                        if (doubleListener != null) {
                            doubleListener.onSuccess(mFinialCoin);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (doubleListener != null) {
                            doubleListener.onFail(msg);
                        }
                    }
                });
    }
}
