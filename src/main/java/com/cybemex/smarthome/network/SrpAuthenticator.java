/*
 * Runs an SRP-style password login against the router through the router API. startAuth asks for a
 * CSRF token; the challenge callback then posts the username and the public value A. The next
 * callback takes the salt s and server value B from the reply and posts the proof M, and the last
 * one checks the server's M against the expected value. The steps pass state through shared fields
 * (token, secret, A, key and proofs), so each step depends on the previous one having run for the
 * same login. The outcome is recorded per id in statusMap and reported through the caller's
 * ResultCallback.
 */
package com.cybemex.smarthome.network;

import android.util.SparseBooleanArray;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SrpAuthenticator extends BaseClient {

    String primeHex = "ac6bdb41324a9a9bf166de5e1389582faf72b6651987ee07fc3192943db56050a37329cbb4a099ed8193e0757767a13dd52312ab4b03310dcd7f48a9da04fd50e8083969edb767b0cf6095179a163ab3661a05fbd5faaae82918a9962f0b93b855f97993ec975eeaa80d740adbf4ff747359d041d5c33ea71d281e446b14773bca97b43a23fb801676bd207a436c6481f1d2b9078717461a5b9d32e688f87748544523b524b0d57d5ea77a2775d2ecfa032cfbdbf52fb3786160279004e57ae6af874e7303ce53299ccc041c7bc308d82a5698f3a8d0c38271ae35f8e9dbfbb694b5c803d89f7ae435de236d525f54759b65e372fcd68ef20fa7111f9e4aff73";
    BigInteger prime = new BigInteger(primeHex, 16);
    /**
     * Used both as the bit length of each random secret and, in hashPaddedPair, as the byte length
     * each value is padded to.
     */
    int keyBits = 256;
    BigInteger generator = new BigInteger("2");
    /**
     * Multiplied by g^x modulo the prime in verifyServerProof to form the value subtracted from
     * the server's public value.
     */
    BigInteger multiplier = new BigInteger("05b9e8ef059c6b32ea59fc1d322d37f04aa30bae5aa9003b8321e21ddb04e300", 16);
    /**
     * Leads the hashed string that produces proofM1.
     */
    String configHex = "4a76a9a2402bdd18123389b72ebbda50a30f65aedb90d7273130edea4b29cc4c";
    SecureRandom random = new SecureRandom();
    /**
     * Redrawn by buildInitialRequest for each login, and by buildProofRequest when the public
     * value comes out as zero modulo the prime.
     */
    BigInteger ephemeralSecret = new BigInteger(keyBits, random);
    /**
     * Holds the client's own public value A, set in buildProofRequest, and serves as the first
     * operand of the u hash.
     */
    BigInteger serverPublic = null;
    /**
     * Even-length hex of A, sent as the A field and hashed into both proofs.
     */
    String clientPublicHex = null;
    /**
     * This and the two proof fields below are written by verifyServerProof and stay null until it
     * accepts the server's values.
     */
    String sessionKey = null;
    String proofM1 = null;
    String expectedProof = null;
    String username = "";
    String password = "";
    private final DeviceEventHub service;
    private final ApiClient apiProvider;
    /**
     * Last outcome per login id; isSucceeded reads false for an id with no recorded result.
     */
    private SparseBooleanArray statusMap;
    private ResultCallback<Boolean> resultCallback;
    private String csrfToken;
    private int authId;

    SrpAuthenticator(final DeviceEventHub service, final ApiClient apiProvider) {
        this.service = service;
        this.apiProvider = apiProvider;
        statusMap = new SparseBooleanArray();
    }

    public void startAuth(final int id, final String username, final String password, final ResultCallback<Boolean> resultCallback) {
        this.username = username;
        this.password = password;
        this.resultCallback = resultCallback;
        // onStart fires before the token request, so it is reported even if the token fetch fails.
        this.resultCallback.onStart();
        // The callbacks keep the id they were built for, so a login for another id builds new ones.
        if (id != authId) {
            challengeCallback = null;
            loginCallback = null;
            verifyCallback = null;
            authId = id;
        }
        service.requestCsrfToken(getChallengeCallback(id));
    }

    private String buildInitialRequest(final String csrfToken) {
        // Kept in a field because the proof step, run later from a callback, sends the same token.
        this.csrfToken = csrfToken;
        ephemeralSecret = new BigInteger(keyBits, random);
        final BigInteger clientPub = generator.modPow(ephemeralSecret, prime);
        return "CSRFtoken=" + this.csrfToken + "&" + buildProofRequest(clientPub);
    }

    private String handleChallengeResponse(final String csrfToken, final JsonObject response) {
        // Both keys were checked by the verify callback before this runs.
        final String saltHex = response.get("s").getAsString();
        final String serverHex = response.get("B").getAsString();
        verifyServerProof(saltHex, serverHex);
        return "CSRFtoken=" + csrfToken + "&M=" + proofM1;
    }

    /**
     * Returns "I=<form-encoded username>&A=<hex>". The recursion draws fresh secrets until the public value is
     * non-zero modulo the prime.
     */
    private String buildProofRequest(final BigInteger clientPublicKey) {
        String proofRequest;
        final BigInteger publicMod = clientPublicKey.mod(prime);

        // A public value divisible by the prime is invalid, so a new secret is drawn
        if (publicMod.equals(BigInteger.ZERO)) {
            final BigInteger newClientPub;
            ephemeralSecret = new BigInteger(keyBits, random);
            newClientPub = generator.modPow(ephemeralSecret, prime);
            proofRequest = buildProofRequest(newClientPub);
        } else {
            serverPublic = clientPublicKey;
            clientPublicHex = serverPublic.toString(16);
            // hexToBytes reads two characters per byte, so an odd-length value such as "abc"
            // becomes "0abc".
            if (clientPublicHex.length() % 2 == 1) {
                clientPublicHex = "0" + clientPublicHex;
            }
            // Only the request is form-encoded ("a b" becomes "a+b"); verifyServerProof hashes the
            // raw username.
            proofRequest = "I=" + formEncode(username) + "&A=" + clientPublicHex;
        }

        return proofRequest;
    }

    private String formEncode(final String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException ignored) {
            return value;
        }
    }

    // Hashes both values, each left-padded with zero bytes to the same length
    private String hashPaddedPair(final BigInteger k, final BigInteger n) {
        String hash;
        final List<Byte> listk = new ArrayList<>();
        final byte[] rawk = k.toByteArray();
        for (final byte b : rawk) {
            listk.add(b);
        }

        final List<Byte> listn = new ArrayList<>();
        final byte[] rawn = n.toByteArray();
        for (final byte b : rawn) {
            listn.add(b);
        }

        // toByteArray adds a leading zero sign byte when the top bit of the magnitude is set. One
        // leading byte is dropped only when the array exceeds keyBits (256) bytes.
        if (listk.size() > keyBits) {
            listk.remove(0);
        }

        if (listn.size() > keyBits) {
            listn.remove(0);
        }

        final List<Byte> paddingk = new ArrayList<>();
        // Left-pads to keyBits bytes: a 250-byte value gets 6 zero bytes in front. When neither
        // value exceeds 256 bytes after the trim, the hashed input is 512 bytes.
        for (int i = 0; i < keyBits - listk.size(); i++) {
            paddingk.add(i, (byte) 0);
        }

        final List<Byte> paddingn = new ArrayList<>();
        for (int i = 0; i < keyBits - listn.size(); i++) {
            paddingn.add(i, (byte) 0);
        }

        final List<Byte> result = new ArrayList<>();
        result.addAll(paddingk);
        result.addAll(listk);
        result.addAll(paddingn);
        result.addAll(listn);

        final byte[] raw = new byte[result.size()];

        for (int i = 0; i < result.size(); i++) {
            raw[i] = result.get(i);
        }

        hash = sha256Hex(raw);

        return hash;
    }

    private String sha256Hex(final byte[] bytes) {
        String sha256String;

        MessageDigest sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException ignored) {
        }
        if (sha256 != null) {
            sha256.update(bytes);

            final byte[] digest = sha256.digest();

            final StringBuilder builder = new StringBuilder(digest.length * 2);

            for (final byte b : digest) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0a gives "10a" and then "0a", and leading zeros survive.
                builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }

            sha256String = builder.toString();
        } else {
            // Returns an empty string when no SHA-256 provider is found; Java platforms are
            // required to provide one.
            sha256String = "";
        }
        return sha256String;
    }

    private BigInteger computeX(final String salt, final String username, final String password) {
        // x = H(salt bytes || H(username:password)). The inner digest hashes the text, for "u" and
        // "p" the bytes of "u:p". Its hex is appended to the salt hex and decoded back to bytes
        // for the outer hash.
        final String inner = encodeHexOrText(toUtf8(username + ":" + password), "TEXT");
        final String outer = encodeHexOrText(salt + inner, "HEX");
        return new BigInteger(outer, 16);
    }

    private ResultCallback<DeviceEventHub.CsrfToken> getChallengeCallback(final int id) {
        // Built once per id and reused. On success it sends the initial request and hands the
        // reply to the verify callback.
        if (challengeCallback == null) {
            challengeCallback = new ResultCallback<DeviceEventHub.CsrfToken>() {
                @Override
                protected void onSuccess(final DeviceEventHub.CsrfToken result) {
                    postAndDispatch(buildInitialRequest(result.token), getVerifyCallback(id));
                }

                @Override
                protected void onFailure(final String err) {
                    statusMap.put(id, false);
                    resultCallback.onFailure(err);
                }
            };
        }
        return challengeCallback;
    }

    /**
     * Package-visible, and reset to null by startAuth when the id changes.
     */
    ResultCallback<DeviceEventHub.CsrfToken> challengeCallback;

    private String toUtf8(final String in) {
        String out;
        try {
            out = new String(in.getBytes("UTF-8"), "UTF-8");
        } catch (final UnsupportedEncodingException ignored) {
            out = in;
        }
        return out;
    }

    // "TEXT" hashes the string's bytes, "HEX" hashes the bytes the hex string stands for
    private String encodeHexOrText(final String data, final String encoding) {
        String ret = "";
        // Any other encoding name yields an empty string.
        if (encoding.contains("TEXT")) {
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            ret = sha256Hex(data.getBytes());
        } else if (encoding.contains("HEX")) {
            ret = sha256Hex(hexToBytes(data));
        }
        return ret;
    }

    private byte[] hexToBytes(final String hex) {
        final int len = hex.length();
        final byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Two hex digits per byte: "0a1f" becomes {0x0a, 0x1f}.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) +
                    Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }


    ResultCallback<JsonObject> loginCallback;

    private ResultCallback<JsonObject> getVerifyCallback(final int id) {
        if (loginCallback == null) {
            loginCallback = new ResultCallback<JsonObject>() {
                @Override
                protected void onSuccess(final JsonObject result) {
                    // The first reply must carry both salt and server value to continue. Otherwise
                    // the login fails, with the server's error text when present.
                    if (result.has("s") && result.has("B")) {
                        // csrfToken is the field stored by buildInitialRequest in the previous
                        // step.
                        postAndDispatch(handleChallengeResponse(csrfToken, result), getProofCallback(id));
                    } else {
                        statusMap.put(id, false);
                        if (result.has("error")) {
                            resultCallback.onFailure(result.get("error").getAsString());
                        } else {
                            resultCallback.notifyFailure();
                        }
                    }
                }

                @Override
                protected void onFailure(final String err) {
                    statusMap.put(id, false);
                    resultCallback.onFailure(err);
                }
            };
        }
        return loginCallback;
    }


    ResultCallback<JsonObject> verifyCallback;

    private ResultCallback<JsonObject> getProofCallback(final int id) {
        if (verifyCallback == null) {
            verifyCallback = new ResultCallback<JsonObject>() {
                @Override
                protected void onSuccess(final JsonObject result) {
                    // Case-insensitive hex comparison. If verifyServerProof rejected the values,
                    // expectedProof is null and equalsIgnoreCase returns false, so the login
                    // fails.
                    if (result.has("M") && result.get("M").getAsString().equalsIgnoreCase(expectedProof)) {
                        statusMap.put(id, true);
                        resultCallback.onSuccess(true);
                    } else {
                        statusMap.put(id, false);
                        if (result.has("error")) {
                            resultCallback.onFailure(result.get("error").getAsString());
                        } else {
                            resultCallback.notifyFailure();
                        }
                    }
                }

                @Override
                protected void onFailure(final String err) {
                    statusMap.put(id, false);
                    resultCallback.onFailure(err);
                }
            };
        }
        return verifyCallback;
    }

    void postAndDispatch(final String postData, final ResultCallback<JsonObject> verifyCallback) {
        // The body is form-encoded and sent asynchronously. Retrofit returns a null body for
        // unsuccessful HTTP codes, which routes those responses to handleError.
        final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, postData);
        apiProvider.getServices().getRouterApi().authenticateRouter(requestBody).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(final retrofit2.Call<JsonObject> bCall, final retrofit2.Response<JsonObject> response) {
                if (response.body() != null) {
                    verifyCallback.onSuccess(response.body());
                } else {
                    handleError(response.errorBody(), verifyCallback);
                }
            }

            @Override
            public void onFailure(final retrofit2.Call<JsonObject> bCall, final Throwable t) {
                handleError(t, verifyCallback);
            }
        });
    }

    // Derives the session key and both proofs from the server's salt and public value
    public void verifyServerProof(final String serverSaltHex, final String serverPublicHex) {
        // The server value is rejected when it is divisible by the prime, and u is rejected when
        // it is zero. In either case the key and proof fields stay cleared.
        sessionKey = null;
        proofM1 = null;
        expectedProof = null;
        final BigInteger b = new BigInteger(serverPublicHex, 16);
        // u = H(pad(A) || pad(B)), with A taken from serverPublic.
        final BigInteger u = new BigInteger(hashPaddedPair(serverPublic, b), 16);

        if (!b.mod(prime).equals(BigInteger.ZERO) && !u.equals(BigInteger.ZERO)) {

            final BigInteger x = computeX(serverSaltHex, username, password);
            // Here k holds multiplier·g^x mod prime, not the multiplier alone.
            final BigInteger k = multiplier.multiply(generator.modPow(x, prime)).mod(prime);
            // exp = (a + u·x mod prime) mod prime.
            final BigInteger exp = ephemeralSecret.add(u.multiply(x).mod(prime)).mod(prime);
            final BigInteger tmp1 = b.subtract(k);
            // B − k can be negative. BigInteger.mod always returns a value in [0, prime), so
            // modPow gets a non-negative base.
            final BigInteger tmp2 = tmp1.mod(prime);
            final BigInteger S = tmp2.modPow(exp, prime);

            String Shex = S.toString(16);
            if (Shex.length() % 2 == 1) {
                Shex = "0" + Shex;
            }

            // The session key is the SHA-256 of S's bytes, kept as hex.
            sessionKey = encodeHexOrText(Shex, "HEX");

            final String userHash = encodeHexOrText(toUtf8(username), "TEXT");

            // All parts are hex strings joined and decoded to bytes before hashing: configHex,
            // H(username), salt, A, B as received, and the key.
            final String myM1string = configHex + userHash + serverSaltHex + clientPublicHex +
                    serverPublicHex + sessionKey;

            proofM1 = encodeHexOrText(myM1string, "HEX");

            final String expectedString = clientPublicHex + proofM1 + sessionKey;
            // The server must answer with H(A || M1 || key), which getProofCallback compares with
            // its M.
            expectedProof = encodeHexOrText(expectedString, "HEX");
        }
    }

    public boolean isSucceeded(final int id) {
        // False for an id that has never finished a login, since SparseBooleanArray defaults to
        // false.
        return statusMap.get(id);
    }
}
