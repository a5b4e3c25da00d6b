/*
 * Holds one page of MeetingInfo items in records. The paging counters total, size, current and
 * pages sit beside the orders list and the query flags.
 */
package com.torrenix.doctor2.module.education.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingListInfo implements Serializable {
    public List<MeetingInfo> records;
    public int total;
    public int size;
    public int current;
    public List<Object> orders;
    public boolean optimizeCountSql;
    public boolean hitCount;
    public int countId;
    public int maxLimit;
    public int searchCount;
    public int pages;

}
