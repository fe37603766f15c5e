/*
 * Stand-in for the sign-in server that the sign-in library (com.cybemex.lib_mf_signin) talks to,
 * under /signin/pLabSS/ on the stand-in: it answers launchApp with the sign-in page and checks
 * userSignIn against the stand-in's users.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class SignInRoutes {
    private SignInRoutes() {
    }

    static void register(SmartHomeStandIn s) {
        s.route("POST", "signin", "pLabSS/launchApp", false, r -> {
            JsonObject page = new JsonObject();
            page.addProperty("pageType", "userSignIn");
            page.addProperty("title", "Sign in");
            page.addProperty("idLbl", "User ID");
            page.addProperty("pwdLbl", "Password");
            JsonObject buttons = new JsonObject();
            buttons.add("PrimaryButton", button("Sign in", "userSignIn"));
            page.add("ButtonMap", buttons);
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/userSignIn", false, r -> {
            JsonObject request = r.body.getAsJsonObject().getAsJsonObject("RequestParams");
            JsonObject user = s.userByLogin(SmartHomeStandIn.str(request, "userName"));
            if (user == null || !SmartHomeStandIn.str(user, "password").equals(SmartHomeStandIn.str(request, "password"))) {
                return SmartHomeStandIn.ok(response("Error", "The user ID or password is wrong.", new JsonObject()));
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageType", "signInSuccess");
            page.addProperty("userId", user.get("id").getAsString());
            page.addProperty("hashToken", s.signIn(user));
            JsonObject result = response("Success", null, page);
            JsonObject params = new JsonObject();
            params.add("UserAuthenticateTokenHash", new JsonArray());
            result.add("SystemParams", params);
            return SmartHomeStandIn.ok(result);
        });
    }

    private static JsonObject button(String title, String pageType) {
        JsonObject button = new JsonObject();
        button.addProperty("actionType", "openPage");
        button.addProperty("title", title);
        button.addProperty("pageType", pageType);
        return button;
    }

    private static JsonObject response(String type, String message, JsonObject page) {
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        info.addProperty("code", "Error".equals(type) ? "20011" : "00");
        info.addProperty("message", message);
        info.addProperty("userMessage", message);
        JsonObject response = new JsonObject();
        response.add("ResponseInfo", info);
        response.add("Page", page);
        return response;
    }
}
