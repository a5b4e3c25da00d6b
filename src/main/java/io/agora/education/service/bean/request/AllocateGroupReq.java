/*
 * Request payload with a group member limit that defaults to 4 and a role config that may be null.
 */
package io.agora.education.service.bean.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.agora.education.service.bean.base.RoleConfig;

import java.io.Serializable;

public class AllocateGroupReq implements Serializable {
    @NonNull
    private int memberLimit =4;
    @Nullable
    private RoleConfig roleConfig;
}
