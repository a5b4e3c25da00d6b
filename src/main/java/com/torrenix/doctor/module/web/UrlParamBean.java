/*
 * Appends this bean's public fields to a URL as parameters, with only userId taken from the
 * logged-in user; businessId and storeId stay empty strings.
 */
package com.torrenix.doctor.module.web;

import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.library.utils.UrlUtils2;
import com.torrenix.library.utils.log.Logger;

import java.io.Serializable;

public class UrlParamBean implements Serializable {
        public String businessId = "";
        public String userId     = "";
        public String storeId    = "";

        public static String pingUrlParam(String url) {
            UrlParamBean param = new UrlParamBean();
            // The user lookup sits outside the try, so an exception there is not turned into the
            // empty result.
            UserBean     user  = UserManager.getInstance().getUser();
            param.userId = user.userId + "";
            try {
                String result = UrlUtils2.appendObjectFields(url, param);
                Logger.getLogger("urlPair").info(result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while appending yields an empty string instead of a URL.
                return "";
            }

        }
    }
