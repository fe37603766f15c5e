/*
 * Holds a user's list of home accounts and maps each account to and from a flat JSON object. The
 * JsonAdapter annotation on HomeAccount routes every Gson read or write of an account through
 * HomeAdapter. The adapter splits the flat keys between the account and a new Home, and writes
 * them back the same way. Nested gateway and device data travel as JSON text inside string values,
 * so the adapter parses and produces them with a separate Gson instance. addHomeAccount builds an
 * owner account in code from an existing Home.
 */
package com.cybemex.smarthome.model.homemanagement;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayAccounts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeAccounts {

    @SerializedName("total")
    private int mTotal;

    @SerializedName("items")
    private List<HomeAccount> mHomeAccountList;

    /**
     * Starts with an empty list and a total of 0; addHomeAccount grows the list but never changes
     * the total.
     */
    public HomeAccounts() {
        mHomeAccountList = new ArrayList<HomeAccount>();
        mTotal = 0;
    }

    /**
     * Marks the account as owned and reuses the home's id as the account id, so a home with id 12
     * yields account id 12 and getHomeId 12.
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

    @com.google.gson.annotations.JsonAdapter(HomeAdapter.class)
    public static class HomeAccount {

        private Home mHome;

        private long mId;

        private boolean mIsOwner;

        private int mOwnerId;

        /**
         * Filled from the routerMDN and routerMDNEnc arrays; both stay null when the key is absent
         * or null.
         */
        public String[] routerMdn;
        public String[] routerMdnEncoded;

        public Home getHome() {
            return mHome;
        }

        public long getHomeAccountId() {
            return mId;
        }

        /**
         * Reads through the stored Home, so setHome must have been called first.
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

    static class HomeAdapter extends TypeAdapter<HomeAccount> {

        @Override
        public HomeAccount read(JsonReader in) throws IOException {
            Gson parser = new Gson();
            // A fresh Home collects the home fields as they arrive and is attached to the account
            // only after the closing brace.
            HomeAccount homeAccount = new HomeAccount();
            Home home = new Home();
            in.beginObject();
            // Each pass handles one key, or skips a value whose key matched nothing. An unknown
            // key's value is still pending on the next pass, where peek is not NAME, so skipValue
            // consumes it.
            while (in.hasNext()) {
                if (in.peek() == JsonToken.NAME) {
                    String setName = in.nextName();
                    // For a null value only in.nextNull() runs and no setter is called, so that field
                    // keeps its default.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else {
                        // These are separate ifs rather than a chain, but the key names are
                        // distinct, so at most one of them reads the value.
                        if (setName.equals("id")) {
                            homeAccount.setId(in.nextInt());
                        }
                        if (setName.equals("homeId")) {
                            home.setId(in.nextInt());
                        }
                        if (setName.equals("name")) {
                            home.setName(in.nextString());
                        }
                        if (setName.equals("numOfRooms")) {
                            home.setNumberOfRooms(in.nextInt());
                        }
                        if (setName.equals("address")) {
                            home.setAddress(in.nextString());
                        }
                        if (setName.equals("city")) {
                            home.setCity(in.nextString());
                        }
                        if (setName.equals("zip")) {
                            home.setZip(in.nextString());
                        }
                        if (setName.equals("state")) {
                            home.setState(in.nextString());
                        }
                        if (setName.equals("country")) {
                            home.setCountry(in.nextString());
                        }
                        if (setName.equals("ownerId")) {
                            homeAccount.setOwnerId(in.nextInt());
                        }
                        if (setName.equals("homeOwner")) {
                            homeAccount.setOwner(in.nextBoolean());
                        }
                        // The value is a string holding JSON text, which the second Gson parses
                        // into a GatewayAccounts and stores on the home.
                        if (setName.equals("gatewaysAccount")) {
                            GatewayAccounts gatewaysAccount = parser.fromJson(in.nextString(), GatewayAccounts.class);
                            home.updateGatewaysAccount(gatewaysAccount);
                        }
                        if (setName.equals("devices")) {
                            Devices devices = parser.fromJson(in.nextString(), Devices.class);
                            home.updateDevices(devices);
                        }
                        if (setName.equals("homePictureUrl")) {
                            home.setHomePictureUrl(in.nextString());
                        }
                        // Reads every string of the array into a list, then copies it into an
                        // exact-size array; ["a","b"] gives a routerMdn of length 2.
                        if (setName.equals("routerMDN")) {
                            in.beginArray();
                            ArrayList<String> routerMdns = new ArrayList<String>();
                            while (in.hasNext()) {
                                routerMdns.add(in.nextString());
                            }
                            in.endArray();
                            String[] temp = new String[routerMdns.size()];
                            homeAccount.routerMdn = (String[]) routerMdns.toArray(temp);
                        }
                        if (setName.equals("routerMDNEnc")) {
                            in.beginArray();
                            ArrayList<String> routerMdnEncs = new ArrayList<String>();
                            while (in.hasNext()) {
                                routerMdnEncs.add(in.nextString());
                            }
                            in.endArray();
                            String[] temp = new String[routerMdnEncs.size()];
                            homeAccount.routerMdnEncoded = (String[]) routerMdnEncs.toArray(temp);
                        }
                    }
                } else {
                    // Any token other than a name goes to in.skipValue() instead of the key tests.
                    in.skipValue();
                }
            }
            // Example: {"id":7,"homeId":3,"homeOwner":true,"extra":1} yields account 7 owning home
            // 3. The "extra" value is skipped, and the home's other text fields stay null.
            in.endObject();
            homeAccount.setHome(home);
            return homeAccount;
        }

        /**
         * Writes the same key names that read looks for. The gatewaysAccount and devices values go
         * out as JSON text inside strings, matching how read parses them.
         */
        @Override
        public void write(com.google.gson.stream.JsonWriter out, HomeAccount value) throws IOException {
            Gson parser = new Gson();
            out.beginObject();
            out.name("id").value(value.getHomeAccountId());
            out.name("homeId").value(value.getHomeId());
            out.name("name").value(value.getHome().getName());
            out.name("numOfRooms").value(value.getHome().getNumberOfRooms());
            out.name("address").value(value.getHome().getAddress());
            out.name("city").value(value.getHome().getCity());
            out.name("zip").value(value.getHome().getZip());
            out.name("state").value(value.getHome().getState());
            out.name("country").value(value.getHome().getCountry());
            out.name("ownerId").value(value.getOwnerId());
            out.name("homeOwner").value(value.isOwner());
            out.name("gatewaysAccount").value(parser.toJson(value.getHome().getGatewayAccounts()));
            // getDevices creates an empty Devices if none is set, whereas getGatewayAccounts
            // passes on whatever is stored, null included.
            out.name("devices").value(parser.toJson(value.getHome().getDevices()));
            out.name("homePictureUrl").value(value.getHome().getHomePictureUrl());
            // The arrays are written straight into the stream as JSON arrays, not as strings,
            // matching how read walks them with beginArray.
            out.name("routerMDN");
            parser.toJson(value.routerMdn, String[].class, out);
            out.name("routerMDNEnc");
            parser.toJson(value.routerMdnEncoded, String[].class, out);
            out.endObject();
        }
    }
}
