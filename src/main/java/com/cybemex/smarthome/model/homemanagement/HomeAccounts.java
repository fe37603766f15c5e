package com.cybemex.smarthome.model.homemanagement;

import com.google.b.a.c_2;
import com.google.b.d.a_2;
import com.google.b.d.b_2;
import com.google.b.f;
import com.google.b.w;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayAccounts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * total starts at 0 and addHomeAccount does not change it, so it can differ from the list size.
 */
public class HomeAccounts {

    @c_2(a = "total")
    private int mTotal;

    @c_2(a = "items")
    private List<HomeAccount> mHomeAccountList;

    public HomeAccounts() {
        mHomeAccountList = new ArrayList<HomeAccount>();
        mTotal = 0;
    }

    /**
     * The account id is copied from the home id, and the caller is always marked as owner.
     */
    public void addHomeAccount(Home home, int ownerId) {
        HomeAccount account = new HomeAccount();
        account.setHome(home);
        account.setId(home.getId());
        account.setOwner(true);
        account.setOwnerId(ownerId);
        mHomeAccountList.add(account);
    }

    public List<HomeAccount> getHomeAccountList() {
        return mHomeAccountList;
    }

    public int getTotal() {
        return mTotal;
    }

    /**
     * HomeAccount fields carry no name annotations; their keys are spelled out only in
     * HomeAdapter.
     */
    @com.google.b.a.b_2(a = HomeAdapter.class)
    public static class HomeAccount {

        private Home mHome;

        private long mId;

        private boolean mIsOwner;

        private int mOwnerId;

        public String[] routerMdn;
        public String[] routerMdnEncoded;

        public Home getHome() {
            return mHome;
        }

        public long getHomeAccountId() {
            return mId;
        }

        /**
         * Needs a home set first; on a fresh account getHome() returns null.
         */
        public int getHomeId() {
            return getHome().getId();
        }

        public int getOwnerId() {
            return mOwnerId;
        }

        public boolean isOwner() {
            return mIsOwner;
        }

        public void setHome(Home home) {
            mHome = home;
        }

        public void setId(long id) {
            mId = id;
        }

        public void setOwner(boolean isOwner) {
            mIsOwner = isOwner;
        }

        public void setOwnerId(int ownerId) {
            mOwnerId = ownerId;
        }
    }

    /**
     * read and write must use the same key names, or a written account will not read back.
     */
    static class HomeAdapter extends w<HomeAccount> {

        @Override
        public HomeAccount read(a_2 in) throws IOException {
            f parser = new f();
            // A fresh Home is filled one field at a time and attached to the account only after
            // the whole object is read.
            HomeAccount homeAccount = new HomeAccount();
            Home home = new Home();
            in.c();
            while (in.e()) {
                if (in.f() == b_2.NAME) {
                    String setName = in.g();
                    // For a null value only in.j() runs and no setter is called, so that field
                    // keeps its default.
                    if (in.f() == b_2.NULL) {
                        in.j();
                    } else {
                        // id goes to the account and homeId to the home, so the two ids stay
                        // separate.
                        if (setName.equals("id")) {
                            homeAccount.setId(in.m());
                        }
                        if (setName.equals("homeId")) {
                            home.setId(in.m());
                        }
                        if (setName.equals("name")) {
                            home.setName(in.h());
                        }
                        if (setName.equals("numOfRooms")) {
                            home.setNumberOfRooms(in.m());
                        }
                        if (setName.equals("address")) {
                            home.setAddress(in.h());
                        }
                        if (setName.equals("city")) {
                            home.setCity(in.h());
                        }
                        if (setName.equals("zip")) {
                            home.setZip(in.h());
                        }
                        if (setName.equals("state")) {
                            home.setState(in.h());
                        }
                        if (setName.equals("country")) {
                            home.setCountry(in.h());
                        }
                        if (setName.equals("ownerId")) {
                            homeAccount.setOwnerId(in.m());
                        }
                        if (setName.equals("homeOwner")) {
                            homeAccount.setOwner(in.i());
                        }
                        // The nested value goes through parser as a GatewayAccounts and replaces
                        // whatever the home held.
                        if (setName.equals("gatewaysAccount")) {
                            GatewayAccounts gatewaysAccount = parser.a(in.h(), GatewayAccounts.class);
                            home.updateGatewaysAccount(gatewaysAccount);
                        }
                        if (setName.equals("devices")) {
                            Devices devices = parser.a(in.h(), Devices.class);
                            home.updateDevices(devices);
                        }
                        if (setName.equals("homePictureUrl")) {
                            home.setHomePictureUrl(in.h());
                        }
                        // Items are gathered in a list first because their count is unknown in
                        // advance; an empty array gives a zero-length String[].
                        if (setName.equals("routerMDN")) {
                            in.a();
                            ArrayList<String> routerMdns = new ArrayList<String>();
                            while (in.e()) {
                                routerMdns.add(in.h());
                            }
                            in.b();
                            String[] temp = new String[routerMdns.size()];
                            homeAccount.routerMdn = (String[]) routerMdns.toArray(temp);
                        }
                        if (setName.equals("routerMDNEnc")) {
                            in.a();
                            ArrayList<String> routerMdnEncs = new ArrayList<String>();
                            while (in.e()) {
                                routerMdnEncs.add(in.h());
                            }
                            in.b();
                            String[] temp = new String[routerMdnEncs.size()];
                            homeAccount.routerMdnEncoded = (String[]) routerMdnEncs.toArray(temp);
                        }
                    }
                } else {
                    // Any token other than a name goes to in.n() instead of the key tests.
                    in.n();
                }
            }
            in.d();
            homeAccount.setHome(home);
            return homeAccount;
        }

        @Override
        public void write(com.google.b.d.c_2 out, HomeAccount value) throws IOException {
            f parser = new f();
            // Needs value.getHome() to be non-null, since every home field is read through it.
            out.d();
            out.a("id").a(value.getHomeAccountId());
            out.a("homeId").a(value.getHomeId());
            out.a("name").b(value.getHome().getName());
            out.a("numOfRooms").a(value.getHome().getNumberOfRooms());
            out.a("address").b(value.getHome().getAddress());
            out.a("city").b(value.getHome().getCity());
            out.a("zip").b(value.getHome().getZip());
            out.a("state").b(value.getHome().getState());
            out.a("country").b(value.getHome().getCountry());
            out.a("ownerId").a(value.getOwnerId());
            out.a("homeOwner").a(value.isOwner());
            out.a("gatewaysAccount").b(parser.a(value.getHome().getGatewayAccounts()));
            // getDevices creates an empty Devices when none is set, so writing can change the
            // home.
            out.a("devices").b(parser.a(value.getHome().getDevices()));
            out.a("homePictureUrl").b(value.getHome().getHomePictureUrl());
            out.a("routerMDN").b(parser.a(value.routerMdn));
            out.a("routerMDNEnc").b(parser.a(value.routerMdnEncoded));
            out.e();
        }
    }
}
