/*
 * Abstract holder for an ad position's identifiers and descriptive fields, read by the statistics
 * reporter to fill the position part of every cache report except the position request. It has no
 * logic, only getters and setters with no validation, so null strings and a zero type pass through
 * unchanged.
 */
package unnamed;

public abstract class AdPositionBean {
    /**
     * 内容ID
     */
    private String contentId;
    /**
     * 广告ID
     */
    private String adposId;

    /**
     * v_adpos_id 对应的广告位ID
     */
    private String vAdposId;

    /**
     * 广告名称
     */
    private String adposName;

    /**
     * 附加字段
     */
    private String adposExtra;

    /**
     * 广告样式/广告类型
     */
    private int adPosType;

    /**
     * 本地广告位ID
     */
    private String adposDbId;

    /**
     * Sent as ad_pos_type; stays 0 when never set.
     */
    public int getAdPosType() {
        return adPosType;
    }

    public void setAdPosType(int adPosType) {
        this.adPosType = adPosType;
    }

    public String getAdposDbId() {
        return adposDbId;
    }

    public void setAdposDbId(String adposDbId) {
        this.adposDbId = adposDbId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAdposId() {
        return adposId;
    }

    public void setAdposId(String adposId) {
        this.adposId = adposId;
    }

    /**
     * May be null or empty; the reporter then sends adposId under the v_adpos_id key instead.
     */
    public String getVAdposId() {
        return vAdposId;
    }

    public void setVAdposId(String vAdposId) {
        this.vAdposId = vAdposId;
    }

    public String getAdposName() {
        return adposName;
    }

    public void setAdposName(String adposName) {
        this.adposName = adposName;
    }

    /**
     * The reporter sends this value as session_id, not under an extra-field key.
     */
    public String getAdposExtra() {
        return adposExtra;
    }

    public void setAdposExtra(String adposExtra) {
        this.adposExtra = adposExtra;
    }
}
