/*
 * Holds the open-task result: a count and a list of task entries, each reduced here to its text
 * content. The outer class only nests DataBean.
 */
package com.torrenix.doctor2.module.work.bean;

import java.util.List;

/**
 * The doctor's open to-do tasks (queryInitTaskInfo).
 */
public class TaskInfoListBean {

    public static class DataBean {
        private Integer resultCount;
        private List<TaskInfoRespDTOListBean> taskInfoRespDTOList;

        public Integer getResultCount() { return resultCount; }

        public List<TaskInfoRespDTOListBean> getTaskInfoRespDTOList() { return taskInfoRespDTOList; }

        public static class TaskInfoRespDTOListBean {
            private String taskContent;

            public String getTaskContent() { return taskContent; }
        }
    }
}
