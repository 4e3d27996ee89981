/*
 * Mutable record of one ad request's life (config result, chosen ad source, bid, timing and
 * creative content) that the reporter reads to build each cache event. Setters store raw
 * millisecond timestamps, and the duration getters turn them into the take values: request time
 * runs from start to finish, impression time from finish to impression, and click, reward and
 * close times from impression to the moment of the call. A zero timestamp means not yet recorded,
 * and the durations then come out as 0 rather than negative. The cache-prefixed and
 * current-prefixed fields are read only by the unit request event.
 */
package unnamed;

public class AdRequestBean extends AdPositionBean {

    /**
     * 属性值，1
     */
    public static final String VALUE_ONE = "1";
    /**
     * 属性值，0
     */
    public static final String VALUE_ZERO = "0";
    /**
     * 属性值，2
     */
    public static final String VALUE_TWO = "2";

    /**
     * 属性值，1
     */
    public static final String VALUE_ONE_ALT = "1";
    /**
     * 属性值，0
     */
    public static final String VALUE_ZERO_ALT = "0";


    // ---------------------------------------------------- 【缓存广告上报】个性化字段 start----------------------------------------------------
    private String cachePlacementId;

    private String cacheSourceId;

    /**
     * Sent as cache_placement_ecpm; it is 0.0 when unset, since double fields default to zero.
     */
    private double cachePlacementEcpm;

    private String cachePlacementPriority;

    private String currentPlacementId;

    private String currentSourceId;

    /**
     * Sent as current_placement_ecpm, with the same 0.0 default as the cache value.
     */
    private double currentPlacementEcpm;

    private String currentPlacementPriority;

    /**
     * Reported as cache_take only when greater than 0, so leaving it at 0 omits the key entirely.
     */
    private long cacheTake;

    public String getCachePlacementId() {
        return cachePlacementId;
    }

    public void setCachePlacementId(String cachePlacementId) {
        this.cachePlacementId = cachePlacementId;
    }

    public String getCacheSourceId() {
        return cacheSourceId;
    }

    public void setCacheSourceId(String cacheSourceId) {
        this.cacheSourceId = cacheSourceId;
    }

    public double getCachePlacementEcpm() {
        return cachePlacementEcpm;
    }

    public void setCachePlacementEcpm(double cachePlacementEcpm) {
        this.cachePlacementEcpm = cachePlacementEcpm;
    }

    public String getCachePlacementPriority() {
        return cachePlacementPriority;
    }

    public void setCachePlacementPriority(String cachePlacementPriority) {
        this.cachePlacementPriority = cachePlacementPriority;
    }

    public String getCurrentPlacementId() {
        return currentPlacementId;
    }

    public void setCurrentPlacementId(String currentPlacementId) {
        this.currentPlacementId = currentPlacementId;
    }

    public String getCurrentSourceId() {
        return currentSourceId;
    }

    public void setCurrentSourceId(String currentSourceId) {
        this.currentSourceId = currentSourceId;
    }

    public double getCurrentPlacementEcpm() {
        return currentPlacementEcpm;
    }

    public void setCurrentPlacementEcpm(double currentPlacementEcpm) {
        this.currentPlacementEcpm = currentPlacementEcpm;
    }

    public String getCurrentPlacementPriority() {
        return currentPlacementPriority;
    }

    public void setCurrentPlacementPriority(String currentPlacementPriority) {
        this.currentPlacementPriority = currentPlacementPriority;
    }

    public long getCacheTake() {
        return cacheTake;
    }

    public void setCacheTake(long cacheTake) {
        this.cacheTake = cacheTake;
    }

    /**
     * Milliseconds from request start to request finish. Example: start 1000 and finish 1350 give
     * 350; start 1000 with finish still 0 gives max(0, -1000) = 0.
     */
    public long getRequestDuration() {
        // A start of 0 means the request was never timed, so 0 is returned instead of a
        // meaningless difference.
        if (startRequestTime <= 0) {
            return 0;
        }
        return Math.max(0, finishRequestTime - startRequestTime);
    }

    /**
     * Milliseconds from request finish to impression. Example: finish 1350 and impression 4000
     * give 2650; with impression still 0, the difference -1350 is clamped to 0.
     */
    public long getImpressionDuration() {
        if (finishRequestTime <= 0) {
            return 0;
        }
        return Math.max(0, impressionTime - finishRequestTime);
    }

