/*
 * Keeps the data of the current session in memory: per-home permissions, schedules, devices,
 * gateways, user-account lists and histories in SparseArrays keyed by int home id, plus per-home
 * loaded flags, per-gateway state flags, the signed-in user and the list of home accounts. Getters
 * return the stored objects themselves, and the update methods change those objects or their lists
 * in place, so every holder of a returned object sees the change. Property updates that search all
 * homes also drop that home's cached history. clearAll and logout rebuild every map through
 * initMaps; only logout also forgets the current user.
 */
package com.cybemex.smarthome.network;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.history.History;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.Schedules;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.model.usermanagement.UserAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SessionCache {

    private SparseArray<Permission> permissions;
    private SparseArray<Schedules> schedules;
    private SparseArray<Devices> devices;
    private SparseArray<Gateway> gateways;
    private SparseArray<List<UserAccount>> userAccounts;
    private SparseArray<History> histories;
    /**
     * Per home id. markLoaded sets true, invalidateHome and initMaps remove the entry, and a home
     * never marked reads as false.
     */
    private SparseBooleanArray loadedFlags;
    /**
     * Keyed by gateway id rather than home id; an id never set reads as false.
     */
    private SparseBooleanArray stateFlags;
    private User currentUser;
    /**
     * Null means no list has been set, as distinct from an empty list. getHomeAccount and
     * removeHomeAccount do nothing while it is null.
     */
    private List<HomeAccounts.HomeAccount> homeAccounts;

    private SessionCache() {
        initMaps();
    }

    /**
     * Replaces each map with a new empty one instead of clearing it, and resets homeAccounts to
     * null; currentUser is left untouched here.
     */
    private void initMaps() {
        permissions = new SparseArray<>();
        schedules = new SparseArray<>();
        devices = new SparseArray<>();
        gateways = new SparseArray<>();
        userAccounts = new SparseArray<>();
        histories = new SparseArray<>();
        loadedFlags = new SparseBooleanArray();
        stateFlags = new SparseBooleanArray();
        homeAccounts = null;
    }

    public static SessionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    Devices getDevices(final int homeId) {
        return devices.get(homeId);
    }

    Gadget getGadget(final int homeId, final int gadgetId) {
        // Linear scan of the home's device list. Returns the first gadget with a matching id, or
        // null when the home has no cached Devices or no gadget matches.
        final Devices dev = devices.get(homeId);
        if (dev != null) {
            for (Gadget d : dev.getDeviceList()) {
                if (d.getId() == gadgetId) {
                    return d;
                }
            }
        }
        return null;
    }

    GadgetProperty getGadgetPropertyById(final int homeId, final int gadgetId, final int gadgetPropertyId) {
        final Gadget gadget = getGadget(homeId, gadgetId);
        if (gadget != null && gadget.getProperties() != null) {
            for (final GadgetProperty g : gadget.getProperties()) {
                // The id is boxed, so it is null-checked before == unboxes it; a property with a
                // null id is skipped instead of throwing.
                if (g != null && g.getId() != null && g.getId() == gadgetPropertyId) {
                    return g;
                }
            }
        }
        return null;
    }

    GadgetProperty getGadgetPropertyByCapability(final int homeId, final int gadgetId, final long capabilityId) {
        final Gadget gadget = getGadget(homeId, gadgetId);
        if (gadget != null && gadget.getProperties() != null) {
            for (final GadgetProperty g : gadget.getProperties()) {
                // Properties without an id are skipped here as well. The stored capability is
                // narrowed with intValue() and then widened to long for comparison with the
                // argument.
                if (g != null && g.getId() != null && g.getCapabilityId() != null && g.getCapabilityId().intValue() == capabilityId) {
                    return g;
                }
            }
        }
        return null;
    }

    Routine replaceRoutine(final Routine r) {
        final Schedules schedules2 = schedules.get(r.mHomeId);
        if (schedules2 != null) {
            // Iterates a copy so that removing from the live list inside the loop does not throw
            // ConcurrentModificationException. The replacement is appended, so it moves to the end
            // of the list. The old routine is returned, and null means nothing changed, including
            // when the home has no schedules.
            final ArrayList<Routine> copy = new ArrayList<>(schedules2.getRoutineList());
            for (final Routine t : copy) {
                if (t.mId == r.mId) {
                    schedules2.getRoutineList().remove(t);
                    schedules2.getRoutineList().add(r);
                    return t;
                }
            }
        }
        return null;
    }

    UserAccount removeUserAccount(final int homeId, final long accountId) {
        final List<UserAccount> list = userAccounts.get(homeId);
        if (list != null) {
            // Scans a copy while removing from the live list. Returns the removed account, or null
            // when the home has no list or no account has that id.
            final ArrayList<UserAccount> copy = new ArrayList<>(list);
            for (final UserAccount account : copy) {
                if (account.getId() == accountId) {
                    list.remove(account);
                    return account;
                }
            }
        }
        return null;
    }

    String setPropertyValue(final int homeId, final int gadgetId, final int gadgetValueId, final String value) {
        final GadgetProperty gp = getGadgetPropertyById(homeId, gadgetId, gadgetValueId);
        // The value before the change is returned so a caller can put it back. It is null both
        // when the property is not cached and when its previous value was null.
        String oldValue = null;
        if (gp != null) {
            oldValue = gp.getValue();
            gp.setValue(value);
        }
        return oldValue;
    }

    void updatePropertyValueById(final int gadgetId, final int valueId, final String value) {
        // Walks homes in ascending key order and stops at the first home holding a matching
        // property, so at most one property is updated; that home's history is then dropped from
        // the cache.
        for (int i = 0; i < devices.size(); i++) {
            final int key = devices.keyAt(i);
            final GadgetProperty gp = getGadgetPropertyById(key, gadgetId, valueId);
            if (gp != null) {
                gp.setValue(value, true);
                removeHistory(devices.keyAt(i));
                break;
            }
        }
    }

    void updatePropertyValueByCapability(final int gadgetId, final long capabilityId, final String value) {
        for (int i = 0; i < devices.size(); i++) {
            final int key = devices.keyAt(i);
            final GadgetProperty gp = getGadgetPropertyByCapability(key, gadgetId, capabilityId);
            if (gp != null) {
                gp.setValue(value, true);
                removeHistory(devices.keyAt(i));
                break;
            }
        }
    }

    void putDevices(final int homeId, final Devices devices) {
        this.devices.put(homeId, devices);
    }

    void putGadget(final int homeId, final Gadget gadget) {
        final Devices dev = devices.get(homeId);
        if (dev != null) {
            // Replaces by gadget id: any cached gadget with the same id is removed and the new one
            // appended at the end. If the home has no cached Devices, the gadget is not stored at
            // all.
            final ArrayList<Gadget> copy = new ArrayList<>(dev.getDeviceList());
            for (final Gadget device : copy) {
                if (device.getId() == gadget.getId()) {
                    dev.getDeviceList().remove(device);
                    break;
                }
            }
            dev.getDeviceList().add(gadget);
        }
    }

    void putGateway(final int homeId, final Gateway gateway) {
        gateways.put(homeId, gateway);
    }

    void putHistory(final int homeId, final History history) {
        histories.put(homeId, history);
    }

    void putPermission(final int homeId, final Permission permission) {
        permissions.put(homeId, permission);
    }

    void applyPermissionUpdate(final int homeId, final PermissionUpdate permissionUpdate) {
        // Sets the permission on every account in that home whose id matches, not just the first.
        // Nothing happens when the home has no cached account list.
        if (userAccounts.get(homeId) != null) {
            for (final UserAccount account : userAccounts.get(homeId)) {
                if (permissionUpdate.getUserAccountId() == account.getId()) {
                    account.setPermission(permissionUpdate);
                }
            }
        }
    }

    void addRoutine(final int homeId, final Routine routine) {
        final Schedules schedules2 = schedules.get(homeId);
        // There is no duplicate check, so adding the same routine twice leaves two entries. A home
        // without schedules gets a new Schedules holding just this routine.
        if (schedules2 != null) {
            schedules2.getRoutineList().add(routine);
        } else {
            final Schedules s = new Schedules();
            s.getRoutineList().add(routine);
            schedules.put(homeId, s);
        }
    }

    void putSchedules(final int homeId, final Schedules schedules) {
        this.schedules.put(homeId, schedules);
    }

    void putUserAccount(final int homeId, final UserAccount userAccount) {
        final List<UserAccount> account = userAccounts.get(homeId);
        if (account != null) {
            boolean replaced = false;
            final int count = account.size();
            // Replaces in place to keep the account's position. For ids [7, 9, 12], an account
            // with id 9 goes back at index 1, while id 15 is appended at index 3 (count).
            for (int i = 0; i < count; i++) {
                if (account.get(i).getId() == userAccount.getId()) {
                    account.remove(account.get(i));
                    account.add(i, userAccount);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) account.add(count, userAccount);
        } else {
            // A home with no cached list gets a fresh mutable list, which later calls here and in
            // removeUserAccount change in place.
            final List<UserAccount> newList = new ArrayList<>();
            newList.add(userAccount);
            putUserAccounts(homeId, newList);
        }
    }

    void putUserAccounts(final int homeId, final List<UserAccount> userAccounts) {
        this.userAccounts.put(homeId, userAccounts);
    }

    void setStateFlag(final int gatewayId, final boolean state) {
        stateFlags.put(gatewayId, state);
    }

    void removeHomeAccount(final long homeId) {
        if (homeAccounts != null) {
            final ArrayList<HomeAccounts.HomeAccount> copy = new ArrayList<>(homeAccounts);
            for (final HomeAccounts.HomeAccount account : copy) {
                // Matches on getHomeAccountId, while getHomeAccount matches on getHomeId. On a
                // match the per-home maps are cleared under the id cast to int; loadedFlags and
                // stateFlags keep their entries. With no match, or homeAccounts null, nothing is
                // removed.
                if (account.getHomeAccountId() == homeId) {
                    homeAccounts.remove(account);
                    permissions.remove((int) homeId);
                    schedules.remove((int) homeId);
                    devices.remove((int) homeId);
                    gateways.remove((int) homeId);
                    userAccounts.remove((int) homeId);
                    histories.remove((int) homeId);
                    break;
                }
            }
        }
    }

    void setCurrentUser(final User user) {
        currentUser = user;
    }

    void setHomeAccounts(final List<HomeAccounts.HomeAccount> homeAccounts) {
        this.homeAccounts = homeAccounts;
    }

    Routine getRoutine(final int homeId, final int routineId) {
        final Schedules schedules2 = schedules.get(homeId);
        if (schedules2 != null) {
            for (final Routine r : schedules2.getRoutineList()) {
                if (r.mId == routineId) {
                    return r;
                }
            }
        }
        return null;
    }

    Schedules getSchedules(final int homeId) {
        return schedules.get(homeId);
    }

    User getUser() {
        return currentUser;
    }

    String setGadgetName(final int homeId, final int gadgetId, final String name) {
        final Gadget gadget = getGadget(homeId, gadgetId);
        String oldValue = null;
        if (gadget != null) {
            oldValue = gadget.getName();
            gadget.setName(name);
        }
        return oldValue;
    }

    void removeGadget(final int homeId, final Gadget gadget) {
        final Devices dev = devices.get(homeId);
        if (dev != null) {
            dev.getDeviceList().remove(gadget);
        }
    }

    void updateCurrentUser(final User user) {
        // Copies each field into the existing object so references already handed out see the
        // update. When no user is set, the call does nothing and does not store the argument.
        if (currentUser != null) {
            currentUser.setId(user.getId());
            currentUser.setUsername(user.getUsername());
            currentUser.setFirstName(user.getFirstName());
            currentUser.setLastName(user.getLastName());
            currentUser.setPhoneNumber(user.getPhoneNumber());
            currentUser.setEmail(user.getEmail());
            currentUser.setStatus(user.getStatus());
            currentUser.setType(user.getType());
            currentUser.setNotifiedViaEmail(user.isNotifiedViaEmail());
            currentUser.setNotifiedViaGcm(user.isNotifiedViaGcm());
            currentUser.setNotifiedViaSms(user.isNotifiedViaSms());
        }
    }

    List<HomeAccounts.HomeAccount> getHomeAccounts() {
        return homeAccounts;
    }

    void removeRoutineById(final int routineId) {
        // Searches every home in key order and removes only the first routine with that id, then
        // returns.
        for (int i = 0; i < schedules.size(); i++) {
            final Schedules schedules2 = schedules.get(schedules.keyAt(i));
            final ArrayList<Routine> copy = new ArrayList<>(schedules2.getRoutineList());
            for (final Routine routine : copy) {
                if (routine.mId == routineId) {
                    schedules2.getRoutineList().remove(routine);
                    return;
                }
            }
        }
    }

    void removeRoutine(final int homeId, final int routineId) {
        final Schedules schedules2 = schedules.get(homeId);
        if (schedules2 != null) {
            final ArrayList<Routine> copy = new ArrayList<>(schedules2.getRoutineList());
            for (final Routine routine : copy) {
                if (routine.mId == routineId) {
                    schedules2.getRoutineList().remove(routine);
                    return;
                }
            }
        }
    }

    HomeAccounts.HomeAccount getHomeAccount(final int homeId) {
        if (homeAccounts != null) {
            for (final HomeAccounts.HomeAccount account : homeAccounts) {
                if (account.getHomeId() == homeId) return account;
            }
        }
        return null;
    }

    public List<Gateway> getGateways() {
        // Builds a new list in ascending home-id order, since SparseArray keeps its keys sorted.
        // There is one gateway per home, as putGateway replaces.
        final List<Gateway> gatewayList = new ArrayList<>(gateways.size());
        for (int i = 0; i < gateways.size(); i++) {
            gatewayList.add(gateways.valueAt(i));
        }
        return gatewayList;
    }

    void clearAll() {
        // Keeps currentUser, unlike logout.
        initMaps();
    }

    boolean isLoaded(final int homeId) {
        return loadedFlags.get(homeId);
    }

    void logout() {
        initMaps();
        currentUser = null;
    }

    /** Drops what is cached of the home's devices, so the next load asks the server. */
    void invalidateHome(final int homeId) {
        devices.remove(homeId);
        // Once the flag is gone, isLoaded returns false again; histories, schedules and the other
        // per-home data stay cached.
        loadedFlags.delete(homeId);
    }

    void markLoaded(final int homeId) {
        loadedFlags.put(homeId, true);
    }

    void clearHomeAccounts() {
        homeAccounts = null;
    }

    boolean getStateFlag(final int gatewayId) {
        return stateFlags.get(gatewayId);
    }

    List<UserAccount> getUserAccounts(final int homeId) {
        return userAccounts.get(homeId);
    }

    void removeUserAccountById(final int userAccountId) {
        for (int i = 0; i < userAccounts.size(); i++) {
            // Searches the lists of all homes and removes only the first account with that id.
            final List<UserAccount> list = userAccounts.get(userAccounts.keyAt(i));
            final ArrayList<UserAccount> copy = new ArrayList<>(list);
            for (final UserAccount account : copy) {
                if (account.getId() == userAccountId) {
                    list.remove(account);
                    return;
                }
            }

        }
    }

    Permission getPermission(final int homeId) {
        return permissions.get(homeId);
    }

    Gateway getGateway(final int homeId) {
        return gateways.get(homeId);
    }

    History getHistory(final int homeId) {
        return histories.get(homeId);
    }

    void removeDevices(final int homeId) {
        // Unlike invalidateHome, this leaves the loaded flag set, so isLoaded can stay true while
        // getDevices returns null.
        devices.remove(homeId);
    }

    void removeHistory(final int homeId) {
        histories.remove(homeId);
    }

    private static class InstanceHolder {
        /**
         * Created once, when getInstance first loads the holder class; the JVM runs this
         * initialization a single time.
         */
        private static final SessionCache INSTANCE = new SessionCache();
    }
}
