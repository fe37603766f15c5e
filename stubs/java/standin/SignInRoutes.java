/*
 * Stand-in for the sign-in server that the sign-in library (com.cybemex.lib_mf_signin) talks to,
 * under /signin/pLabSS/ on the stand-in: it answers launchApp with the sign-in page, checks
 * userSignIn against the stand-in's users, resets a password after the account's mobile number
 * ("mdn"), its billing zip code if it has one ("billingZip") and the answer to its secret question
 * ("secretQuestion", "secretAnswer"), or texts a temporary password instead of the answer, unless
 * the account's status is LOCKED; it signs up the holder of one of its phoneLines as a new user
 * with a temporary password. A router whose number ("RouterMdn") is a user's gets the secure check:
 * a code texted to that number ("smartPin"), then the password; a third wrong code locks it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class SignInRoutes {
    private SignInRoutes() {
    }

    static void register(SmartHomeStandIn s) {
        s.route("POST", "signin", "pLabSS/launchApp", false, r -> {
            // a router whose number is a user's: that user signs in after a code texted to it
            String routerMdn = SmartHomeStandIn.str(params(r), "RouterMdn");
            if (routerMdn != null && byMdn(s, routerMdn) != null) {
                JsonObject page = page("securePinSignIn", "Secure sign in", "Continue", "securePinCheckMDN");
                page.addProperty("idLbl", "User ID");
                return SmartHomeStandIn.ok(response("Success", null, page));
            }
            return SmartHomeStandIn.ok(signInPage());
        });
        // secure check: the user asks for a code texted to the user's number and enters it
        s.route("POST", "signin", "pLabSS/securePinCheckMDN", false, r -> {
            if (s.userByLogin(params(r).get("userName").getAsString()) == null) {
                return SmartHomeStandIn.ok(fieldError("userName", "No such user."));
            }
            JsonObject page = page("requestForVerificationCode", "Secure check", "Text me a code", "generateVerificationCode");
            page.addProperty("message", "We will text a code to your mobile number.");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/generateVerificationCode", false, r -> {
            JsonObject user = s.userByLogin(params(r).get("userName").getAsString());
            user.addProperty("smartPin", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            JsonObject page = page("verifyVerificationCode", "Enter the code", "Verify", "validateVerificationCode");
            page.addProperty("message", "Enter the code we texted to " + SmartHomeStandIn.str(user, "mdn") + ".");
            page.getAsJsonObject("ButtonMap").add("SecondaryButton", button("Send again", "generateVerificationCode"));
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        // sign-up: the mobile number, its holder's zip code and billing password, a role, then the
        // profile, which creates the user with a temporary password
        s.route("POST", "signin", "pLabSS/signUp", false, r -> {
            JsonObject page = page("signupHead", "Sign up", "Next", "validateMDN");
            page.addProperty("phoneNumLbl", "Mobile number");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/validateMDN", false, r -> {
            String mdn = params(r).get("mdn").getAsString();
            JsonObject line = s.phoneLines.get(mdn);
            if (line == null || byMdn(s, mdn) != null) {
                return SmartHomeStandIn.ok(fieldError("This number can't sign up."));
            }
            s.phoneLines.values().forEach(other -> other.remove("signUpStep"));
            line.addProperty("signUpStep", "number");
            JsonObject page = page("confirmIdentity", "Confirm your identity", "Next", "validateZipSSN");
            page.addProperty("zipCode", "Billing zip code");
            page.addProperty("pwdLbl", "Billing system password");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/validateZipSSN", false, r -> {
            JsonObject line = signingUp(s, "number");
            JsonObject params = params(r);
            if (line == null || !params.get("zipCode").equals(line.get("zipCode"))
                    || !params.get("billingSystemPassword").equals(line.get("billingPassword"))) {
                return SmartHomeStandIn.ok(fieldError("The zip code or billing password is wrong."));
            }
            line.addProperty("signUpStep", "confirmed");
            JsonObject page = page("roleSelect", "Choose your role", "Next", null);
            page.getAsJsonObject("ButtonMap").remove("PrimaryButton");
            JsonObject owner = button("Owner", "profileSetup");
            owner.addProperty("message", "You manage the account.");
            owner.addProperty("imageName", "mf_owner");
            JsonArray links = new JsonArray();
            links.add(owner);
            page.add("Links", links);
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        s.route("POST", "signin", "pLabSS/profileSetup", false, r -> {
            JsonObject page = page("profileSetup", "Your profile", "Create", "signUpProfile");
            page.addProperty("userId", "User ID");
            page.addProperty("greetingName", "Greeting name");
            page.addProperty("idLbl", "E-mail");
            JsonObject terms = button("Terms and conditions", "signupTnCPageDoneButton");
            terms.addProperty("titlePrefix", "I accept the");
            page.getAsJsonObject("ButtonMap").add("TermsAndConditions", terms);
            page.getAsJsonObject("ButtonMap").add("Link1", button("User ID guidelines", "profileGuidelines"));
            JsonObject termsPage = new JsonObject();
            termsPage.addProperty("title", "Terms and conditions");
            termsPage.addProperty("tncMsg", "<p>The service is provided as it is.</p>");
            termsPage.add("ButtonMap", buttons("Done", null));
            JsonObject guidelines = new JsonObject();
            guidelines.addProperty("title", "Profile guidelines");
            guidelines.addProperty("userIDHeading", "User ID");
            guidelines.add("userIDGuidelines", lines("6 to 20 letters or digits."));
            guidelines.addProperty("greetingHeading", "Greeting name");
            guidelines.add("greetingGuidelines", lines("The name we greet you with."));
            guidelines.add("ButtonMap", buttons("OK", null));
            JsonObject pageMap = new JsonObject();
            pageMap.add("signupTnCPageDoneButton", termsPage);
            pageMap.add("profileGuidelines", guidelines);
            JsonObject answer = response("Success", null, page);
            answer.add("PageMap", pageMap);
            return SmartHomeStandIn.ok(answer);
        });
        s.route("POST", "signin", "pLabSS/signUpProfile", false, r -> {
            JsonObject line = signingUp(s, "confirmed");
            JsonObject params = params(r);
            if (line == null || s.userByLogin(params.get("userId").getAsString()) != null) {
                return SmartHomeStandIn.ok(fieldError("This user ID is taken."));
            }
            String mdn = null;
            for (java.util.Map.Entry<String, JsonObject> entry : s.phoneLines.entrySet()) {
                mdn = entry.getValue() == line ? entry.getKey() : mdn;
            }
            long id = s.addUser(params.get("userId").getAsString(), java.util.UUID.randomUUID().toString().substring(0, 8),
                    params.get("greetingName").getAsString(), params.get("email").getAsString());
            s.users.get(id).addProperty("mdn", mdn);
            line.remove("signUpStep");
            JsonObject page = page("sendTempPassword", "Account created", "Sign in", "validateVerificationCode");
            page.addProperty("message", "A temporary password was sent to " + mdn + ".");
            page.addProperty("imageURL", s.url("signin/pLabSS/images/tempPassword.png"));
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        // after sign-up's temporary password, or with the code of a secure check
        s.route("POST", "signin", "pLabSS/validateVerificationCode", false, r -> {
            JsonObject params = params(r);
            if (!params.has("verificationCode")) {
                return SmartHomeStandIn.ok(signInPage());
            }
            JsonObject user = s.userByLogin(params.get("userName").getAsString());
            if (user == null || !params.get("verificationCode").equals(user.get("smartPin"))) {
                int tries = user == null || !user.has("pinTries") ? 1 : user.get("pinTries").getAsInt() + 1;
                if (user != null && tries >= 3) {
                    // the third wrong code locks the secure check
                    user.remove("smartPin");
                    user.remove("pinTries");
                    JsonObject page = page("smartPinLockedError", "Secure check locked", "Call us", null);
                    page.addProperty("message", "Too many wrong codes. Try again tomorrow.");
                    page.getAsJsonObject("ButtonMap").get("PrimaryButton").getAsJsonObject().addProperty("actionType", "call");
                    page.getAsJsonObject("ButtonMap").get("PrimaryButton").getAsJsonObject().addProperty("callNumber", "8005550100");
                    return SmartHomeStandIn.ok(response("Success", null, page));
                }
                if (user != null) {
                    user.addProperty("pinTries", tries);
                }
                return SmartHomeStandIn.ok(fieldError("smartPin", "The code is wrong."));
            }
            user.remove("smartPin");
            user.remove("pinTries");
            JsonObject page = page("validateVerificationCode", "Sign in", "Sign in", "userSignIn");
            page.addProperty("idLbl", "User ID");
            page.addProperty("pwdLbl", "Password");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        // forgot password: the mobile number, then the account's secret question, then a new password
        s.route("POST", "signin", "pLabSS/forgotPasswordValidateMDN", false, r -> {
            JsonObject user = byMdn(s, params(r).get("mdn").getAsString());
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("No account has this mobile number."));
            }
            if ("LOCKED".equals(SmartHomeStandIn.str(user, "status"))) {
                JsonObject answer = response("Error", "This account is locked. Call us to unlock it.", new JsonObject());
                answer.getAsJsonObject("ResponseInfo").addProperty("code", "30");
                return SmartHomeStandIn.ok(answer);
            }
            if (user.has("billingZip")) {
                JsonObject page = page("forgotPwdBillingZipDetails", "Billing zip code", "Next", "forgotPwdValidateBillingZip");
                page.addProperty("billingZipLbl", "Billing zip code");
                return SmartHomeStandIn.ok(response("Success", null, page));
            }
            return SmartHomeStandIn.ok(secretQuestionPage(user));
        });
        s.route("POST", "signin", "pLabSS/forgotPwdValidateBillingZip", false, r -> {
            JsonObject user = byMdn(s, params(r).get("mdn").getAsString());
            if (user == null || !params(r).get("zipCode").equals(user.get("billingZip"))) {
                return SmartHomeStandIn.ok(fieldError("The zip code is wrong."));
            }
            return SmartHomeStandIn.ok(secretQuestionPage(user));
        });
        // without the answer, a temporary password is texted to the account's number
        s.route("POST", "signin", "pLabSS/sendTempPwdByCommType", false, r -> {
            JsonObject user = byMdn(s, params(r).get("mdn").getAsString());
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("No account has this mobile number."));
            }
            user.addProperty("password", java.util.UUID.randomUUID().toString().substring(0, 8));
            JsonObject page = page("sendTempPassword", "Temporary password", "Sign in", "userSignIn");
            page.addProperty("message", "A temporary password was sent to " + SmartHomeStandIn.str(user, "mdn") + ".");
            page.addProperty("imageURL", s.url("signin/pLabSS/images/tempPassword.png"));
            page.getAsJsonObject("ButtonMap").remove("SecondaryButton");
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
            page.getAsJsonObject("ButtonMap").add("pwdGuidelinesLink", button("Password guidelines", "pwdGuidelinesPage"));
            JsonObject guidelines = new JsonObject();
            guidelines.addProperty("title", "Password guidelines");
            guidelines.add("guidelines", lines("At least 8 characters, or a digit among fewer."));
            guidelines.add("ButtonMap", buttons("OK", null));
            JsonObject pageMap = new JsonObject();
            pageMap.add("pwdGuidelinesPage", guidelines);
            JsonObject answer = response("Success", null, page);
            answer.add("PageMap", pageMap);
            return SmartHomeStandIn.ok(answer);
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
            // the account's profile, which the host app registers its user from
            page.addProperty("statusCode", "1");
            page.addProperty("signInVzMdn", user.has("mdn") ? SmartHomeStandIn.str(user, "mdn") : SmartHomeStandIn.str(user, "loginName"));
            page.addProperty("firstName", SmartHomeStandIn.str(user, "firstName"));
            page.addProperty("lastName", SmartHomeStandIn.str(user, "lastName"));
            page.addProperty("emailAdr", SmartHomeStandIn.str(user, "email"));
            JsonObject result = response("Success", null, page);
            JsonObject params = new JsonObject();
            params.add("UserAuthenticateTokenHash", new JsonArray());
            result.add("SystemParams", params);
            return SmartHomeStandIn.ok(result);
        });
    }

    /** The sign-in page, with its forgot-password and sign-up links. */
    private static JsonObject signInPage() {
        JsonObject page = new JsonObject();
        page.addProperty("pageType", "userSignIn");
        page.addProperty("title", "Sign in");
        page.addProperty("idLbl", "User ID");
        page.addProperty("pwdLbl", "Password");
        JsonObject buttons = new JsonObject();
        buttons.add("PrimaryButton", button("Sign in", "userSignIn"));
        buttons.add("forgotPwdLink", button("Forgot password?", "forgotPwdConfirmNumber"));
        buttons.add("SecondaryButton", button("Sign up", "signUp"));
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
        return answer;
    }

    private static JsonArray lines(String... texts) {
        JsonArray lines = new JsonArray();
        for (String text : texts) {
            lines.add(text);
        }
        return lines;
    }

    /** Asks the account's secret question. */
    private static JsonObject secretQuestionPage(JsonObject user) {
        JsonObject page = page("forgotPwdSecretQst", "Secret question", "Next", "validateSecretQuestion");
        page.addProperty("secretQuestion", SmartHomeStandIn.str(user, "secretQuestion"));
        page.addProperty("answerLabel", "Answer");
        page.getAsJsonObject("ButtonMap").add("forgotAnswerLink", button("Forgot your answer?", "sendTempPwdByCommType"));
        return response("Success", null, page);
    }

    /** The line whose sign-up has reached the step, or null. */
    private static JsonObject signingUp(SmartHomeStandIn s, String step) {
        for (JsonObject line : s.phoneLines.values()) {
            if (step.equals(SmartHomeStandIn.str(line, "signUpStep"))) {
                return line;
            }
        }
        return null;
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
        return fieldError("", message);
    }

    private static JsonObject fieldError(String fieldName, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("fieldName", fieldName);
        error.addProperty("userMessage", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = response("Error", message, new JsonObject());
        answer.getAsJsonObject("ResponseInfo").add("FieldErrors", errors);
        return answer;
    }

    /** A button that asks the server for the page, or goes back when it names none. */
    private static JsonObject button(String title, String pageType) {
        JsonObject button = new JsonObject();
        button.addProperty("actionType", pageType == null ? "back" : "openPage");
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
