/*
 * Drives the shared SmartHomeClient singleton against users, homes and a router set up in standIn.
 * Each asynchronous call reports through a ResultCallback, whose outcome is put in an
 * AtomicReference and awaited with Await.until before the assertions run. The tests sign in and
 * then load the user's homes, check that a wrong password reaches onFailure, and authenticate two
 * router ids through the client's DeviceEventHub.
 */
package com.cybemex.smarthome.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeClientTest extends StandInTest {

    @Test
    public void signsInAndReadsTheUsersHomesBack() {
        long userId = standIn.addUser("ann", "secret", "Ann", "ann@example.com");
        standIn.addHome(userId, "Cabin");
        standIn.addHome(userId, "Flat");
        SmartHomeClient client = SmartHomeClient.getInstance();

        // The reference holds Object rather than ConnectionProfile, so it can take either the
        // profile or the failure message; the wait then ends on both outcomes, and instanceof
        // tells which one came.
        AtomicReference<Object> signedIn = new AtomicReference<>();
        client.login(new UserCredentials("ann", "secret"), new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onSuccess(ConnectionProfile profile) {
                signedIn.set(profile);
            }

            @Override
            protected void onFailure(String message) {
                signedIn.set(message);
            }
        });
        Await.until(() -> signedIn.get() != null);
        assertTrue(signedIn.get() instanceof ConnectionProfile);
        assertEquals(userId, ((ConnectionProfile) signedIn.get()).getUserId());
        // The home load below runs on the same client with no credentials passed, so it comes only
        // after this successful login.
        assertTrue(client.hasProfile());

        AtomicReference<List<HomeAccounts.HomeAccount>> homes = new AtomicReference<>();
        client.loadHomeAccounts(new ResultCallback<List<HomeAccounts.HomeAccount>>() {
            @Override
            protected void onSuccess(List<HomeAccounts.HomeAccount> accounts) {
                homes.set(accounts);
            }

            // A failing load never sets homes, so the wait below ends only on success.
            @Override
            protected void onFailure(String message) {
            }
        }, true);
        Await.until(() -> homes.get() != null);
        // Homes come back in the order they were added, Cabin then Flat, and the user who added
        // them owns the first.
        assertEquals(2, homes.get().size());
        assertEquals("Cabin", homes.get().get(0).getHome().getName());
        assertEquals("Flat", homes.get().get(1).getHome().getName());
        assertTrue(homes.get().get(0).isOwner());
    }

    @Test
    public void aWrongPasswordReachesTheFailurePath() {
        standIn.addUser("bob", "right", "Bob", "bob@example.com");
        AtomicReference<String> failure = new AtomicReference<>();
        AtomicReference<ConnectionProfile> success = new AtomicReference<>();
        SmartHomeClient.getInstance().login(new UserCredentials("bob", "wrong"), new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onSuccess(ConnectionProfile profile) {
                success.set(profile);
            }

            @Override
            protected void onFailure(String message) {
                failure.set(message);
            }
        });
        // The wait ends on either outcome, so a wrong success is caught by assertNull instead of
        // leaving the wait unmet; the failure message must not be empty.
        Await.until(() -> failure.get() != null || success.get() != null);
        assertNull(success.get());
        assertFalse(failure.get().isEmpty());
    }

    @Test
    public void eachRoutersLoginIsKeptUnderItsOwnId() {
        standIn.router.setUp("admin-pw", "Home net", "Guest net");
        DeviceEventHub hub = SmartHomeClient.getInstance().getEventHub();
        // Ids 1 and 2 are authenticated one after the other with the same admin password, and each
        // pass waits for its own callback before the next one starts.
        for (int id : new int[]{1, 2}) {
            AtomicReference<Boolean> done = new AtomicReference<>();
            hub.authenticate(id, "admin-pw", new ResultCallback<Boolean>() {
                @Override
                protected void onSuccess(Boolean ok) {
                    done.set(ok);
                }

                @Override
                protected void onFailure(String message) {
                    // Storing false ends the wait and makes the assertTrue below fail, instead of
                    // leaving done unset.
                    done.set(false);
                }
            });
            Await.until(() -> done.get() != null);
            assertTrue(done.get());
        }
        // Both ids are checked only after both logins, so the login for id 2 must not have
        // replaced the one for id 1.
        assertTrue(hub.isAdminPasswordValid(1));
        assertTrue(hub.isAdminPasswordValid(2));
    }
}
