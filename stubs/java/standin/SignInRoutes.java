/*
 * Stand-in for the sign-in server that the sign-in library (com.cybemex.lib_mf_signin) talks to,
 * under /signin/pLabSS/ on the stand-in: it answers launchApp with the sign-in page, checks
 * userSignIn against the stand-in's users, and resets a password after the account's mobile
 * number ("mdn") and the answer to its secret question ("secretQuestion", "secretAnswer").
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
            buttons.add("forgotPwdLink", button("Forgot password?", "forgotPwdConfirmNumber"));
            page.add("ButtonMap", buttons);
            JsonObject confirmNumber = new JsonObject();
            confirmNumber.addProperty("title", "Forgot password");
            confirmNumber.addProperty("message", "Enter your mobile number.");
            confirmNumber.addProperty("phoneNumLbl", "Mobile number");
            confirmNumber.add("ButtonMap", buttons("Next", "forgotPasswordValidateMDN"));
            JsonObject pageMap = new JsonObject();
            pageMap.add("forgotPwdConfirmNumber", confirmNumber);
            JsonObject answer = response("Success", null, page);
            answer.add("PageMap", pageMap);
            return SmartHomeStandIn.ok(answer);
        });
        // forgot password: the mobile number, then the account's secret question, then a new password
        s.route("POST", "signin", "pLabSS/forgotPasswordValidateMDN", false, r -> {
            JsonObject user = byMdn(s, params(r).get("mdn").getAsString());
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("No account has this mobile number."));
            }
            JsonObject page = page("forgotPwdSecretQst", "Secret question", "Next", "validateSecretQuestion");
            page.addProperty("secretQuestion", SmartHomeStandIn.str(user, "secretQuestion"));
            page.addProperty("answerLabel", "Answer");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/validateSecretQuestion", false, r -> {
            JsonObject user = byMdn(s, params(r).get("mdn").getAsString());
            if (user == null || !SmartHomeStandIn.str(user, "secretAnswer").equalsIgnoreCase(params(r).get("answer").getAsString())) {
                return SmartHomeStandIn.ok(fieldError("The answer is wrong."));
            }
            JsonObject page = page("forgotPswdCreatePswd", "New password", "Save", "validateForgotPswdResetPswd");
            page.addProperty("newPwdLabel", "New password");
            page.addProperty("reenterPwdLabel", "New password again");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/validateForgotPswdResetPswd", false, r -> {
            JsonObject params = params(r);
            JsonObject user = byMdn(s, params.get("mdn").getAsString());
            if (user == null || !params.get("newPwd").equals(params.get("reNewPwd"))) {
                return SmartHomeStandIn.ok(fieldError("The passwords differ."));
            }
            user.add("password", params.get("newPwd"));
            JsonObject page = new JsonObject();
            page.addProperty("pageType", "userSignIn");
            JsonObject answer = response("Success", "Your password has been changed.", page);
            answer.getAsJsonObject("ResponseInfo").addProperty("code", "20011");
            return SmartHomeStandIn.ok(answer);
        });
        s.route("POST", "signin", "pLabSS/userSignIn", false, r -> {
            JsonObject request = r.body.getAsJsonObject().getAsJsonObject("RequestParams");
            JsonObject user = s.userByLogin(SmartHomeStandIn.str(request, "userName"));
            if (user == null || !SmartHomeStandIn.str(user, "password").equals(SmartHomeStandIn.str(request, "password"))) {
                JsonObject page = new JsonObject();
                page.addProperty("pageType", "userSignIn");
                page.addProperty("message", "The user ID or password is wrong.");
                return SmartHomeStandIn.ok(response("Error", "The user ID or password is wrong.", page));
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

    private static JsonObject params(SmartHomeStandIn.Request r) {
        return r.body.getAsJsonObject().getAsJsonObject("RequestParams");
    }

    private static JsonObject byMdn(SmartHomeStandIn s, String mdn) {
        for (JsonObject user : s.users.values()) {
            if (mdn.equals(SmartHomeStandIn.str(user, "mdn"))) {
                return user;
            }
        }
        return null;
    }

    /** A page with a primary button that sends the next request and a secondary one that goes back. */
    private static JsonObject page(String pageType, String title, String next, String nextRequest) {
        JsonObject page = new JsonObject();
        page.addProperty("pageType", pageType);
        page.addProperty("title", title);
        page.add("ButtonMap", buttons(next, nextRequest));
        return page;
    }

    private static JsonObject buttons(String next, String nextRequest) {
        JsonObject buttons = new JsonObject();
        buttons.add("PrimaryButton", button(next, nextRequest));
        buttons.add("SecondaryButton", button("Back", null));
        return buttons;
    }

    /** An answer that puts the message on the page's field. */
    private static JsonObject fieldError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("userMessage", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = response("Error", message, new JsonObject());
        answer.getAsJsonObject("ResponseInfo").add("FieldErrors", errors);
        return answer;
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
