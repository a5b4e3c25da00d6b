package com.torrenix.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.torrenix.file.core.FileCoreManager;

/**
 * Crash handling set up once at start: when enabled, an uncaught exception restarts the app at
 * restartActivity instead of showing the system crash dialog. This app has no crash screen, so
 * the screen and timing options are accepted and unused.
 */
public final class CaocConfig {

    private CaocConfig() {
    }

    public static final class Builder {
        private boolean enabled = true;
        private Class<? extends Activity> restartActivity;

        public static Builder create() {
            return new Builder();
        }

        public Builder backgroundMode(int mode) {
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder showErrorDetails(boolean show) {
            return this;
        }

        public Builder showRestartButton(boolean show) {
            return this;
        }

        public Builder trackActivities(boolean track) {
            return this;
        }

        public Builder minTimeBetweenCrashesMs(int ms) {
            return this;
        }

        public Builder errorDrawable(int drawableRes) {
            return this;
        }

        public Builder restartActivity(Class<? extends Activity> activity) {
            restartActivity = activity;
            return this;
        }

        public void apply() {
            if (!enabled || restartActivity == null) {
                return;
            }
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                Context context = FileCoreManager.INSTANCE.getContext();
                Intent intent = new Intent(context, restartActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                Process.killProcess(Process.myPid());
                System.exit(10);
            });
        }
    }
}
