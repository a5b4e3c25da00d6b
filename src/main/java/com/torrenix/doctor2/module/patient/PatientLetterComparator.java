/*
 * Orders Patient objects by their getLetters() string for a letter-indexed patient list. Apart
 * from the two special markers, plain String.compareTo decides, so "A" before "B" gives a negative
 * result.
 */
package com.torrenix.doctor2.module.patient;

import com.torrenix.basics.roomDB.Patient;

import java.util.Comparator;

public class PatientLetterComparator implements Comparator<Patient> {
    @Override
    public int compare(Patient lhs, Patient rhs) {
        // "@" 排在最前，"#" 排在最后，其余按字母排序

        if (lhs.getLetters().equals(rhs.getLetters())) {
            // Equal strings are handled first, so two "@" or two "#" entries compare as 0.
            return 0;
        } else if (lhs.getLetters().equals("@")
                || rhs.getLetters().equals("#")) {
            return -1;
        } else if (lhs.getLetters().equals("#")
                || rhs.getLetters().equals("@")) {
            return 1;
        } else {
            return lhs.getLetters().compareTo(rhs.getLetters());
        }
    }
}
