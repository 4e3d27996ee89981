/*
 * Per-request tracking state for an ad worker, including start times, load count, unit identity
 * and unit event upload flag.
 */
package unnamed;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString.
 */
@Data
public class AdWorkerStatisticsAdBean {

    /**
     * 开始请求广告源的时间，毫秒
     */
    private long startRequestAdSourceTimeMillis;

    /**
     * 开始请求广告的时间，毫秒
     */
    private long startRequestTimeMillis;

    /**
     * 加载广告成功的个数
     */
    private int adLoadedSuccessCount;

    /**
     * 广告单元唯一标志
     */
    private int unitRequestNum;

    /**
     * 广告单元类型
     */
    private String unitRequestType;

    /**
     * 单次广告请求单元，广告单元内容
     */
    private AdRequestBean adUnitRequestBean;

    /**
     * 广告单元上传状态，true-上传，false-未上传
     */
    private boolean hasUploadAdUnitRequestEvent;
}
