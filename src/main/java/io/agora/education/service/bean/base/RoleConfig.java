package io.agora.education.service.bean.base;

import java.io.Serializable;

/**
 * Per-role settings of a classroom group; none are filled in by this app.
 */
public class RoleConfig implements Serializable {
}
