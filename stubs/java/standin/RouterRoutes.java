/*
 * Stand-in for the home router (api/RouterApi, under /router/ on the stand-in): it hands out CSRF
 * tokens, logs the admin in with the SRP exchange that network/SrpAuthenticator speaks, and keeps
 * the router's settings as dotted paths ("uci.wireless.wifi-iface.@wl0.ssid" -> "Home") that the
 * "api" commands get, set, add and delete.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class RouterRoutes {
    // the SRP group, multiplier and configuration hash that SrpAuthenticator uses
    private static final BigInteger N = new BigInteger("ac6bdb41324a9a9bf166de5e1389582faf72b6651987ee07fc3192943db56050a37329cbb4a099ed8193e0757767a13dd52312ab4b03310dcd7f48a9da04fd50e8083969edb767b0cf6095179a163ab3661a05fbd5faaae82918a9962f0b93b855f97993ec975eeaa80d740adbf4ff747359d041d5c33ea71d281e446b14773bca97b43a23fb801676bd207a436c6481f1d2b9078717461a5b9d32e688f87748544523b524b0d57d5ea77a2775d2ecfa032cfbdbf52fb3786160279004e57ae6af874e7303ce53299ccc041c7bc308d82a5698f3a8d0c38271ae35f8e9dbfbb694b5c803d89f7ae435de236d525f54759b65e372fcd68ef20fa7111f9e4aff73", 16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final BigInteger K = new BigInteger("05b9e8ef059c6b32ea59fc1d322d37f04aa30bae5aa9003b8321e21ddb04e300", 16);
    private static final String CONFIG = "4a76a9a2402bdd18123389b72ebbda50a30f65aedb90d7273130edea4b29cc4c";

    /** The router's settings by path. */
    public final Map<String, String> data = new TreeMap<>();
    /** The admin password; null when no router answers. */
    public String adminPassword;
    private final Map<String, Integer> lastIndex = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private boolean loggedIn;
    // the login under way: what the client and this side have sent, and this side's secret
    private String user, salt, clientHex, serverHex;
    private BigInteger verifier, secret;

    /** A router with both networks on and parental control off, using no data yet. */
    public void setUp(String password, String ssid, String guestSsid) {
        adminPassword = password;
        data.clear();
        lastIndex.clear();
        loggedIn = false;
        data.put("uci.wireless.wifi-iface.@wl0.ssid", ssid);
        data.put("uci.wireless.wifi-iface.@wl0_1.ssid", guestSsid);
        data.put("uci.wireless.wifi-ap.@ap0.state", "1");
        data.put("uci.wireless.wifi-ap.@ap0.wpa_psk_key", "primary-key");
        data.put("uci.wireless.wifi-ap.@ap1.state", "1");
        data.put("uci.wireless.wifi-ap.@ap1.wpa_psk_key", "guest-key");
        data.put("uci.parental.general.enable", "0");
        data.put("sys.hosts.ActiveEthernetNumberOfEntries", "0");
        data.put("sys.hosts.ActiveWirelessNumberOfEntries", "0");
        data.put("sys.hosts.HostNumberOfEntries", "0");
        String usage = "rpc.network.datausage.@datausage.";
        data.put(usage + "total_usage", "0");
        data.put(usage + "router_usage", "0");
        data.put(usage + "other_usage", "0");
        data.put(usage + "max_allowed", "50");
        data.put(usage + "plan_type", "limited");
        data.put(usage + "usage_units", "GB");
        data.put(usage + "billing_cycle_enddate", "2026-12-31");
    }

    /** A device connected to the router, keyed by its MAC address. */
    public void addHost(String mac, String name, String interfaceType) {
        String host = "sys.hosts.host." + mac + ".";
        data.put(host + "HostName", name);
        data.put(host + "MACAddress", mac);
        data.put(host + "IPAddress", "192.168.1." + (data.size() % 200 + 2));
        data.put(host + "InterfaceType", interfaceType);
        data.put(host + "State", "1");
        data.put(host + "FirewallZone", "LAN");
        data.put(host + "ConnectedTime", "60");
        count("sys.hosts.HostNumberOfEntries");
        count("wireless".equals(interfaceType) ? "sys.hosts.ActiveWirelessNumberOfEntries" : "sys.hosts.ActiveEthernetNumberOfEntries");
    }

    private void count(String path) {
        data.put(path, String.valueOf(Integer.parseInt(data.get(path)) + 1));
    }

    void register(SmartHomeStandIn s) {
        s.route("GET", "router", "CSRF", false, r -> {
            JsonObject token = new JsonObject();
            token.addProperty("CSRFtoken", UUID.randomUUID().toString());
            return reply(token);
        });
        s.route("POST", "router", "authenticate", false, r -> reply(authenticate(r.body.getAsJsonObject())));
        s.route("POST", "router", "api", false, r -> reply(command(r.body.getAsJsonObject())));
    }

    private SmartHomeStandIn.Reply reply(JsonObject body) {
        return adminPassword == null ? SmartHomeStandIn.error(503, "No router") : SmartHomeStandIn.ok(body);
    }

    // ---- SRP login: "I" and "A" first, then the client's proof "M" ----

    private JsonObject authenticate(JsonObject form) {
        JsonObject answer = new JsonObject();
        if (form.has("A")) {
            loggedIn = false;
            user = form.get("I").getAsString();
            clientHex = form.get("A").getAsString();
            byte[] saltBytes = new byte[16];
            random.nextBytes(saltBytes);
            salt = hex(saltBytes);
            BigInteger x = new BigInteger(hash(salt + hash((user + ":" + adminPassword).getBytes(StandardCharsets.UTF_8))), 16);
            verifier = G.modPow(x, N);
            secret = new BigInteger(256, random);
            serverHex = even(K.multiply(verifier).add(G.modPow(secret, N)).mod(N).toString(16));
            answer.addProperty("s", salt);
            answer.addProperty("B", serverHex);
            return answer;
        }
        // This stub takes any client value A here, including one that is zero modulo N; SRP-6a
        // requires the server to refuse such an A.
        BigInteger a = new BigInteger(clientHex, 16);
        BigInteger u = new BigInteger(hash(hex(padded(a)) + hex(padded(new BigInteger(serverHex, 16)))), 16);
        String key = hash(even(a.multiply(verifier.modPow(u, N)).modPow(secret, N).toString(16)));
        String proof = hash(CONFIG + hash(user.getBytes(StandardCharsets.UTF_8)) + salt + clientHex + serverHex + key);
        if (!proof.equalsIgnoreCase(form.get("M").getAsString())) {
            answer.addProperty("error", "Password did not match");
            return answer;
        }
        loggedIn = true;
        answer.addProperty("M", hash(clientHex + proof + key));
        return answer;
    }

    private static byte[] padded(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[256];
        int length = Math.min(raw.length, 256);
        System.arraycopy(raw, raw.length - length, out, 256 - length, length);
        return out;
    }

    private static String even(String hex) {
        return hex.length() % 2 == 1 ? "0" + hex : hex;
    }

    /** SHA-256 of the bytes the hex string stands for, two digits a byte. */
    private static String hash(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return hash(bytes);
    }

    private static String hash(byte[] bytes) {
        return digestHex("SHA-256", bytes);
    }

    /** The digest of the bytes in lowercase hex; the stand-in vendors use it too. */
    static String digestHex(String algorithm, byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    // ---- the "api" commands ----

    private JsonObject command(JsonObject request) {
        JsonObject answer = new JsonObject();
        String command = request.get("command").getAsString();
        answer.addProperty("command", command);
        if (!loggedIn) {
            JsonObject error = new JsonObject();
            error.addProperty("errormessage", "Not logged in");
            error.addProperty("errorcode", "9001");
            answer.add("error", error);
            return answer;
        }
        JsonElement argument = request.get("data");
        switch (command) {
            case "get":
                JsonObject found = new JsonObject();
                for (JsonElement pattern : argument.getAsJsonArray()) {
                    String regex = pattern.getAsString().replace(".", "\\.").replace("*", "[^.]+");
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        if (entry.getKey().matches(regex)) {
                            int dot = entry.getKey().lastIndexOf('.') + 1;
                            String parent = entry.getKey().substring(0, dot);
                            if (!found.has(parent)) {
                                found.add(parent, new JsonObject());
                            }
                            JsonObject value = new JsonObject();
                            value.addProperty("value", entry.getValue());
                            found.getAsJsonObject(parent).add(entry.getKey().substring(dot), value);
                        }
                    }
                }
                answer.add("response", found);
                break;
            case "set":
                for (Map.Entry<String, JsonElement> entry : argument.getAsJsonObject().entrySet()) {
                    data.put(entry.getKey(), entry.getValue().getAsString());
                }
                answer.addProperty("response", true);
                break;
            case "add":
                String path = argument.getAsJsonObject().get("path").getAsString();
                int index = lastIndex.merge(path, 1, Integer::sum);
                answer.addProperty("response", String.valueOf(index));
                break;
            default:
                String prefix = argument.getAsString();
                data.keySet().removeIf(key -> key.startsWith(prefix));
                answer.addProperty("response", true);
        }
        return answer;
    }
}
