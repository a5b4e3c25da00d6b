/*
 * Serializable holder for an agent's mobile number and name, both plain strings.
 */
package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;

public class DoctorAgentInfo implements Serializable {
    public String mobile;
    public String name;
}
