/*
 * Stand-in for the vendors' OAuth servers that the app links cloud accounts through
 * (network/oauth): Nest, Honeywell Lyric and Philips Hue. Each vendor knows the app as a client
 * (id, secret and the address it sends the user back to) and has a vendor account signed in on
 * its sign-in page; that account approves the app, and with none signed in the user refuses.
 * Codes and tokens are issued and checked here: Nest takes the secret in the query, Lyric in a
 * Basic header and Hue in a digest over a nonce it hands out first.
 */
package standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VendorRoutes {
    private static final String HUE_REALM = "oauth2_client@api.meethue.com";

    /** The app as a vendor knows it. */
    private static final class Client {
        final String vendor;
        final String id;
        final String secret;
        final String redirect;

        Client(String vendor, String id, String secret, String redirect) {
            this.vendor = vendor;
            this.id = id;
            this.secret = secret;
            this.redirect = redirect;
        }
    }

    /** The vendor account signed in on each vendor's page, by vendor; it approves the app. */
    public final Map<String, String> signedIn = new HashMap<>();
    /** Access tokens issued, each for its vendor account. */
    public final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Client> clients = new HashMap<>();
    // codes issued, each with the client id and vendor account it was issued for
    private final Map<String, String[]> codes = new HashMap<>();
    private String nonce;

    /**
     * Registers the app with a vendor, named as the cloud's api/{type} names it (NEST,
     * HoneywellLyric, PhilipsHue).
     */
    public void addClient(String vendor, String id, String secret, String redirect) {
        clients.put(id, new Client(vendor, id, secret, redirect));
    }

    /** The app's key and secret for a vendor, as the cloud hands them out; null for none. */
    public JsonObject credentials(String vendor) {
        for (Client client : clients.values()) {
            if (client.vendor.equals(vendor)) {
                JsonObject credentials = new JsonObject();
                credentials.addProperty("key", client.id);
                credentials.addProperty("secret", client.secret);
                return credentials;
            }
        }
        return null;
    }

    void register(SmartHomeStandIn s) {
        // the sign-in page: Nest's app opens it, Lyric's and Hue's authorize calls send it there
        s.route("GET", "login", "oauth2", false, r -> signInPage(r.query));
        s.route("GET", "oauth2", "authorize", false, r -> toSignInPage(s, r.query.get("client_id"), r.query.get("state"), r.query.get("redirect_uri")));
        s.route("GET", "oauth2", "auth", false, r -> toSignInPage(s, r.query.get("clientid"), r.query.get("state"), null));
        s.route("POST", "oauth2", "access_token", false, r -> {
            Client client = clients.get(r.query.get("client_id"));
            return client != null && client.secret.equals(r.query.get("client_secret"))
                    ? tokens(client, r.query.get("code")) : SmartHomeStandIn.error(401, "Unknown client");
        });
        s.route("POST", "oauth2", "token", false, r -> {
            String authorization = r.authorization == null ? "" : r.authorization;
            if (authorization.startsWith("Basic ")) {
                String[] idSecret = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
                Client client = clients.get(idSecret[0]);
                JsonObject form = r.body.getAsJsonObject();
                return client != null && client.secret.equals(idSecret[1]) && client.redirect.equals(SmartHomeStandIn.str(form, "redirect_uri"))
                        ? tokens(client, SmartHomeStandIn.str(form, "code")) : SmartHomeStandIn.error(401, "Unknown client");
            }
            Matcher digest = Pattern.compile("username=\"([^\"]*)\".*nonce=\"([^\"]*)\".*response=\"([^\"]*)\"").matcher(authorization);
            if (digest.find() && clients.containsKey(digest.group(1)) && digest.group(2).equals(nonce)) {
                Client client = clients.get(digest.group(1));
                String expected = md5(md5(client.id + ":" + HUE_REALM + ":" + client.secret) + ":" + nonce + ":" + md5("POST:/oauth2/token"));
                if (expected.equals(digest.group(3))) {
                    return tokens(client, r.query.get("code"));
                }
            }
            nonce = UUID.randomUUID().toString();
            SmartHomeStandIn.Reply challenge = SmartHomeStandIn.error(401, "Digest required");
            challenge.headers.put("WWW-Authenticate", "Digest realm=\"" + HUE_REALM + "\", nonce=\"" + nonce + "\"");
            return challenge;
        });
    }

    /** Sends the user back to the app: with a code when the signed-in account approves, else refused. */
    private SmartHomeStandIn.Reply signInPage(Map<String, String> query) {
        Client client = clients.get(query.get("client_id"));
        String redirect = query.getOrDefault("redirect_uri", client == null ? null : client.redirect);
        if (client == null || !client.redirect.equals(redirect)) {
            return SmartHomeStandIn.error(400, "Unknown client");
        }
        String account = signedIn.get(client.vendor);
        String answer;
        if (account == null) {
            answer = "&error=access_denied";
        } else {
            String code = UUID.randomUUID().toString();
            codes.put(code, new String[]{client.id, account});
            answer = "&code=" + code;
        }
        return redirect(redirect + "?state=" + query.get("state") + answer);
    }

    private SmartHomeStandIn.Reply toSignInPage(SmartHomeStandIn s, String clientId, String state, String redirect) {
        return redirect(s.url("login/oauth2") + "?client_id=" + encode(clientId) + "&state=" + encode(state)
                + (redirect == null ? "" : "&redirect_uri=" + encode(redirect)));
    }

    /** Exchanges a code, once, for the tokens of the account that approved it. */
    private SmartHomeStandIn.Reply tokens(Client client, String code) {
        String[] issued = code == null ? null : codes.remove(code);
        if (issued == null || !issued[0].equals(client.id)) {
            return SmartHomeStandIn.error(400, "invalid_grant");
        }
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, issued[1]);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", token);
        tokens.addProperty("refresh_token", UUID.randomUUID().toString());
        tokens.addProperty("expires_in", "3600");
        return SmartHomeStandIn.ok(tokens);
    }

    private static SmartHomeStandIn.Reply redirect(String location) {
        SmartHomeStandIn.Reply reply = new SmartHomeStandIn.Reply(302, null);
        reply.headers.put("Location", location);
        return reply;
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        return RouterRoutes.digestHex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }
}
