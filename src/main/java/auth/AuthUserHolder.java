package auth;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.torrenix.doctor.app.UserManager;

/** The signed-in user (with its tokens) as JSON, for web pages that ask for it. */
public final class AuthUserHolder {

    private AuthUserHolder() {
    }

    public static JsonElement getAuthUser() {
        return new Gson().toJsonTree(UserManager.getInstance().getUser());
    }
}
