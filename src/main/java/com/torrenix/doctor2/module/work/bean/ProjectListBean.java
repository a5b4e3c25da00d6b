/*
 * A public list of project entries, each carrying an icon, FloorExtend, full and short names, id
 * and red-dot flag, all public fields with no accessors.
 */
package com.torrenix.doctor2.module.work.bean;

import com.torrenix.doctor2.module.comm.bean.FloorExtend;

import java.io.Serializable;
import java.util.List;

public class ProjectListBean implements Serializable {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String entranceIcon;
        public FloorExtend extend;
        public String projectName;
        public String shortName;
        public String id;
        public boolean showRedDot;
    }

}
