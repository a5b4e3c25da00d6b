/*
 * Serializable pair of strings holding a global event's name and its value.
 */
package com.torrenix.doctor.module.web.bean;

import java.io.Serializable;

public class JSEventBean  implements Serializable {
    /**
     *全局事件名
     */
    public String eventName;
    /**
     * 全局事件传值
     */
    public String  eventValue;
}
