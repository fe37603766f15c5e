/*
 * Decodes a home-accounts JSON body with a plain Gson and checks that each field lands on
 * HomeAccounts, its nested HomeAccount and that account's home.
 */
package com.cybemex.smarthome.model.homemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class HomeAccountsTest {

    @Test
    public void homeAccountsDecodeThroughTheirTypeAdapter() {
        // The body mixes cases the decoding must handle: a null city, an unknown object with no
        // matching field, a string array for routerMDN, and gatewaysAccount given as a string that
        // holds JSON rather than as an object.
        String body = "{\"total\":2,\"items\":[{\"id\":7,\"homeId\":12,\"name\":\"Cabin\",\"homeOwner\":false,"
                + "\"ownerId\":3,\"city\":null,\"routerMDN\":[\"555\",\"556\"],\"unknown\":{\"x\":1},"
                + "\"gatewaysAccount\":\"{\\\"total\\\":0}\"}]}";
        HomeAccounts accounts = new Gson().fromJson(body, HomeAccounts.class);

        assertEquals(2, accounts.getTotal());
        HomeAccounts.HomeAccount account = accounts.getHomeAccountList().get(0);
        assertEquals(7, account.getHomeAccountId());
        assertEquals(12, account.getHomeId());
        assertEquals("Cabin", account.getHome().getName());
        assertFalse(account.isOwner());
        assertEquals(3, account.getOwnerId());
        assertNull(account.getHome().getCity());
        assertEquals(2, account.routerMdn.length);
        assertEquals("556", account.routerMdn[1]);
        // Non-null shows that the string-encoded gatewaysAccount was parsed rather than dropped.
        assertNotNull(account.getHome().getGatewayAccounts());
    }
}
