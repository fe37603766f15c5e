/*
 * Part of the smart-home stand-in (see SmartHomeStandIn): the cloud's and the hub's endpoints
 * that api/CloudApi and api/CloudReadApi declare, answered from the stand-in's state.
 */
package standin;

import static standin.SmartHomeStandIn.error;
import static standin.SmartHomeStandIn.ok;
import static standin.SmartHomeStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers, on the SmartHomeStandIn it is given, one handler per HTTP method and path pattern for
 * the cloud's and the hub's requests. Each handler answers from the in-memory tables that object
 * holds: users, homes, home accounts, gateways, devices, routines, history and cloud accounts,
 * plus its code and token maps. A handler reads the request's JSON body, its path groups through
 * id(n) or path.group(n), and its query values; the handlers that read r.user are all registered
 * with true. It changes the shared JsonObjects in place and returns a Reply from ok, from error,
 * or built directly with a status such as 201 or 204. The private helpers at the end do the shared
 * work. update copies the sent fields except nulls and the id; property finds a device's property
 * by capabilityId; profile signs the user in and returns the token with the id; homeAccount
 * flattens an account together with its home, gateways, devices and owner.
 */
final class CloudRoutes {
    private static final String BOTH = "cloud|hub";

    private CloudRoutes() {
    }

