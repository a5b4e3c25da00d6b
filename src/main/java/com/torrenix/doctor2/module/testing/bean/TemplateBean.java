/*
 * Describes one row of the form. Every value, including flags and numbers, is a String, so callers
 * compare text such as type "2" with keyboardType "1". Everything except value is fixed at
 * construction, and value is the only field changed afterwards.
 */
package com.torrenix.doctor2.module.testing.bean;

/**
 * One input row of a test-form template. type: "0" text, "1" two-option choice, "2" keyboard
 * input (keyboardType "0" text, "1" digits, "2" decimal), "3" drop-down, "4" date; targetValue
 * holds the options as JSON.
 */
public class TemplateBean {
    private String isRequired;
    private String isEdit;
    private String keyboardType;
    /**
     * A number held as text, so it must be parsed before use.
     */
    private String maxNum;
    private String targetName;
    private String targetValue;
    private String type;
    private String value;

    /**
     * All eight parameters are Strings in field order, so the compiler cannot catch arguments
     * passed in the wrong order.
     */
    public TemplateBean(String isRequired, String isEdit, String keyboardType, String maxNum, String targetName,
                        String targetValue, String type, String value) {
        this.isRequired = isRequired;
        this.isEdit = isEdit;
        this.keyboardType = keyboardType;
        this.maxNum = maxNum;
        this.targetName = targetName;
        this.targetValue = targetValue;
        this.type = type;
        this.value = value;
    }

    public String getIsRequired() { return isRequired; }

    public String getIsEdit() { return isEdit; }

    public String getKeyboardType() { return keyboardType; }

    public String getMaxNum() { return maxNum; }

    public String getTargetName() { return targetName; }

    public String getTargetValue() { return targetValue; }

    public String getType() { return type; }

    public String getValue() { return value; }

    /**
     * The only setter: it replaces the row's current value.
     */
    public void setValue(String value) { this.value = value; }
}
