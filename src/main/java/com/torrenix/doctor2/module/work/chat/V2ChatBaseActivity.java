package com.torrenix.doctor2.module.work.chat;

import com.torrenix.basics.base.AuthActivity;

/**
 * Base of the two chat screens: an AuthActivity, so they take part in the logout and offline
 * events, idle tracking and page tracking, while laying out their own window (no MultiActivity
 * frame or title bar).
 */
public abstract class V2ChatBaseActivity extends AuthActivity {
}
