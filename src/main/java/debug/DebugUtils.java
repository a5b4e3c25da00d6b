/*
 * Answers feature questions from two sources: the build environment in GlobalEnv and the signed-in
 * doctor's userType. userType() reads that type once from UserManager and caches it until
 * release(). inject() uses the type to pick a class from the host's @GJDelegate annotation, builds
 * it, and writes it into the host's fields by reflection; the other host methods all forward to
 * inject. release() must run when the user changes, or checks keep the earlier user's type.
 */
package debug;

import com.torrenix.annotation.GJDelegate;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.UserBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Build and account switches, and the flavour delegates: a screen marked with @GJDelegate gets the
 * delegate for the signed-in doctor's source (employ, community or LTK nurse) put into its delegate
 * fields. The source is read once per sign-in; release() forgets it.
 */
public class DebugUtils {
    public static final DebugUtils instance = new DebugUtils();
    /**
     * Null means not read yet; the first userType() call sets it and release() clears it.
     */
    private static Integer userType;

    private static int userType() {
        if (userType == null) userType = UserManager.getInstance().getUser().userType;
        return userType;
    }

    public static void release() {
        userType = null;
    }

    public static boolean isDebug() {
        return GlobalEnv.isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isRenewal() {
        return isDebug();
    }

    public static boolean isTestAccount() {
        return GlobalEnv.getEnvModel() == 0;
    }

    public static boolean isCommunityVersion() {
        return userType() == UserBean.DOCTOR_COMMUNITY;
    }

    public static boolean hasPermission() {
        return isCommunityVersion();
    }

    public static boolean isDoctorApproveEnabled() {
        return isCommunityVersion();
    }

    public static boolean isActive() {
        return userType() == UserBean.DOCTOR_EMPLOY;
    }

    public static boolean isLuTong() {
        return userType() == UserBean.DOCTOR_LTK_NURSE;
    }

    public static boolean isDebugMode() {
        return isLuTong();
    }

    public static boolean isRoleIdEnabled() {
        return isLuTong();
    }

    public static boolean isConsultMode() {
        return isLuTong();
    }

    public static boolean shouldSkipInit() {
        return isLuTong();
    }

    /** Creates the host's flavour delegate and stores it in each host field of a matching type. */
    public static void inject(Object host) {
        GJDelegate marks = host.getClass().getAnnotation(GJDelegate.class);
        if (marks == null) return;
        int type = userType();
        // Community and LTK nurse pick their own class; any other type, the employ type included,
        // falls back to employ().
        Class<?> cls = type == UserBean.DOCTOR_COMMUNITY ? marks.community()
                : type == UserBean.DOCTOR_LTK_NURSE ? marks.lutekang() : marks.employ();
        try {
            Object delegate = null;
            // Prefers a constructor taking one argument the host can be passed to, so the delegate
            // can hold its screen; if several match, the first listed is used.
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(host)) {
                    c.setAccessible(true);
                    delegate = c.newInstance(host);
                    break;
                }
            }
            if (delegate == null) {
                // With no such constructor and no no-arg one, this throws NoSuchMethodException,
                // which ends up as the IllegalStateException below.
                Constructor<?> c = cls.getDeclaredConstructor();
                c.setAccessible(true);
                delegate = c.newInstance();
            }
            // Walks the host's class and its superclasses, stopping before Object, so delegate
            // fields declared in a base screen are filled too.
            for (Class<?> k = host.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Static fields and fields typed Object are skipped. Any other field whose
                    // type the delegate fits, interface or class, gets the same instance.
                    if (Modifier.isStatic(f.getModifiers()) || f.getType() == Object.class
                            || !f.getType().isInstance(delegate)) continue;
                    f.setAccessible(true);
                    f.set(host, delegate);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    public static void init(Object host) {
        inject(host);
    }

    public static void attach(Object host) {
        inject(host);
    }

    public static void bindDelegate(Object host) {
        inject(host);
    }

    public static void register(Object host) {
        inject(host);
    }

    public static void setup(Object host) {
        inject(host);
    }

    public static void bootstrap(Object host) {
        inject(host);
    }
}
