/*
 * Serializable holder for one refusal reason option. It carries a Chinese label, an English value
 * and any free text the user typed. Two flags mark whether this is the "other" entry and whether
 * it is selected, and all fields are reached only through getters and setters.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 申请代处方取消原因
 */
public class RefuseReasonBean implements Serializable{

    private String cnName;// 中文值
    private String enValue;// 英文值
    private String customInput;// 自定义输入内容
    /**
     * The getter isOther and the setter setOther read and write this field.
     */
    private boolean isOther;// 是否是别的原因
    private boolean isCheck;// 是否选中

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnValue() {
        return enValue;
    }

    public void setEnValue(String enValue) {
        this.enValue = enValue;
    }

    public boolean isOther() {
        return isOther;
    }

    public void setOther(boolean other) {
        isOther = other;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getCustomInput() {
        return customInput;
    }

    public void setCustomInput(String customInput) {
        this.customInput = customInput;
    }
}
