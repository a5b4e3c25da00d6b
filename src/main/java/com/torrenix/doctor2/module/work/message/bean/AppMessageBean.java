/*
 * Holds a list of in-app message rows, each with its category, title, text, date, link, image and
 * read flag as plain strings. getData returns the list field itself, which is null unless set.
 */
package com.torrenix.doctor2.module.work.message.bean;

import java.util.List;

/**
 * A page of in-app messages (queryAppMessagePage): one row per category, or the messages of one
 * category.
 */
public class AppMessageBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        /**
         * Compared as a string against the category filter in
         * WorkViewModel.loadUnreadMessageCount; an empty filter there matches every category.
         */
        private String category;
        private String categoryName;
        private String imageUrl;
        private String stationTitle;
        private String messageContext;
        private String messageDate;
        private String messageUrl;
        /** "0" means unread. */
        private String messageHaveRead;

        public String getCategory() { return category; }

        public String getCategoryName() { return categoryName; }

        public String getImageUrl() { return imageUrl; }

        public String getStationTitle() { return stationTitle; }

        public String getMessageContext() { return messageContext; }

        public String getMessageDate() { return messageDate; }

        public String getMessageUrl() { return messageUrl; }

        public String getMessageHaveRead() { return messageHaveRead; }
    }
}
