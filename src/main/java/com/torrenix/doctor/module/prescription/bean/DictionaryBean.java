/*
 * Wraps a list of dictionary entries under body, where each entry is a picker item whose label and
 * picker text are both its cnName, or an empty string when cnName is null or empty.
 */
package com.torrenix.doctor.module.prescription.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DictionaryBean implements Serializable {

    public BodyBean body;

    public static class BodyBean implements Serializable {
        public List<DictListBean> dictList;

        /**
         * Sub-label, third label and tag stay at the empty defaults of BasePickerBean.
         */
        public static class DictListBean extends BasePickerBean implements Serializable {

            public long id;
            public String gmtCreate;
            public String gmtUpdate;
            public int sort;
            public int type;
            public String cnName;
            public String enValue;

            @Override
            public String getLabel() {
                return !TextUtils.isEmpty(cnName)?cnName:"";
            }

            @Override
            public String getPickerViewText() {
                return !TextUtils.isEmpty(cnName)?cnName:"";
            }
        }
    }
}
