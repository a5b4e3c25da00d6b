/*
 * Holds one user's uid, which starts at 0 until a value is assigned.
 */
package io.agora.education.service.bean.response;

import java.io.Serializable;

public class JoinRoomUser implements Serializable {

    public int uid =0;
}
