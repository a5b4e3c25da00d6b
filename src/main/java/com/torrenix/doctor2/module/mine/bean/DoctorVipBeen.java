/*
 * Carries a doctor's membership level, score, validity period, benefits and the score needed for
 * each level, as public fields. Most numeric-looking values are held as strings.
 */
package com.torrenix.doctor2.module.mine.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorVipBeen implements Serializable {

    public int level;

    public String levelName;

    public String levelMessage;

    public String picUrl;

    public String score;

    public String nextLevelName;

    public String nextLevelScore;

    public String levelEndScore;

    public String effectStartTime;

    public String effectEndTime;

    public boolean newLevelFlag;

    public String gvm;
    public String gvmTage;

    public String schedule;

    public String margin;

    /**
     * May be null if the response omits it, so callers must check it before iterating.
     */
    public List<Benefit> benefitList;

    public List<String> rotationBenefits;

    public List<ScoreLevel> levelScoreList;

    /**
     * Benefit and ScoreLevel are inner, non-static classes. Each instance holds a reference to an
     * enclosing DoctorVipBeen, so one can only be created from an outer instance, and serializing
     * one also serializes its outer object.
     */
    public class Benefit implements Serializable{
        public int id;
        public String name;
        public String benefitDesc;
        public String benefitIcon;
        public boolean achieveFlag;
        public boolean newTipFlag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * startScore is an int here, while the outer class keeps its scores as strings.
     */
    public class ScoreLevel implements Serializable {
        public int level;
        public String levelName;
        public int startScore;
        public boolean achieveFlag;
    }
}
