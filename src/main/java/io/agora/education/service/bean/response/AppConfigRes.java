/*
 * App configuration payload; multiLanguage maps a string key to a table of integer keys and text
 * values.
 */
package io.agora.education.service.bean.response;

import java.io.Serializable;
import java.util.Map;

public class AppConfigRes implements Serializable {
    public String appId;
    public String customerId;
    public String customerCer;
    /**
     * ai直播多语言包
     */
    public Map<String,Map<Integer,String>> multiLanguage;
}
