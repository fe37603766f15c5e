package standin;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.cybemex.smarthome.ui.application.PicassoApp;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device's Google Play services, which Robolectric's host does not have: a
 * client that is connected and finds the device's location settings on, and an availability check
 * that finds them installed (robolectric.properties puts it in place for every run).
 */
public final class PlayServices extends GoogleApiClient {

    /** Play services' availability check, answered as on a device that has them. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Hands the app this client in place of the one that can't reach Play services. */
    public static void install() {
        try {
            java.lang.reflect.Field client = PicassoApp.class.getDeclaredField("googleApiClient");
            client.setAccessible(true);
            client.set(PicassoApp.getInstance(), new PlayServices());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
        // the only call the app makes: the location settings check, which finds location on
        ((BaseImplementation.ApiMethodImpl) call).setResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        return call;
    }

    @Override
    public Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        return true;
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @Override
    public void connect() {
    }

    @Override
    public ConnectionResult blockingConnect() {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @Override
    public ConnectionResult blockingConnect(long time, TimeUnit unit) {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void reconnect() {
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return false;
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return false;
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}
