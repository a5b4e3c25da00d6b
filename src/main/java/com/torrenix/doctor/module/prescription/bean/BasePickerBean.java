/*
 * Common base for picker and list entries that meets the picker library's text contract, the local
 * PickerViewData contract and the adapter's multi-item contract at once, returning empty strings
 * by default so subclasses override only the texts they show.
 */
package com.torrenix.doctor.module.prescription.bean;

import com.torrenix.library.adapter.base.entity.MultiItemEntity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class BasePickerBean implements IPickerViewData, PickerViewData, MultiItemEntity, Serializable {


    public final static int SINGLETYPE=0;
    public final static int SINGLEDOUBLETYPE=1;
    public final static int DOUBLETYPE=2;
    public final static int DOUBLETYPELEFT=3;
    public final static int DOUBLETYPERIGHT=4;
    public final static int SINGTHIRDETYPE=5;

    /**
     * Selection flag, false until a caller sets it; nothing in this class changes it.
     */
    public boolean isCheck=false;

    public int fieldType=SINGLETYPE;
    @Override
    public String getLabel() {

        return "";
    }

    @Override
    public String getPickerViewText() {
        return "";
    }

    @Override
    public String getSubLabel() {
        return "";
    }

    @Override
    public String getThirdLabel() {
        return "";
    }

    @Override
    public int getItemType() {
        return fieldType;
    }

    @Override
    public String getItemTag() {
        return "";
    }
}
