/*
 * Stand-in for the sign-in server that the sign-in library (com.cybemex.lib_mf_signin) talks to,
 * under /signin/pLabSS/ on the stand-in: it answers launchApp with the sign-in page, checks
 * userSignIn against the stand-in's users, resets a password after the account's mobile number
 * ("mdn"), its billing zip code if it has one ("billingZip") and the answer to its secret question
 * ("secretQuestion", "secretAnswer"), or texts a temporary password instead of the answer, unless
 * the account's status is LOCKED; it signs up the holder of one of its phoneLines as a new user
 * with a temporary password. A router whose number ("RouterMdn") is a user's gets the secure check:
 * a code texted to that number ("smartPin"), then the password; a third wrong code locks it.
 * Each requester's steps (sign-up, forgot password, the secure check) are kept in its session,
 * which a cookie names. The background service's requests (the hash token check and the
 * subscription status) come to the path that ServiceUrls builds, pLabSS//pLabSS/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SignInRoutes {
    private static final Pattern SESSION = Pattern.compile("(?:^|;\\s*)SIGNIN=([^;]+)");
    /** The user-ID rule that the sign-up guidelines state and sign-up holds. */
    private static final String USER_ID_RULE = "6 to 20 letters or digits.";
    private static final String LOCKED = "This account is locked. Call us to unlock it.";

    private SignInRoutes() {
    }

    /** A page of the sign-in server: the request, its parameters and the requester's session. */
    private interface Step {
        SmartHomeStandIn.Reply answer(SmartHomeStandIn.Request r, JsonObject params, JsonObject session);
    }

    /** Serves the step under pLabSS/, in the session that the request's cookie names or a new one. */
    private static void step(SmartHomeStandIn s, Map<String, JsonObject> sessions, String name, Step step) {
        s.route("POST", "signin", "pLabSS/" + name, false, r -> {
            Matcher cookie = SESSION.matcher(r.cookie == null ? "" : r.cookie);
            String id = cookie.find() ? cookie.group(1) : null;
            JsonObject session = id == null ? null : sessions.get(id);
            boolean started = session == null;
            if (started) {
                id = java.util.UUID.randomUUID().toString();
                session = new JsonObject();
                sessions.put(id, session);
            }
            SmartHomeStandIn.Reply reply = step.answer(r, params(r), session);
            if (started) {
                reply.headers.put("Set-Cookie", "SIGNIN=" + id + "; Path=/");
            }
            return reply;
        });
    }

    static void register(SmartHomeStandIn s) {
        Map<String, JsonObject> sessions = new HashMap<>();
        // the server's key for each router line it has signed a user in on, by number
        Map<String, String> routerKeys = new HashMap<>();
        // the background service: a hash token check, or a router line's subscription status
        s.route("POST", "signin", "pLabSS//pLabSS/", false, r -> {
            JsonObject params = params(r);
            JsonObject page = new JsonObject();
            if ("true".equals(SmartHomeStandIn.str(params, "hashTokenValidationFlow"))) {
                // 02: a token that the server did not issue or no longer holds
                page.addProperty("statusCode", s.hashTokens.containsKey(SmartHomeStandIn.str(params, "hashToken")) ? "01" : "02");
            } else {
                String routerMdn = SmartHomeStandIn.str(params, "RouterMdn");
                String key = routerKeys.get(routerMdn);
                JsonObject line = key != null && key.equals(SmartHomeStandIn.str(params, "RouterMdnEnc")) ? s.phoneLines.get(routerMdn) : null;
                // 2: the line's subscription is active
                page.addProperty("statusCode", line == null ? "3" : line.has("subscribed") && line.get("subscribed").getAsBoolean() ? "2" : "1");
            }
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        step(s, sessions, "launchApp", (r, params, session) -> {
            // a new launch starts the requester's steps over
            session.entrySet().clear();
            // a router whose number is a user's: that user signs in after a code texted to it
            String routerMdn = SmartHomeStandIn.str(params, "RouterMdn");
            if (s.userByMdn(routerMdn) != null) {
                JsonObject page = page("securePinSignIn", "Secure sign in", "Continue", "securePinCheckMDN");
                page.addProperty("idLbl", "User ID");
                return SmartHomeStandIn.ok(response("Success", null, page));
            }
            return SmartHomeStandIn.ok(signInPage());
        });
        // secure check: the user asks for a code texted to the user's number and enters it; a
        // third wrong code locks the account's secure check
        step(s, sessions, "securePinCheckMDN", (r, params, session) -> {
            if (s.userByLogin(SmartHomeStandIn.str(params, "userName")) == null) {
                return SmartHomeStandIn.ok(fieldError("userName", "No such user."));
            }
            JsonObject page = page("requestForVerificationCode", "Secure check", "Text me a code", "generateVerificationCode");
            page.addProperty("message", "We will text a code to your mobile number.");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        step(s, sessions, "generateVerificationCode", (r, params, session) -> {
            JsonObject user = s.userByLogin(SmartHomeStandIn.str(params, "userName"));
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("userName", "No such user."));
            }
            if (user.has("pinLocked")) {
                return SmartHomeStandIn.ok(pinLockedPage());
            }
            user.addProperty("smartPin", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            JsonObject page = page("verifyVerificationCode", "Enter the code", "Verify", "validateVerificationCode");
            page.addProperty("message", "Enter the code we texted to " + SmartHomeStandIn.str(user, "mdn") + ".");
            page.getAsJsonObject("ButtonMap").add("SecondaryButton", button("Send again", "generateVerificationCode"));
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        // sign-up: the mobile number, its holder's zip code and billing password, a role, then the
        // profile, which creates the user with a temporary password
        step(s, sessions, "signUp", (r, params, session) -> {
            JsonObject page = page("signupHead", "Sign up", "Next", "validateMDN");
            page.addProperty("phoneNumLbl", "Mobile number");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        step(s, sessions, "validateMDN", (r, params, session) -> {
            String mdn = SmartHomeStandIn.str(params, "mdn");
            JsonObject line = mdn == null ? null : s.phoneLines.get(mdn);
            if (line == null || s.userByMdn(mdn) != null) {
                return SmartHomeStandIn.ok(fieldError("mdn", "This number can't sign up."));
            }
            session.addProperty("signUpMdn", mdn);
            session.addProperty("signUpStep", "number");
            JsonObject page = page("confirmIdentity", "Confirm your identity", "Next", "validateZipSSN");
            page.addProperty("zipCode", "Billing zip code");
            page.addProperty("pwdLbl", "Billing system password");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        step(s, sessions, "validateZipSSN", (r, params, session) -> {
            JsonObject line = signingUp(s, session, "number");
            if (line == null) {
                return SmartHomeStandIn.ok(fieldError("zipCode", "Start the sign-up with your mobile number."));
            }
            if (!params.get("zipCode").equals(line.get("zipCode"))) {
                return SmartHomeStandIn.ok(fieldError("zipCode", "The zip code is wrong."));
            }
            if (!params.has("billingSystemPassword") || !params.get("billingSystemPassword").equals(line.get("billingPassword"))) {
                return SmartHomeStandIn.ok(fieldError("last4Ssn", "The billing password is wrong."));
            }
            session.addProperty("signUpStep", "confirmed");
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
        step(s, sessions, "profileSetup", (r, params, session) -> {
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
            guidelines.add("userIDGuidelines", lines(USER_ID_RULE));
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
        step(s, sessions, "signUpProfile", (r, params, session) -> {
            JsonObject line = signingUp(s, session, "confirmed");
            String userId = SmartHomeStandIn.str(params, "userId");
            if (line == null) {
                return SmartHomeStandIn.ok(fieldError("userId", "Confirm your identity first."));
            }
            if (userId == null || !userId.matches("[A-Za-z0-9]{6,20}")) {
                return SmartHomeStandIn.ok(fieldError("userId", USER_ID_RULE));
            }
            if (s.userByLogin(userId) != null) {
                return SmartHomeStandIn.ok(fieldError("userId", "This user ID is taken."));
            }
            String mdn = SmartHomeStandIn.str(session, "signUpMdn");
            long id = s.addUser(userId, java.util.UUID.randomUUID().toString().substring(0, 8),
                    SmartHomeStandIn.str(params, "greetingName"), SmartHomeStandIn.str(params, "email"));
            s.users.get(id).addProperty("mdn", mdn);
            session.remove("signUpStep");
            // the temporary password is texted to the number, as the secure check's code is
            session.addProperty("pinPassed", userId);
            JsonObject page = page("sendTempPassword", "Account created", "Sign in", "validateVerificationCode");
            page.addProperty("message", "A temporary password was sent to " + mdn + ".");
            page.addProperty("imageURL", s.url("signin/pLabSS/images/tempPassword.png"));
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        // after sign-up's temporary password, or with the code of a secure check
        step(s, sessions, "validateVerificationCode", (r, params, session) -> {
            if (!params.has("verificationCode")) {
                return SmartHomeStandIn.ok(signInPage());
            }
            JsonObject user = s.userByLogin(SmartHomeStandIn.str(params, "userName"));
            if (user != null && user.has("pinLocked")) {
                return SmartHomeStandIn.ok(pinLockedPage());
            }
            if (user == null || !user.has("smartPin") || !params.get("verificationCode").equals(user.get("smartPin"))) {
                int tries = user == null || !user.has("pinTries") ? 1 : user.get("pinTries").getAsInt() + 1;
                if (user != null && tries >= 3) {
                    user.remove("smartPin");
                    user.remove("pinTries");
                    user.addProperty("pinLocked", true);
                    return SmartHomeStandIn.ok(pinLockedPage());
                }
                if (user != null) {
                    user.addProperty("pinTries", tries);
                }
                return SmartHomeStandIn.ok(fieldError("smartPin", "The code is wrong."));
            }
            user.remove("smartPin");
            user.remove("pinTries");
            session.add("pinPassed", user.get("loginName"));
            JsonObject page = page("validateVerificationCode", "Sign in", "Sign in", "userSignIn");
            page.addProperty("idLbl", "User ID");
            page.addProperty("pwdLbl", "Password");
            // the user ID that the code was for, which this sign-in keeps
            page.add("mdn", user.get("loginName"));
            page.addProperty("idLblEditable", false);
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        // forgot password: the mobile number, the billing zip code when the account has one, the
        // account's secret question (or a texted temporary password), then a new password
        step(s, sessions, "forgotPasswordValidateMDN", (r, params, session) -> {
            String mdn = SmartHomeStandIn.str(params, "mdn");
            JsonObject user = s.userByMdn(mdn);
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("mdn", "No account has this mobile number."));
            }
            if ("LOCKED".equals(SmartHomeStandIn.str(user, "status"))) {
                JsonObject answer = response("Error", LOCKED, new JsonObject());
                answer.getAsJsonObject("ResponseInfo").addProperty("code", "30");
                return SmartHomeStandIn.ok(answer);
            }
            session.addProperty("forgotMdn", mdn);
            if (user.has("billingZip")) {
                session.addProperty("forgotStep", "zip");
                JsonObject page = page("forgotPwdBillingZipDetails", "Billing zip code", "Next", "forgotPwdValidateBillingZip");
                page.addProperty("billingZipLbl", "Billing zip code");
                return SmartHomeStandIn.ok(response("Success", null, page));
            }
            session.addProperty("forgotStep", "question");
            return SmartHomeStandIn.ok(secretQuestionPage(user));
        });
        step(s, sessions, "forgotPwdValidateBillingZip", (r, params, session) -> {
            JsonObject user = forgetting(s, session, params, "zip");
            if (user == null || !params.get("zipCode").equals(user.get("billingZip"))) {
                return SmartHomeStandIn.ok(fieldError("zipCode", "The zip code is wrong."));
            }
            session.addProperty("forgotStep", "question");
            return SmartHomeStandIn.ok(secretQuestionPage(user));
        });
        // without the answer, a temporary password is texted to the account's number
        step(s, sessions, "sendTempPwdByCommType", (r, params, session) -> {
            JsonObject user = forgetting(s, session, params, "question");
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("mdn", "Give your mobile number first."));
            }
            session.remove("forgotStep");
            user.addProperty("password", java.util.UUID.randomUUID().toString().substring(0, 8));
            JsonObject page = page("sendTempPassword", "Temporary password", "Sign in", "userSignIn");
            page.addProperty("message", "A temporary password was sent to " + SmartHomeStandIn.str(user, "mdn") + ".");
            page.addProperty("imageURL", s.url("signin/pLabSS/images/tempPassword.png"));
            page.getAsJsonObject("ButtonMap").remove("SecondaryButton");
            return SmartHomeStandIn.ok(response("Success", null, page));
        });
        step(s, sessions, "validateSecretQuestion", (r, params, session) -> {
            JsonObject user = forgetting(s, session, params, "question");
            if (user == null || !SmartHomeStandIn.str(user, "secretAnswer").equalsIgnoreCase(SmartHomeStandIn.str(params, "answer"))) {
                return SmartHomeStandIn.ok(fieldError("answer", "The answer is wrong."));
            }
            session.addProperty("forgotStep", "answered");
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
        step(s, sessions, "validateForgotPswdResetPswd", (r, params, session) -> {
            JsonObject user = forgetting(s, session, params, "answered");
            if (user == null) {
                return SmartHomeStandIn.ok(fieldError("newPwd", "Answer your secret question first."));
            }
            if (!params.get("newPwd").equals(params.get("reNewPwd"))) {
                return SmartHomeStandIn.ok(fieldError("reNewPwd", "The passwords differ."));
            }
            session.remove("forgotStep");
            user.add("password", params.get("newPwd"));
            JsonObject page = new JsonObject();
            page.addProperty("pageType", "userSignIn");
            JsonObject answer = response("Success", "Your password has been changed.", page);
            answer.getAsJsonObject("ResponseInfo").addProperty("code", "20011");
            return SmartHomeStandIn.ok(answer);
        });
        step(s, sessions, "userSignIn", (r, request, session) -> {
            JsonObject user = s.userByLogin(SmartHomeStandIn.str(request, "userName"));
            String refused = null;
            if (user == null || SmartHomeStandIn.str(user, "password") == null
                    || !SmartHomeStandIn.str(user, "password").equals(SmartHomeStandIn.str(request, "password"))) {
                refused = "The user ID or password is wrong.";
            } else if ("LOCKED".equals(SmartHomeStandIn.str(user, "status"))) {
                refused = LOCKED;
            } else if (s.userByMdn(SmartHomeStandIn.str(request, "RouterMdn")) != null
                    && !user.get("loginName").equals(session.get("pinPassed"))) {
                // on a router of a user's number, the texted code comes before the password
                refused = "Enter the code we texted you first.";
            }
            if (refused != null) {
                JsonObject page = new JsonObject();
                page.addProperty("pageType", "userSignIn");
                page.addProperty("message", refused);
                return SmartHomeStandIn.ok(response("Error", refused, page));
            }
            session.remove("pinPassed");
            // the sign-in server's own key for the account, which the cloud's SSO login checks
            String signInKey = java.util.UUID.randomUUID().toString();
            user.addProperty("signInKey", signInKey);
            String hashToken = java.util.UUID.randomUUID().toString();
            s.hashTokens.put(hashToken, user.get("id").getAsLong());
            JsonObject page = new JsonObject();
            page.addProperty("pageType", "signInSuccess");
            page.addProperty("userId", user.get("id").getAsString());
            page.addProperty("hashToken", hashToken);
            // the account's profile, which the host app registers its user from
            page.addProperty("statusCode", "1");
            page.addProperty("signInVzMdn", user.has("mdn") ? SmartHomeStandIn.str(user, "mdn") : SmartHomeStandIn.str(user, "loginName"));
            page.addProperty("signInVzMdnEnc", signInKey);
            page.addProperty("firstName", SmartHomeStandIn.str(user, "firstName"));
            page.addProperty("lastName", SmartHomeStandIn.str(user, "lastName"));
            page.addProperty("emailAdr", SmartHomeStandIn.str(user, "email"));
            String routerMdn = SmartHomeStandIn.str(request, "RouterMdn");
            if (routerMdn != null) {
                page.addProperty("routerMdnEnc", routerKeys.computeIfAbsent(routerMdn, mdn -> java.util.UUID.randomUUID().toString()));
            }
            JsonObject result = response("Success", null, page);
            JsonObject systemParams = new JsonObject();
            systemParams.add("UserAuthenticateTokenHash", new JsonArray());
            result.add("SystemParams", systemParams);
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

    /** The line that the session's sign-up is for, when it has reached the step; else null. */
    private static JsonObject signingUp(SmartHomeStandIn s, JsonObject session, String step) {
        return step.equals(SmartHomeStandIn.str(session, "signUpStep")) ? s.phoneLines.get(SmartHomeStandIn.str(session, "signUpMdn")) : null;
    }

    /**
     * The account of the number that the session's forgot-password steps are for, when they have
     * reached the step with the number the request names; else null.
     */
    private static JsonObject forgetting(SmartHomeStandIn s, JsonObject session, JsonObject params, String step) {
        String mdn = SmartHomeStandIn.str(session, "forgotMdn");
        return step.equals(SmartHomeStandIn.str(session, "forgotStep")) && mdn != null
                && mdn.equals(SmartHomeStandIn.str(params, "mdn")) ? s.userByMdn(mdn) : null;
    }

    /** The page that tells a user whose secure check is locked to call. */
    private static JsonObject pinLockedPage() {
        JsonObject page = page("smartPinLockedError", "Secure check locked", "Call us", null);
        page.addProperty("message", "Too many wrong codes. Try again tomorrow.");
        page.getAsJsonObject("ButtonMap").get("PrimaryButton").getAsJsonObject().addProperty("actionType", "call");
        page.getAsJsonObject("ButtonMap").get("PrimaryButton").getAsJsonObject().addProperty("callNumber", "8005550100");
        return response("Success", null, page);
    }

    private static JsonObject params(SmartHomeStandIn.Request r) {
        return r.body.getAsJsonObject().getAsJsonObject("RequestParams");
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

    /** An answer that puts the message on the page's field of that name. */
    private static JsonObject fieldError(String fieldName, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("fieldName", fieldName);
        error.addProperty("message", message);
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