    static void register(SmartHomeStandIn s) {
        // users
        s.route("POST", "cloud", "users/login", false, r -> {
            JsonObject credentials = r.body.getAsJsonObject();
            JsonObject user = s.userByLogin(str(credentials, "loginName"));
            if (user == null || !str(user, "password").equals(str(credentials, "password"))) {
                return error(401, "Wrong user name or password");
            }
            return ok(profile(s, user));
        });
        // SSO: the sign-in server's id and key for its account, which signs in the cloud user
        // registered with that id
        s.route("POST", "cloud", "users/login/sso", false, r -> {
            JsonObject credentials = r.body.getAsJsonObject();
            String signInId = str(credentials, "signInId");
            JsonObject account = s.userByMdn(signInId);
            if (account == null) {
                account = s.userByLogin(signInId);
            }
            if (account == null || str(account, "signInKey") == null
                    || !str(account, "signInKey").equals(str(credentials, "signInKey"))) {
                return error(401, "Unknown sign-in");
            }
            for (JsonObject user : s.users.values()) {
                if (signInId.equals(str(user, "signInId"))) {
                    return ok(profile(s, user));
                }
            }
            return error(404, "No user is registered with this sign-in");
        });
        s.route("POST", "cloud", "users/logout", true, r -> {
            s.tokens.values().remove(r.user.get("id").getAsLong());
            return ok(JsonNull.INSTANCE);
        });
        s.route("POST", "cloud", "users/register", false, r -> register(s, r.body.getAsJsonObject(), true));
        s.route("POST", "cloud", "users/invited/register(?:/sso)?", false, r -> {
            JsonObject user = r.body.getAsJsonObject();
            Long homeId = s.guestCodes.get(str(user, "invCode"));
            if (homeId == null) {
                return error(400, "Invitation not found for this code");
            }
            SmartHomeStandIn.Reply reply = register(s, user, false);
            if (reply.code == 201) {
                s.addHomeAccount(homeId, reply.body.getAsJsonObject().get("id").getAsLong(), false, "ACTIVE");
            }
            return reply;
        });
        s.route("GET", BOTH, "users/(\\d+)", true, r -> {
            JsonObject user = s.users.get(r.id(1));
            return user == null ? error(404, "No such user") : ok(withoutPassword(user));
        });
        s.route("PUT", "cloud", "users/(\\d+)", true, r -> {
            JsonObject user = s.users.get(r.id(1));
            if (user == null) {
                return error(404, "No such user");
            }
            update(user, r.body.getAsJsonObject());
            return ok(withoutPassword(user));
        });
        s.route("GET", "cloud", "application/version/android", false, r -> {
            JsonObject versions = new JsonObject();
            versions.addProperty("minimumVersion", s.minimumAppVersion);
            versions.addProperty("latestVersion", s.minimumAppVersion);
            return ok(versions);
        });

        // security questions and password recovery
        s.route("GET", "cloud", "forgotPassword/questions", false, r -> ok(s.securityQuestions));
        s.route("POST", "cloud", "forgotPassword/answers", true, r -> {
            r.user.add("answers", r.body);
            return new SmartHomeStandIn.Reply(201, s.securityQuestions);
        });
        s.route("GET", "cloud", "forgotPassword/myquestions", false, r -> {
            JsonObject user = s.userByEmail(r.query.get("email"));
            JsonArray asked = new JsonArray();
            if (user != null && user.has("answers")) {
                for (JsonElement answer : user.getAsJsonArray("answers")) {
                    JsonObject question = new JsonObject();
                    question.add("key", answer.getAsJsonObject().get("key"));
                    question.addProperty("value", questionText(s, str(answer.getAsJsonObject(), "key")));
                    asked.add(question);
                }
            }
            return ok(asked);
        });
        s.route("POST", "cloud", "forgotPassword/check", false, r -> {
            JsonObject user = s.userByEmail(r.query.get("email"));
            JsonObject given = r.body.getAsJsonObject();
            if (user != null && user.has("answers")) {
                for (JsonElement answer : user.getAsJsonArray("answers")) {
                    JsonObject a = answer.getAsJsonObject();
                    if (str(a, "key").equals(str(given, "key")) && str(a, "value").equalsIgnoreCase(str(given, "value"))) {
                        String code = java.util.UUID.randomUUID().toString();
                        s.resetCodes.put(code, user.get("id").getAsLong());
                        JsonObject passcode = new JsonObject();
                        passcode.addProperty("code", code);
                        return ok(passcode);
                    }
                }
            }
            return error(400, "Wrong answer");
        });
        s.route("PUT", "cloud", "forgotPassword/reset", false, r -> {
            JsonObject passcode = r.body.getAsJsonObject();
            Long userId = s.resetCodes.remove(str(passcode, "code"));
            if (userId == null) {
                return error(400, "Unknown code");
            }
            s.users.get(userId).addProperty("password", str(passcode, "password"));
            return ok(JsonNull.INSTANCE);
        });

        // device alert subscriptions, {"subscriptions": [...]}: the list the app sends replaces the user's
        s.route("GET", "cloud", "notifications/devices/(\\d+)", true, r -> {
            JsonObject user = s.users.get(r.id(1));
            return ok(user.has("subscriptions") ? user.get("subscriptions") : new JsonObject());
        });
        s.route("POST", "cloud", "notifications/devices/(\\d+)", true, r -> {
            s.users.get(r.id(1)).add("subscriptions", r.body);
            return ok(JsonNull.INSTANCE);
        });
        s.route("DELETE", "cloud", "notifications/devices/(\\d+)/(\\d+)/(\\d+)", true, r -> {
            JsonObject user = s.users.get(r.id(1));
            JsonArray kept = new JsonArray();
            if (user.has("subscriptions")) {
                for (JsonElement trigger : user.getAsJsonObject("subscriptions").getAsJsonArray("subscriptions")) {
                    JsonObject t = trigger.getAsJsonObject();
                    if (t.get("deviceId").getAsLong() != r.id(2) || t.get("capabilityId").getAsLong() != r.id(3)) {
                        kept.add(t);
                    }
                }
            }
            JsonObject subscriptions = new JsonObject();
            subscriptions.add("subscriptions", kept);
            user.add("subscriptions", subscriptions);
            return ok(JsonNull.INSTANCE);
        });

        // push: the token server issues a token per app instance; the cloud keeps each
        // instance's token per user
        s.route("POST", "push", "token", false, r -> {
            String token = "tok" + java.util.UUID.randomUUID().toString().replace("-", "");
            s.pushTokens.put(r.query.get("id"), token);
            return ok(new com.google.gson.JsonPrimitive(token));
        });
        s.route("POST", "cloud", "notifications/registration/(\\d+)/([^/]+)", true, r -> {
            JsonObject user = s.users.get(r.id(1));
            if (!user.has("pushRegistrations")) {
                user.add("pushRegistrations", new JsonObject());
            }
            user.getAsJsonObject("pushRegistrations").add(r.path.group(2), r.body);
            return ok(JsonNull.INSTANCE);
        });
        s.route("DELETE", "cloud", "notifications/registration/(\\d+)/([^/]+)", true, r -> {
            JsonObject user = s.users.get(r.id(1));
            if (user.has("pushRegistrations")) {
                user.getAsJsonObject("pushRegistrations").remove(r.path.group(2));
            }
            return ok(JsonNull.INSTANCE);
        });

        // invitations: a home account in status PENDING
        s.route("POST", "cloud", "invites/send", true, r -> {
            JsonObject request = r.body.getAsJsonObject();
            JsonObject user = s.userByEmail(str(request, "email"));
            long userId = user != null ? user.get("id").getAsLong()
                    : s.addUser(str(request, "email"), null, str(request, "firstName"), str(request, "email"));
            long accountId = s.addHomeAccount(request.get("homeId").getAsLong(), userId, false, "PENDING");
            JsonObject account = s.homeAccounts.get(accountId).deepCopy();
            account.add("email", request.get("email"));
            account.add("firstName", request.get("firstName"));
            return ok(account);
        });
        s.route("GET", "cloud", "users/(\\d+)/invites", true, r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject account : s.where(s.homeAccounts, "userId", r.id(1))) {
                if ("PENDING".equals(str(account, "status"))) {
                    JsonObject home = s.homes.get(account.get("homeId").getAsLong());
                    JsonObject invitation = new JsonObject();
                    invitation.add("userHomeAccountId", account.get("id"));
                    invitation.add("homeName", home.get("name"));
                    for (JsonObject other : s.where(s.homeAccounts, "homeId", home.get("id").getAsLong())) {
                        if (other.get("homeOwner").getAsBoolean()) {
                            invitation.add("homeOwnerFullName", s.users.get(other.get("userId").getAsLong()).get("firstName"));
                        }
                    }
                    items.add(invitation);
                }
            }
            return ok(s.list(items));
        });
        s.route("POST", "cloud", "invites/(\\d+)/(accept|reject)", true, r -> {
            JsonObject account = s.homeAccounts.get(r.id(1));
            if (account == null || !"PENDING".equals(str(account, "status"))) {
                return error(404, "No such invitation");
            }
            account.addProperty("status", r.path.group(2).equals("accept") ? "ACTIVE" : "REJECTED");
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });
        // sending an invitation that is not taken up again makes it pending
        s.route("POST", "cloud", "invites/(\\d+)/resend", true, r -> {
            JsonObject account = s.homeAccounts.get(r.id(1));
            if (account == null || "ACTIVE".equals(str(account, "status"))) {
                return error(404, "No such invitation");
            }
            account.addProperty("status", "PENDING");
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });

        // homes and home accounts
        // the user's homes: the accounts the user has joined; invitations are listed under invites
        s.route("GET", BOTH, "users/(\\d+)/homeAccounts", true, r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject account : s.where(s.homeAccounts, "userId", r.id(1))) {
                if ("ACTIVE".equals(str(account, "status"))) {
                    items.add(homeAccount(s, account));
                }
            }
            return ok(s.list(items));
        });
        s.route("POST", "cloud", "users/(\\d+)/homes", true, r -> {
            JsonObject home = r.body.getAsJsonObject();
            long id = s.nextId();
            home.addProperty("id", id);
            s.homes.put(id, home);
            s.addHomeAccount(id, r.id(1), true, "ACTIVE");
            return new SmartHomeStandIn.Reply(201, home);
        });
        s.route("GET", BOTH, "homes/(\\d+)/homeAccounts", true, r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject account : s.where(s.homeAccounts, "homeId", r.id(1))) {
                JsonObject item = account.deepCopy();
                JsonObject user = s.users.get(account.get("userId").getAsLong());
                for (String field : new String[] {"loginName", "firstName", "lastName", "phone", "email"}) {
                    if (user != null && user.has(field)) {
                        item.add(field, user.get(field));
                    }
                }
                items.add(item);
            }
            return ok(s.list(items));
        });
        updates(s, "homes", s.homes, "No such home");
        // a home goes with its accounts, gateways, devices and routines
        s.route("DELETE", "cloud", "homes/(\\d+)", true, r -> {
            if (s.homes.remove(r.id(1)) == null) {
                return error(404, "No such home");
            }
            s.gateways.values().removeAll(s.where(s.gateways, "home", r.id(1)));
            for (Map<Long, JsonObject> table : java.util.Arrays.asList(s.homeAccounts, s.devices, s.routines)) {
                table.values().removeAll(s.where(table, "homeId", r.id(1)));
            }
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });
        updates(s, "homeAccounts", s.homeAccounts, "No such home account");
        s.route("DELETE", "cloud", "homeAccounts/(\\d+)", true, r -> {
            return s.homeAccounts.remove(r.id(1)) == null ? error(404, "No such home account")
                    : new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });
        s.route("GET", BOTH, "homeAccounts/(\\d+)", true, r -> {
            JsonObject account = s.homeAccounts.get(r.id(1));
            return account == null ? error(404, "No such home account") : ok(account);
        });
        s.route("GET", "cloud", "homeAccounts", true, r -> {
            for (JsonObject account : s.where(s.homeAccounts, "homeId", Long.parseLong(r.query.get("homeId")))) {
                if (account.get("userId").getAsLong() == Long.parseLong(r.query.get("userId"))) {
                    return ok(account);
                }
            }
            return error(404, "No such home account");
        });

        // gateways
        s.route("GET", "cloud", "homes/(\\d+)/gateways", true, r -> ok(s.list(s.where(s.gateways, "home", r.id(1)))));
        s.route("POST", "cloud", "homes/(\\d+)/gateways", true, r -> {
            JsonObject gateway = r.body.getAsJsonObject();
            long id = s.addGateway(r.id(1), r.user.get("id").getAsLong(), str(gateway, "name"), str(gateway, "serial"));
            onboard(s, str(gateway, "serial"), true);
            return ok(s.gateways.get(id));
        });
        s.route("GET", "cloud", "gateways/(\\d+)", true, r -> {
            JsonObject gateway = s.gateways.get(r.id(1));
            return gateway == null ? error(404, "No such gateway") : ok(gateway);
        });
        updates(s, "gateways", s.gateways, "No such gateway");
        // a reset hub is no longer onboarded
        s.route("POST", "cloud", "gateways/(\\d+)/reset", true, r -> {
            JsonObject gateway = s.gateways.get(r.id(1));
            if (gateway == null) {
                return error(404, "No such gateway");
            }
            onboard(s, str(gateway, "serial"), false);
            return ok(JsonNull.INSTANCE);
        });
        s.route("POST", "cloud", "gateways/(\\d+)/replace", true, r -> {
            JsonObject gateway = s.gateways.get(r.id(1));
            if (gateway == null) {
                return error(404, "No such gateway");
            }
            gateway.add("serial", r.body.getAsJsonObject().get("serial"));
            return ok(gateway);
        });
        s.route("GET", "hub", "gateway_status", false,
                r -> s.hubStatus == null ? error(503, "No hub") : ok(s.hubStatus));

        // devices and their properties
        s.route("GET", BOTH, "homes/(\\d+)/devices", true, r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject device : s.where(s.devices, "homeId", r.id(1))) {
                if (r.query.get("vendor") == null || r.query.get("vendor").equalsIgnoreCase(str(device, "vendor"))) {
                    items.add(device);
                }
            }
            return ok(s.list(items));
        });
        s.route("GET", BOTH, "devices/(\\d+)", true, r -> {
            JsonObject device = s.devices.get(r.id(1));
            return device == null ? error(404, "No such device") : ok(device);
        });
        s.route("DELETE", "cloud", "devices/(\\d+)", true, r -> s.devices.remove(r.id(1)) == null
                ? error(404, "No such device") : ok(JsonNull.INSTANCE));
        s.route("GET", BOTH, "devices/(\\d+)/properties/(\\d+)", true, r -> {
            JsonObject property = property(s, r.id(1), r.id(2));
            return property == null ? error(404, "No such property") : ok(property);
        });
        s.route("PUT", BOTH, "devices/(\\d+)/properties/(\\d+)", true, r -> {
            JsonObject property = property(s, r.id(1), r.id(2));
            if (property == null) {
                return error(404, "No such property");
            }
            property.add("value", r.body.getAsJsonObject().get("value"));
            property.addProperty("status", "UPDATED");
            s.recordHistory(r.id(1), r.id(2), property.get("value").getAsString());
            return ok(property);
        });

        // device discovery: the hub finds the devices waiting to be paired (of the asked radio, when
        // given); they join the home when the app names them among its items
        s.route("POST", "cloud", "homes/(\\d+)/discoverdevices", true, r -> {
            JsonArray found = new JsonArray();
            String radio = r.query.get("discoveryType");
            for (JsonObject device : s.waitingDevices) {
                if (radio == null || radio.equalsIgnoreCase(String.valueOf(str(device, "radio")))) {
                    s.identify(r.id(1), device);
                    found.add(device);
                }
            }
            s.homes.get(r.id(1)).add("discovered", found);
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });
        s.route("GET", "cloud", "homes/(\\d+)/discoverdevices", true, r -> {
            JsonObject home = s.homes.get(r.id(1));
            JsonObject scan = new JsonObject();
            scan.add("devices", home.has("discovered") ? home.get("discovered") : new JsonArray());
            scan.addProperty("status", home.has("discovered") ? "DONE" : "INITIATED");
            return ok(scan);
        });
        // the home's paired items, by serial: a waiting device of that serial joins the home
        s.route("POST", "cloud", "homes/(\\d+)/items", true, r -> {
            JsonObject home = s.homes.get(r.id(1));
            if (!home.has("items")) {
                home.add("items", new JsonArray());
            }
            for (JsonElement serial : r.body.getAsJsonArray()) {
                for (java.util.Iterator<JsonObject> waiting = s.waitingDevices.iterator(); waiting.hasNext(); ) {
                    JsonObject device = waiting.next();
                    if (serial.getAsString().equals(str(device, "serial"))) {
                        waiting.remove();
                        s.addDevice(r.id(1), device);
                        home.getAsJsonArray("items").add(serial);
                    }
                }
            }
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });
        s.route("PUT", "cloud", "devices/(\\d+)", true, r -> {
            JsonObject device = s.devices.get(r.id(1));
            if (device == null) {
                return error(404, "No such device");
            }
            for (Map.Entry<String, JsonElement> field : r.body.getAsJsonObject().entrySet()) {
                device.add(field.getKey(), field.getValue());
            }
            return ok(device);
        });

        // Z-Wave exclusion: the hub drops the home's Z-Wave devices whose reset the user started,
        // and reports them as excluded
        s.route("POST", "cloud", "homes/(\\d+)/exclusionmode", true, r -> {
            JsonArray excluded = new JsonArray();
            for (JsonObject device : s.where(s.devices, "homeId", r.id(1))) {
                if ("ZWave".equals(str(device, "radio")) && s.resettingDevices.remove(Long.valueOf(device.get("id").getAsLong()))) {
                    s.devices.remove(device.get("id").getAsLong());
                    excluded.add(device);
                }
            }
            s.homes.get(r.id(1)).add("excluded", excluded);
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });
        s.route("GET", "cloud", "homes/(\\d+)/excludeddevices", true, r -> {
            JsonObject scan = new JsonObject();
            JsonObject home = s.homes.get(r.id(1));
            scan.add("devices", home.has("excluded") ? home.get("excluded") : new JsonArray());
            scan.addProperty("status", "DONE");
            return ok(scan);
        });

        s.route("GET", "cloud", "propertySetHistory/(\\d+)", true, r -> ok(s.list(s.where(s.history, "homeId", r.id(1)))));

        // routines
        s.route("GET", BOTH, "homes/(\\d+)/scenarios", true, r -> ok(s.list(s.where(s.routines, "homeId", r.id(1)))));
        s.route("GET", BOTH, "scenarios/(\\d+)", true, r -> {
            JsonObject routine = s.routines.get(r.id(1));
            return routine == null ? error(404, "No such routine") : ok(routine);
        });
        s.route("POST", BOTH, "homes/(\\d+)/scenarios", true, r -> {
            JsonObject routine = r.body.getAsJsonObject();
            long id = s.nextId();
            routine.addProperty("id", id);
            routine.addProperty("homeId", r.id(1));
            s.routines.put(id, routine);
            return new SmartHomeStandIn.Reply(201, routine);
        });
        s.route("PUT", BOTH, "scenarios/(\\d+)", true, r -> {
            JsonObject old = s.routines.get(r.id(1));
            if (old == null) {
                return error(404, "No such routine");
            }
            JsonObject routine = r.body.getAsJsonObject();
            routine.addProperty("id", r.id(1));
            routine.add("homeId", old.get("homeId"));
            s.routines.put(r.id(1), routine);
            return ok(routine);
        });
        s.route("DELETE", BOTH, "scenarios/(\\d+)", true, r -> s.routines.remove(r.id(1)) == null
                ? error(404, "No such routine") : new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE));
        // running a routine sets each action's device property to its target value
        s.route("POST", BOTH, "scenarios/(\\d+)/exec", true, r -> {
            JsonObject routine = s.routines.get(r.id(1));
            if (routine == null) {
                return error(404, "No such routine");
            }
            for (JsonElement action : routine.getAsJsonArray("do")) {
                JsonObject a = action.getAsJsonObject();
                JsonObject property = property(s, a.get("deviceId").getAsLong(), a.get("capabilityId").getAsLong());
                if (property != null) {
                    property.add("value", a.get("targetValue"));
                }
            }
            routine.addProperty("lastRun", System.currentTimeMillis());
            return new SmartHomeStandIn.Reply(204, JsonNull.INSTANCE);
        });

        // vendor cloud accounts, linked with the vendor's OAuth tokens
        s.route("GET", "cloud", "api/([^/]+)", true, r -> {
            JsonObject credentials = s.vendors.credentials(r.path.group(1));
            return credentials == null ? error(404, "No such API") : ok(credentials);
        });
        s.route("POST", "cloud", "users/(\\d+)/cloudaccounts", true, r -> {
            JsonObject account = r.body.getAsJsonObject();
            if (!s.vendors.accessTokens.containsKey(str(account, "accessToken"))) {
                return error(400, "The vendor does not know this token");
            }
            long id = s.nextId();
            account.addProperty("id", id);
            account.addProperty("userId", r.id(1));
            s.cloudAccounts.put(id, account);
            return new SmartHomeStandIn.Reply(201, account);
        });
        s.route("GET", "cloud", "users/(\\d+)/cloudaccounts", true, r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject account : s.where(s.cloudAccounts, "userId", r.id(1))) {
                if (r.query.get("cloudType") == null || r.query.get("cloudType").equals(str(account, "apiType"))) {
                    found.add(account);
                }
            }
            return ok(s.list(found));
        });
        s.route("DELETE", "cloud", "cloudaccounts/(\\d+)", true, r -> s.cloudAccounts.remove(r.id(1)) == null
                ? error(404, "No such account") : ok(new JsonObject()));
    }

    private static String questionText(SmartHomeStandIn s, String key) {
        for (JsonElement group : s.securityQuestions) {
            for (JsonElement question : group.getAsJsonArray()) {
                if (key.equals(str(question.getAsJsonObject(), "key"))) {
                    return str(question.getAsJsonObject(), "value");
                }
            }
        }
        return key;
    }

    private static JsonObject profile(SmartHomeStandIn s, JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("authToken", s.signIn(user));
        profile.add("id", user.get("id"));
        return profile;
    }

    private static SmartHomeStandIn.Reply register(SmartHomeStandIn s, JsonObject user, boolean owner) {
        if (str(user, "loginName") == null) {
            // the app's sign-up form has no login name: the e-mail signs in
            user.add("loginName", user.get("email"));
        }
        if (s.userByLogin(str(user, "loginName")) != null) {
            return error(400, "This user already exists");
        }
        long id = s.addUser(str(user, "loginName"), str(user, "password"), str(user, "firstName"), str(user, "email"));
        JsonObject stored = s.users.get(id);
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (!field.getValue().isJsonNull() && !stored.has(field.getKey())) {
                stored.add(field.getKey(), field.getValue());
            }
        }
        stored.addProperty("owner", owner);
        return new SmartHomeStandIn.Reply(201, profile(s, stored));
    }

    /** Marks the hub on the phone's network, when it has the serial, onboarded or not. */
    private static void onboard(SmartHomeStandIn s, String serial, boolean onboarded) {
        if (s.hubStatus != null && serial != null && serial.equals(str(s.hubStatus, "serial"))) {
            s.hubStatus.addProperty("onboarded", onboarded);
        }
    }

    /** Serves PUT path/{id} on the table: the stored object takes the fields sent, 200 with it. */
    private static void updates(SmartHomeStandIn s, String path, Map<Long, JsonObject> table, String unknown) {
        s.route("PUT", "cloud", path + "/(\\d+)", true, r -> {
            JsonObject stored = table.get(r.id(1));
            if (stored == null) {
                return error(404, unknown);
            }
            update(stored, r.body.getAsJsonObject());
            return ok(stored);
        });
    }

    /** Takes the fields that an update sends, except its nulls and the id. */
    private static void update(JsonObject stored, JsonObject changes) {
        for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
            if (!field.getValue().isJsonNull() && !field.getKey().equals("id")) {
                stored.add(field.getKey(), field.getValue());
            }
        }
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject property(SmartHomeStandIn s, long deviceId, long capabilityId) {
        JsonObject device = s.devices.get(deviceId);
        if (device != null) {
            for (JsonElement element : device.getAsJsonArray("properties")) {
                JsonObject property = element.getAsJsonObject();
                if (property.has("capabilityId") && property.get("capabilityId").getAsLong() == capabilityId) {
                    return property;
                }
            }
        }
        return null;
    }

    /**
     * A home account as the app's HomeAccounts adapter reads it: the home's fields beside the
     * account's, the gateways and devices as JSON text.
     */
    private static JsonObject homeAccount(SmartHomeStandIn s, JsonObject account) {
        long homeId = account.get("homeId").getAsLong();
        JsonObject home = s.homes.get(homeId);
        JsonObject item = new JsonObject();
        item.add("id", account.get("id"));
        item.addProperty("homeId", homeId);
        for (String field : new String[] {"name", "numOfRooms", "address", "city", "zip", "state", "country", "homePictureUrl"}) {
            if (home.has(field)) {
                item.add(field, home.get(field));
            }
        }
        long ownerId = account.get("userId").getAsLong();
        for (JsonObject other : s.where(s.homeAccounts, "homeId", homeId)) {
            if (other.get("homeOwner").getAsBoolean()) {
                ownerId = other.get("userId").getAsLong();
            }
        }
        item.addProperty("ownerId", ownerId);
        item.add("homeOwner", account.get("homeOwner"));
        item.addProperty("gatewaysAccount", s.list(s.where(s.gateways, "home", homeId)).toString());
        item.addProperty("devices", s.list(s.where(s.devices, "homeId", homeId)).toString());
        // the router line that the owner registered from, with the sign-in server's key for it
        JsonObject owner = s.users.get(ownerId);
        JsonArray routerMdns = new JsonArray();
        JsonArray routerKeys = new JsonArray();
        if (owner != null && str(owner, "routerMDN") != null && str(owner, "routerMDNEnc") != null) {
            routerMdns.add(owner.get("routerMDN"));
            routerKeys.add(owner.get("routerMDNEnc"));
        }
        item.add("routerMDN", routerMdns);
        item.add("routerMDNEnc", routerKeys);
        return item;
    }
}
