/*
 * Builds and caches the OkHttp clients and Retrofit services the app uses to reach a cloud server,
 * a hub on the local router, the router itself and three vendor OAuth endpoints. ApiClient is a
 * lazily created singleton, and each of its getters builds its holder on first use and returns the
 * same one afterwards. For the smart-home services, createClient assembles a client with logging,
 * a persisted cookie jar, a connectivity check and a hostname check. It can also add a TLS context
 * that presents a bundled client certificate and checks the server chain against a bundled public
 * key. Vendor holders use plain clients that have only a logging interceptor and a redirect
 * setting.
 */
package com.cybemex.smarthome.network;

import timber.log.Timber;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.GsonBuilder;
import com.cybemex.smarthome.core.EnumConverterFactory;
import com.cybemex.smarthome.api.CloudApi;
import com.cybemex.smarthome.api.CloudReadApi;
import com.cybemex.smarthome.api.RouterApi;
import com.cybemex.smarthome.network.oauth.HueAuthService;
import com.cybemex.smarthome.network.oauth.LyricAuthService;
import com.cybemex.smarthome.network.oauth.NestAuthService;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class ApiClient {
    private static ApiClient instance;
    /**
     * Base URL for the cloud API, overridable with the smarthome.cloudUrl system property; its
     * host is also one of the two names the hostname verifier accepts.
     */
    private static String baseUrl = System.getProperty("smarthome.cloudUrl", "https://api.cloud.example/SHServer/v1/");
    private SmartHomeServices services;
    private NestServiceHolder nestHolder;
    private HoneywellServiceHolder honeywellHolder;
    private PhilipsServiceHolder philipsHolder;
    private OkHttpClient httpClient;

    /**
     * Creates the singleton on the first call and returns it afterwards; the SmartHomeServices
     * getters read the static field directly, so this must have run before them.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Key managers present the bundled client certificate and the trust manager comes from
     * createTrustManagers; the null third argument lets the platform choose the SecureRandom.
     */
    private static SSLContext createSslContext(boolean verifyTrust) throws NoSuchAlgorithmException,
            KeyManagementException, UnrecoverableKeyException, CertificateException, KeyStoreException, IOException, NoSuchPaddingException {

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(loadKeyManagers(PicassoApp.getInstance().getApplicationContext()),
                createTrustManagers(PicassoApp.getInstance().getApplicationContext(), verifyTrust), null);
        return sslContext;
    }

    /**
     * timeout sets both connect and read timeouts in milliseconds; cacheEnabled only decides
     * retryOnConnectionFailure; addCheckerInterceptor decides whether the custom TLS socket
     * factory is installed; verifyTrust is passed to the trust manager to switch the pinned-key
     * check on or off.
     */
    static OkHttpClient createClient(long timeout, boolean cacheEnabled, boolean addCheckerInterceptor, boolean verifyTrust) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLogInterceptor httpLogInterceptor = new HttpLogInterceptor();
        httpLogInterceptor.setLevel(HttpLogInterceptor.Level.BODY_WITH_HEADERS);
        httpLogInterceptor.setLogger(msg -> Timber.tag("HTTP").v(msg));
        builder.addInterceptor(httpLogInterceptor)
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(cacheEnabled);

        // Cookies are persisted to SharedPreferences, so cookies set through one client survive
        // app restarts; each call builds a new jar over the same stored preferences.
        CookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(PicassoApp.getInstance().getApplicationContext()));
        builder.cookieJar(cookieJar);
        // Fails the request with an IOException before it is sent when no connected network is
        // reported, so callers get an immediate error instead of waiting out the timeout.
        builder.addInterceptor(chain -> {
            if (!isNetworkAvailable()) {
                throw new IOException("No Connection");
            } else {
                return chain.proceed(chain.request());
            }
        });
        // Any exception while building the TLS context is printed and swallowed, and the client is
        // still built with the hostname verifier already set but without the custom socket
        // factory.
        try {
            // Only the cloud server and the local router are accepted as hosts
            builder.hostnameVerifier((hostname, session) -> {
                // Names are compared case-insensitively, and the baseUrl URI is parsed again on
                // every check.
                boolean valid = hostname.equalsIgnoreCase(java.net.URI.create(baseUrl).getHost())
                        || hostname.equalsIgnoreCase(java.net.URI.create("http://router.example/").getHost());
                if (!valid) {
                    Timber.tag("HTTP").e("Hostname Verifier - Invalid hostname! - " + hostname);
                }
                return valid;
            });

            if (addCheckerInterceptor) {
                // The trust manager passed alongside the socket factory is a second instance built
                // with the same verifyTrust flag, so both apply the same rule.
                builder.sslSocketFactory(createSslContext(verifyTrust).getSocketFactory(), createTrustManagers(PicassoApp.getInstance().getApplicationContext(), verifyTrust)[0]);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return builder.build();
    }

    /**
     * Loads a PKCS12 client key store from the raw resource protcert and wraps it in key managers
     * of the platform's default algorithm; the store password and the key password are decoded
     * from the same Base64 literal.
     */
    private static KeyManager[] loadKeyManagers(Context appContext) throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException {
        KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
        InputStream in = appContext.getResources().openRawResource(R.raw.protcert);
        final String p8 = new String(Base64.decode("c21hcnRjb20", Base64.DEFAULT));
        clientKeyStore.load(in, p8.toCharArray());
        in.close();

        final String defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(defaultAlgorithm);
        final String p7 = new String(Base64.decode("c21hcnRjb20", Base64.DEFAULT));
        keyManagerFactory.init(clientKeyStore, p7.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    /**
     * Returns a one-element array so it can be passed to SSLContext.init and indexed as [0] by
     * createClient.
     */
    private static X509TrustManager[] createTrustManagers(Context appContext, boolean checkCert) {
        X509TrustManager[] trustManagers = new X509TrustManager[1];

        trustManagers[0] = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // When createClient was called with verifyTrust false, the server chain is
                // accepted after this log line.
                if (!checkCert) {
                    Timber.i("Skipping double SSL...");
                    return;
                }
                // The pinned certificate is read from the raw resource pubcert on every handshake;
                // a parse failure leaves ca null and ends in an IllegalArgumentException rather
                // than a CertificateException.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream in = appContext.getResources().openRawResource(R.raw.pubcert);
                X509Certificate ca;
                try {
                    ca = (X509Certificate) cf.generateCertificate(in);
                } catch (CertificateException e) {
                    ca = null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) { // do nothing
                        }
                    }
                }
                if (ca == null) {
                    throw new IllegalArgumentException("checkServerTrusted: Empty certificate");
                }
                // The chain is accepted only if one of its certificates carries the bundled public key
                // and every certificate before it is valid and signed by the next one
                boolean matchesCert = false;
                // Example: for a chain of leaf, intermediate and root where the intermediate
                // carries the pinned key, the leaf is checked for validity and verified against
                // the intermediate's key, then the intermediate matches and the loop stops, so the
                // root is never examined; if the leaf itself matches, nothing is checked.
                for (int i = 0; i < chain.length; i++) {
                    X509Certificate cert = chain[i];
                    // Both strings come from the same encoder with the same flags, so equal
                    // encoded keys give equal strings; the pinned key is re-encoded on each pass.
                    String certKey = Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.DEFAULT);
                    String caKey = Base64.encodeToString(ca.getPublicKey().getEncoded(), Base64.DEFAULT);
                    if (certKey.equalsIgnoreCase(caKey)) {
                        matchesCert = true;
                        break;
                    }
                    // Throws CertificateExpiredException or CertificateNotYetValidException, which
                    // end the handshake.
                    cert.checkValidity();
                    if (i + 1 < chain.length) {
                        try {
                            cert.verify(chain[i + 1].getPublicKey());
                        } catch (GeneralSecurityException e) {
                            throw new CertificateException(e);
                        }
                    }
                }
                // An empty chain never enters the loop, so matchesCert stays false and the chain
                // is rejected here.
                if (!matchesCert) {
                    throw new IllegalArgumentException(
                            "checkServerTrusted: Not valid certificate");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        return trustManagers;
    }

    /**
     * Used only by vendor clients; logs bodies without headers and prefixes each line with the
     * vendor name.
     */
    private HttpLogInterceptor createLoggingInterceptor(String name) {
        return new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.BODY).setLogger(msg -> Timber.v("%s : %s", name, msg));
    }

    /**
     * A null active network counts as offline, as does one that exists but is not connected.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                PicassoApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Built once with a 3 second timeout and no retry on connection failure; the custom TLS socket
     * factory is installed, but with verifyTrust false the pinned key is not checked.
     */
    OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = createClient(3000L, false, true, false);
        }
        return httpClient;
    }

    /**
     * The first call builds all three smart-home clients and services at once.
     */
    SmartHomeServices getServices() {
        if (services == null) {
            services = new SmartHomeServices();
        }
        return services;
    }

    public NestAuthService getNestApi() {
        if (nestHolder == null) {
            nestHolder = new NestServiceHolder();
        }
        return nestHolder.nestApi;
    }

    public LyricAuthService getHoneywellApi() {
        if (honeywellHolder == null) {
            honeywellHolder = new HoneywellServiceHolder();
        }
        return honeywellHolder.honeywellApi;
    }

    public HueAuthService getPhilipsApi() {
        if (philipsHolder == null) {
            philipsHolder = new PhilipsServiceHolder();
        }
        return philipsHolder.philipsApi;
    }

    /**
     * Only the Nest client follows redirects; the Honeywell and Philips clients are built with
     * followRedirects false.
     */
    private class NestServiceHolder extends VendorRetrofitBase {
        private NestAuthService nestApi;

        NestServiceHolder() {
            // Base URL is overridable by the smarthome.nestUrl system property, as the other
            // vendor URLs are by their own properties.
            retrofit2.Retrofit.Builder retrofitBuilder = createRetrofit("NEST", System.getProperty("smarthome.nestUrl", "https://api.home.nest.com"), true);
            nestApi = retrofitBuilder.build().create(NestAuthService.class);
        }
    }

    private class HoneywellServiceHolder extends VendorRetrofitBase {
        LyricAuthService honeywellApi;

        HoneywellServiceHolder() {
            retrofit2.Retrofit.Builder retrofitBuilder = createRetrofit("HONEYWELL", System.getProperty("smarthome.honeywellUrl", "https://api.honeywell.com"), false);
            honeywellApi = retrofitBuilder.build().create(LyricAuthService.class);
        }
    }

    private class PhilipsServiceHolder extends VendorRetrofitBase {
        HueAuthService philipsApi;

        PhilipsServiceHolder() {
            retrofit2.Retrofit.Builder retrofitBuilder = createRetrofit("PHILIPS", System.getProperty("smarthome.philipsUrl", "https://api.meethue.com"), false);
            philipsApi = retrofitBuilder.build().create(HueAuthService.class);
        }
    }

    private abstract class VendorRetrofitBase {
        /**
         * Each call builds its own OkHttpClient with no timeouts, cookie jar, connectivity check,
         * or hostname or TLS settings, so OkHttp defaults apply; responses go through a default
         * Gson converter.
         */
        retrofit2.Retrofit.Builder createRetrofit(String name, String url, boolean followRedirects) {
            retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .followRedirects(followRedirects)
                    .addInterceptor(createLoggingInterceptor(name))
                    .build();
            builder
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            return builder;
        }
    }

    /**
     * Holds the cloud, hub and router services together with the client behind each, all created
     * in the constructor.
     */
    static class SmartHomeServices {
        private CloudApi primaryService;
        private OkHttpClient primaryClient;
        private OkHttpClient secondaryClient;
        private CloudReadApi secondaryService;
        private OkHttpClient tertiaryClient;
        private RouterApi tertiaryService;

        SmartHomeServices() {
            // One builder is reused for all three services: converter factories added here stay
            // for every build, while client and baseUrl are replaced before each build; Retrofit
            // consults factories in the order they were added, so Gson comes before
            // EnumConverterFactory.
            retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
            // Dates use a local date-time pattern with seconds and no time zone or fraction.
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new GsonBuilder()
                    .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss")
                    .create()));
            builder.addConverterFactory(new EnumConverterFactory());

            // Cloud client: 15 second timeouts, retry on connection failure, and the custom TLS
            // context with the pinned-key check.
            primaryClient = createClient(15000L, true, true, true);
            builder.client(primaryClient);
            builder.baseUrl(baseUrl);
            primaryService = builder.build().create(CloudApi.class);

            // Hub client: same settings as the cloud client but with the pinned-key check off; its
            // base URL is overridable by smarthome.hubUrl.
            secondaryClient = createClient(15000L, true, true, false);
            builder.client(secondaryClient);

            builder.baseUrl(System.getProperty("smarthome.hubUrl", "https://router.example:9090/SHServer/v1/"));
            secondaryService = builder.build().create(CloudReadApi.class);

            // Router client: no custom socket factory, so platform TLS defaults apply, and the
            // default router URL is plain http.
            tertiaryClient = createClient(15000L, true, false, false);
            builder.client(tertiaryClient);

            builder.baseUrl(System.getProperty("smarthome.routerUrl", "http://router.example/"));
            tertiaryService = builder.build().create(RouterApi.class);
        }

        /**
         * Each getter first calls instance.getServices(), which creates the singleton's services
         * if absent, then returns this object's own field; instance must already be set by
         * getInstance.
         */
        RouterApi getRouterApi() {
            instance.getServices();
            return this.tertiaryService;
        }

        CloudReadApi getLocalApi() {
            instance.getServices();
            return this.secondaryService;
        }

        CloudApi getCloudApi() {
            instance.getServices();
            return this.primaryService;
        }
    }
}
