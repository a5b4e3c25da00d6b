package com.torrenix.doctor.module.prescription.bean;

/** 自定义接口，返回Item显示的内容
 * Interface with picker methods.
 */
public interface PickerViewData {

    String getLabel();

    String getSubLabel();

    String getItemTag();

    String getThirdLabel();

}
