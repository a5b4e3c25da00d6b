/*
 * Groups a floor's entries under its title. It is Serializable, so a whole floor can be written
 * out as long as its list and every item in it can be.
 */
package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One floor's title with its entries.
 */
public class ParentEntryItem implements Serializable {
    private String title;
    /**
     * Null until set.
     */
    private List<EntryItem> entryItemList;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public List<EntryItem> getEntryItemList() { return entryItemList; }

    public void setEntryItemList(List<EntryItem> entryItemList) { this.entryItemList = entryItemList; }
}