    /**
     * Measures from impression to now with System.currentTimeMillis, so the result depends on when
     * it is called, and the stored timestamps must be wall-clock milliseconds to compare. Example:
     * impression 4000 and now 9000 give 5000.
     */
    public long getClickDuration() {
        if (impressionTime <= 0) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - impressionTime);
    }

    /**
     * Same computation as getClickDuration; the reporter uses it as the take of the rewarded
     * event.
     */
    public long getRewardedDuration() {
        if (impressionTime <= 0) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - impressionTime);
    }

    /**
     * Same computation as getClickDuration, used as the take of the rewarded-close event.
     */
    public long getRewardedCloseDuration() {
        if (impressionTime <= 0) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - impressionTime);
    }

    /**
     * Same computation as getClickDuration, used as the take of the close event.
     */
    public long getCloseDuration() {
        if (impressionTime <= 0) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - impressionTime);
    }
    // ---------------------------------------------------- 【缓存广告上报】个性化字段 end----------------------------------------------------


    /**
     * 广告类型名称
     */
    private String adTypeName;

    /**
     * Sent as stg_type and stg_id with the config and unit events and with every source-level
     * event.
     */
    private String stgType;
    private String stgId;

    /**
     * Sent as config_result_code by the position and config request events; the message below goes
     * only with the config request.
     */
    private int configResultCode;
    private String configResultMessage;
    /**
     * 开始请求时间戳，毫秒
     */
    private long startRequestTime;
    /**
     * 结束请求时间戳，毫秒
     */
    private long finishRequestTime;
    /**
     * 广告展示的时间戳，毫秒
     */
    private long impressionTime;
    /**
     * 广告源ID
     */
    private String sourceId;
    /**
     * 广告单元ID
     */
    private String placementId;
    /**
     * 聚合平台
     */
    private String mediation;
    /**
     * 聚合平台广告单元ID
     */
    private String mediationId;
    /**
     * 广告类型
     */
    private int adType;
    /**
     * 广告展现形式
     */
    private String adStyle;
    /**
     * 广告模式
     */
    private String adMode;
    /**
     * 优先级
     */
    private String priority;
    /**
     * 权重
     */
    private int weight;
    /**
     * 广告有效出价
     */
    private double ecpm;
    /**
     * 展示类型
     */
    private String impressionType;
    /**
     * 第几次展示此广告源
     */
    private int impressionOrder;
    /**
     * 最优等待时长，-1 为未设置
     */
    private long bestWaiting = -1;
    /**
     * 成功填充个数
     */
    private int fillCount;
    /**
     * 广告单元唯一标志
     */
    private int unitRequestNum;
    /**
     * 广告单元类型
     */
    private String unitRequestType;

    //========================= 广告内容
    /**
     * 广告主
     */
    private String advertiser;
    /**
     * 广告标题
     */
    private String headline;
    /**
     * 广告描述
     */
    private String summary;
    /**
     * icon图片
     */
    private String iconUrl;
    /**
     * banner图
     */
    private String bannerUrl;


    /**
     * -1 is the unset sentinel: source-level events omit best_waiting for it, while the unit
     * request event sends the value as-is, including -1.
     */
    public long getBestWaiting() {
        return bestWaiting;
    }

    public void setBestWaiting(long bestWaiting) {
        this.bestWaiting = bestWaiting;
    }

    /**
     * Only the unit request event sends this, as fill_count.
     */
    public int getFillCount() {
        return fillCount;
    }

    public void setFillCount(int fillCount) {
        this.fillCount = fillCount;
    }

    /**
     * Sent by the unit request, click, rewarded, rewarded-close and close events.
     */
    public int getUnitRequestNum() {
        return unitRequestNum;
    }

    public void setUnitRequestNum(int unitRequestNum) {
        this.unitRequestNum = unitRequestNum;
    }

    public String getUnitRequestType() {
        return unitRequestType;
    }

    public void setUnitRequestType(String unitRequestType) {
        this.unitRequestType = unitRequestType;
    }

    /**
     * Only the impression event reads this, as impression_order.
     */
    public int getImpressionOrder() {
        return impressionOrder;
    }

    public void setImpressionOrder(int impressionOrder) {
        this.impressionOrder = impressionOrder;
    }

    public String getImpressionType() {
        return impressionType;
    }

    public void setImpressionType(String impressionType) {
        this.impressionType = impressionType;
    }

    /**
     * Sent as ad_ecpm_number by the unit request and all source-level events.
     */
    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAdMode() {
        return adMode;
    }

    public void setAdMode(String adMode) {
        this.adMode = adMode;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    /**
     * Always sent as ad_type, while adTypeName is added only when non-empty.
     */
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getMediationId() {
        return mediationId;
    }

    public void setMediationId(String mediationId) {
        this.mediationId = mediationId;
    }

    public String getMediation() {
        return mediation;
    }

    public void setMediation(String mediation) {
        this.mediation = mediation;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public long getImpressionTime() {
        return impressionTime;
    }

    /**
     * Setting this starts the clock for the click, reward and close durations and ends the
     * impression duration; until then those getters return 0.
     */
    public void setImpressionTime(long impressionTime) {
        this.impressionTime = impressionTime;
    }

    public long getFinishRequestTime() {
        return finishRequestTime;
    }

    /**
     * Serves both as the end of the request duration and as the start of the impression duration.
     */
    public void setFinishRequestTime(long finishRequestTime) {
        this.finishRequestTime = finishRequestTime;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    /**
     * Must be set for getRequestDuration to return anything but 0.
     */
    public void setStartRequestTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
    }

    public String getStgType() {
        return stgType;
    }

    public void setStgType(String stgType) {
        this.stgType = stgType;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public int getConfigResultCode() {
        return configResultCode;
    }

    public void setConfigResultCode(int configResultCode) {
        this.configResultCode = configResultCode;
    }

    public String getConfigResultMessage() {
        return configResultMessage;
    }

    public void setConfigResultMessage(String configResultMessage) {
        this.configResultMessage = configResultMessage;
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    /**
     * The content fields from here on are each omitted from source-level events when null or
     * empty.
     */
    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
