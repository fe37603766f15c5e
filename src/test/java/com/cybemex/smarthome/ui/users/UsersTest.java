package com.cybemex.smarthome.ui.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Await;
import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class UsersTest extends StandInTest {

    /** The users page's row for the user with the given first name. */
    private static android.view.View row(Activity main, String name) {
        // Rows exist as children only after layout, so only rows laid out within the 1000 by 2000
        // area are searched.
        RecyclerView users = Launcher.laidOut(main.getWindow().getDecorView(), R.id.fragment_user_list);
        for (int i = 0; i < users.getChildCount(); i++) {
            // A substring match, so the first row whose name contains the given text wins.
            if (((TextView) users.getChildAt(i).findViewById(R.id.item_user_name)).getText().toString().contains(name)) {
                return users.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** Adds an owner's home with a guest's active account in it, and returns that account. */
    private static long guestAccount(String owner, String guest) {
        long home = standIn.addHome(standIn.addUser(owner, "pw", owner, owner + "@example.com"), "Home");
        String login = guest.toLowerCase();
        return standIn.addHomeAccount(home, standIn.addUser(login, "pw", guest, login + "@example.com"), false, "ACTIVE");
    }

    @Test
    public void anAdminInvitesAnEmailWithTwoOfThreeDevices() {
        long id = standIn.addUser("ada", "pw", "Ada", "ada@example.com");
        long home = standIn.addHome(id, "Home");
        long first = standIn.addDevice(home, lock("Front door"));
        long second = standIn.addDevice(home, lock("Back door"));
        // The third device stays unselected, so exactly two allowed devices proves it was left
        // out.
        standIn.addDevice(home, lock("Shed"));
        Launcher.signIn("ada", "pw");
        Launcher launcher = new Launcher();
        launcher.launch(SplashActivity.class);

        launcher.tab(2);
        Activity invite = launcher.click(R.id.user_add_fab);
        ((TextView) invite.findViewById(R.id.invite_user_first_name_et)).setText("Ben");
        ((TextView) invite.findViewById(R.id.invite_user_email_et)).setText("ben@example.com");
        RecyclerView devices = Launcher.laidOut(invite.getWindow().getDecorView(), R.id.invite_user_gadget_list);
        // Rows 0 and 1 are taken to be the first two devices added, in that order, which the id
        // checks below confirm.
        Launcher.tap(devices.getChildAt(0).findViewById(R.id.item_image));
        Launcher.tap(devices.getChildAt(1).findViewById(R.id.item_image));
        launcher.click(R.id.invite_save_changes_button);

        JsonObject ben = standIn.userByEmail("ben@example.com");
        // Ben's only home account is the one the invitation created.
        JsonObject account = standIn.where(standIn.homeAccounts, "userId", ben.get("id").getAsLong()).get(0);
        // An invited user's account waits as pending rather than active.
        assertEquals("PENDING", account.get("status").getAsString());
        JsonArray allowed = account.getAsJsonObject("permissions").getAsJsonArray("devices");
        assertEquals(2, allowed.size());
        assertEquals(first, allowed.get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(second, allowed.get(1).getAsJsonObject().get("id").getAsLong());
        // A successful save closes the invite page.
        assertTrue(invite.isFinishing());
    }

    @Test
    public void theOwnersEditEmailPageRefusesAnInvalidEmail() {
        long id = standIn.addUser("cy", "pw", "Cy", "cy@example.com");
        standIn.addHome(id, "Home");
        Launcher.signIn("cy", "pw");
        Launcher launcher = new Launcher();
        Activity main = launcher.launch(SplashActivity.class);

        launcher.tab(2);
        // The signed-in owner's own row shows the user_you string instead of a name.
        Launcher.tap(row(main, main.getString(R.string.user_you)));
        // Starts the account page the tap asked for.
        launcher.settle();
        Activity email = launcher.click(R.id.user_acc_email_edit);
        assertTrue(email instanceof EditSelfEmailActivity);
        ((TextView) email.findViewById(R.id.user_edit_email_input)).setText("not an e-mail");
        launcher.click(R.id.user_edit_email_save);
        // A rejected email leaves the stored address as it was.
        assertEquals("cy@example.com", standIn.users.get(id).get("email").getAsString());
        // The edit page stays open so the user can correct the input.
        assertFalse(email.isFinishing());
    }

    @Test
    public void anAdminRemovesAUser() {
        long account = guestAccount("di", "Eli");
        Launcher.signIn("di", "pw");
        Launcher launcher = new Launcher();
        Activity main = launcher.launch(SplashActivity.class);

        launcher.tab(2);
        Launcher.tap(row(main, "Eli"));
        Activity permissions = launcher.settle();
        // Selects the delete action directly rather than tapping a toolbar view.
        permissions.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete_user));
        Launcher.confirmDialog();
        launcher.settle();
        // The deletion reply arrives asynchronously; this runs the main looper until the account
        // is gone, failing after ten seconds.
        Await.until(() -> !standIn.homeAccounts.containsKey(account));

        assertNull(standIn.homeAccounts.get(account));
        // Lets the list reload before its texts are read.
        Launcher.settleTime();
        java.util.List<String> shown = Launcher.texts(Launcher.laidOut(main.getWindow().getDecorView(), R.id.fragment_user_list));
        // Reads every row's text whether or not it is on screen, and prints the list when it
        // fails.
        assertFalse(shown.toString(), shown.contains("Eli"));
    }

    @Test
    public void savingAUsersPermissionsOutsideUtcKeepsTheirEndDate() {
        long account = guestAccount("fay", "Gus");
        // The last second of a day: if the date passes through a conversion between New York time
        // and UTC, the hours of offset can carry it into the next day.
        standIn.homeAccounts.get(account).addProperty("validTo", "2031-03-09T23:59:59");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is global to the JVM, so the finally block restores it for the tests
        // after this one.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            Launcher.signIn("fay", "pw");
            Launcher launcher = new Launcher();
            Activity main = launcher.launch(SplashActivity.class);
            launcher.tab(2);
            Launcher.tap(row(main, "Gus"));
            launcher.settle();
            // Saves without changes; only the end date's round trip is under test.
            launcher.click(R.id.invite_save_changes_button);

            assertEquals("2031-03-09T23:59:59", standIn.homeAccounts.get(account).get("validTo").getAsString());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
