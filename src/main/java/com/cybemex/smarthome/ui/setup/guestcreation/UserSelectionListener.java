/*
 * Callback for a chosen User or for a request to close the view.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import com.cybemex.smarthome.model.usermanagement.User;

public interface UserSelectionListener {
    void onUserSelected(User user);
    void onCloseRequested();
}
