/*
 * Picker row holding an id, a label and an optional sub-label; its row type comes from the
 * constructor and is reported by getItemType, and each text getter turns a null or empty field
 * into an empty string.
 */
package com.torrenix.doctor.module.prescription.bean;

import android.text.TextUtils;

/**
 * desc   : 单选类
 */
public class ActionSheetBean extends BasePickerBean {

    /**
     * These constants repeat the values declared in BasePickerBean and hide them inside this
     * class, so either set compares equal.
     */
    public final static int SINGLETYPE=0;
    public final static int SINGLEDOUBLETYPE=1;
    public final static int DOUBLETYPE=2;
    public final static int DOUBLETYPELEFT=3;
    public final static int DOUBLETYPERIGHT=4;

    public int id;

    public String label;

    public String subLabel;



    public ActionSheetBean(int type){
        this.fieldType=type;
    }

    public ActionSheetBean(){

        this.fieldType=SINGLETYPE;
    }


    @Override
    public int getItemType() {
        return fieldType;
    }

    @Override
    public String getLabel() {
        return !TextUtils.isEmpty(label)?label:"";
    }


    @Override
    public String getPickerViewText() {

        return !TextUtils.isEmpty(label)?label:"";
    }

    @Override
    public String getSubLabel() {
        return !TextUtils.isEmpty(subLabel)?subLabel:"";
    }
}
