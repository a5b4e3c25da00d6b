/*
 * Data for reviewing a prescription: a question with its conclusions, two string lists, and the
 * drugs under review. Each conclusion entry groups the conclusion itself with its subject and item
 * lists. The nested types only hold parsed values and have no behaviour.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点评处方数据
 */
public class EvaluationBean implements Serializable {

    public QuestionDTOBean questionDTO;
    public List<String> bzList;
    public List<String> notList;
    public List<DrugListBean> drugList;

    public static class QuestionDTOBean {

        /**
         * Declared as Object, so these can hold any parsed value and need a type check before they
         * are cast or read.
         */
        public Object questionId;
        public int type;
        public Object answerList;
        public Object question;
        public Object questionType;
        /**
         * Each entry pairs one conclusion with the subjects and items listed under it.
         */
        public List<ConclusionDTOListBean> conclusionDTOList;


        public static class ConclusionDTOListBean {

            public ConclusionBean conclusion;
            public List<SubjectListBean> subjectList;
            public List<ItemListBean> itemList;


            public static class SubjectListBean {

                public String code;
                public String age;
                public String code2;
                public String code3;
                public String subject;


            }

            public static class ItemListBean {


                public long id;
                public String cretime;
                public String desc1;
                public String updtime;
                public String updator;

            }

            /**
             * Timing is split between an int conWhen and an untyped conWhen2, so the two need
             * different handling when read.
             */
            public static class ConclusionBean {


                public String age;
                public String conWhat;
                public int conWhen;
                public Object conWhen2;
                public String conWho;
                public String conclusion;
                public String conclusion2;
                public String cretime;
                public String expert;
                public String expl;
                public long id;
                public int information;
                public String items;
                public String lay;
                public int silent;
                public String subjects;
                public String updator;
                public String updtime;

            }
        }

    }

    /**
     * One drug under review, identified by id, goodsNo and barCode, with amount as a whole number
     * and drugType as an int code.
     */
    public static class DrugListBean {

        public String totalDosageUnit;
        public int drugType;
        public int id;
        public String drugName;
        public String specification;
        public String goodsNo;
        public String manufacturer;
        public String picUrl;
        public String barCode;
        public int amount;
    }
}
