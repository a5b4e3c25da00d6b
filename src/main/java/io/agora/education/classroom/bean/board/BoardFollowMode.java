/*
 * Int constants for board follow mode: 1 follows, 0 does not.
 */
package io.agora.education.classroom.bean.board;

import java.io.Serializable;

public class BoardFollowMode implements Serializable {

    public static int FOLLOW = 1;

    public static int NOFOLLOW = 0;

}
