/*
 * Holds two URL strings for a drug's description, one of them named as not encoded.
 */
package com.torrenix.doctor.module.prescription.bean;

public class DrugDescriptionBean {

   public String drugUrl;
   public String noEncodeUrl;
}
