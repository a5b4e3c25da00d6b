/*
 * Write-only request body of paging and filter values. The int fields stay 0 and roleId stays null
 * until their setters are called.
 */
package com.torrenix.doctor2.module.work.message.bean;

/**
 * Body of queryAppMessagePage.
 */
public class AppMessageRequest {
    private int pageNo;
    private int pageSize;
    private String roleId;
    private int category;

    public void setPageNo(int pageNo) { this.pageNo = pageNo; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setCategory(int category) { this.category = category; }
}
