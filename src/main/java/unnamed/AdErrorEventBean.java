/*
 * Error-event payload that adds ad position ID, error text and error type to AdErrorEventBase;
 * fastjson writes them under snake_case keys.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AdErrorEventBean extends AdErrorEventBase {

    /**
     * 广告位ID
     */
    @JSONField(name = "adpos_id")
    public String adposId;

    /**
     * 出错信息
     */
    @JSONField(name = "result_info")
    public String resultInfo;

    /**
     * 错误类型
     */
    @JSONField(name = "error_type")
    public String errorType;

}
