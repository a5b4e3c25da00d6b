/*
 * Callback told whether every watched EditText currently holds text.
 */
package com.torrenix.doctor.module.uc.BtnEtCheck;

public interface IEditTextChangeListener {

    void textChange(boolean isFull);

}
