/*
 * A title and value pair carried in a custom chat message, with isCreate held as a string.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

public class IMCustomMessageBean implements Serializable {


    /**
     * title : 问诊方式
     * value : 线上文字问诊
     * isCreate :
     */

    public String title;
    public String value;
    public String isCreate;

}
