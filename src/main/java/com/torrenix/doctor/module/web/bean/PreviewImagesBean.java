/*
 * Serializable holder for a list of image strings and the index of the one selected for preview.
 */
package com.torrenix.doctor.module.web.bean;

import java.io.Serializable;
import java.util.List;

public class PreviewImagesBean implements Serializable {

        public static final String TAG    = PreviewImagesBean.class.getSimpleName();
        public              int    previewImageSelectIndex;
        public              List<String> previewImagesArray;


}
