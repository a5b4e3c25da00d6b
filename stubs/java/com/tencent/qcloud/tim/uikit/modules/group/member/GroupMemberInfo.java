// Stand-in for TUIKit: a group member (the stand-in knows no member details).
package com.tencent.qcloud.tim.uikit.modules.group.member;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
}
