/*
 * Describes one recommended task; DoctorVipTaskAdapter reads status "0" as not yet completed.
 */
package com.torrenix.doctor2.module.mine.bean;

import java.io.Serializable;

public class RecommendTask  implements Serializable {

    public String taskId;
    public String name;
    public String description;
    public String jumpType;
    public String jumpUrl;
    public String status;
    public String prizeInfo;
    public String userRewardId;
}
