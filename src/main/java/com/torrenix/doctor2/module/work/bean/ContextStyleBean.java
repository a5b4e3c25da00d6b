package com.torrenix.doctor2.module.work.bean;

/**
 * One coloured range of a notice text: hex colour without "#", start and inclusive end index.
 */
public class ContextStyleBean {
    private String color;
    private int startIndex;
    private int endIndex;

    public String getColor() { return color; }

    public int getStartIndex() { return startIndex; }

    public int getEndIndex() { return endIndex; }
}
