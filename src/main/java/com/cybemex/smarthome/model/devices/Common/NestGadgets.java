/*
 * Maps gadget properties to a connection status and a HomeAway value, and builds the property list
 * that changes home/away. Reads match the "away" property's text without regard to case. Writes
 * clone that property and set the clone to the upper-case mode string, so the caller receives an
 * edited copy.
 */
package com.cybemex.smarthome.model.devices.Common;

import android.text.TextUtils;

import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.GadgetProperty;

import java.util.ArrayList;
import java.util.List;

public class NestGadgets
{
    public static final String IS_ONLINE = "is_online";
    public static final String AWAY = "away";
    public static final String HOME = "home";

    private static final String AUTOAWAY = "auto_away";
    private static final String UNKNOWN = "unknown";

    static final String HOME_AWAY_MODE_HOME = "HOME";
    static final String HOME_AWAY_MODE_AWAY = "AWAY";
    static final String HOME_AWAY_MODE_AUTO = "AUTOAWAY";
    static final String HOME_AWAY_MODE_UNKNOWN = "UNKNOWN";

    public static GadgetProperty getConnectionProperty(Gadget gadget)
    {
        return gadget.getProperty(IS_ONLINE);
    }

    public static Boolean getConnectionStatus(Gadget gadget)
    {
        GadgetProperty isConnectedStatus = getConnectionProperty(gadget);

        // Boolean.valueOf(String) yields true only for "true" in any case, so other non-empty text
        // such as "yes" yields false; empty or missing text gives null.
        return (isConnectedStatus == null || TextUtils.isEmpty(isConnectedStatus.getValue())) ? null : Boolean.valueOf(isConnectedStatus.getValue());
    }

    public static GadgetProperty getHomeAwayProperty(Gadget gadget)
    {
        return gadget.getProperty(AWAY);
    }

    public static CommonGadget.HomeAway getHomeAwayState(Gadget gadget)
    {
        return getHomeAwayState(getHomeAwayProperty(gadget));
    }

    public static CommonGadget.HomeAway getHomeAwayState(GadgetProperty homeAwayProp)
    {
        CommonGadget.HomeAway state = CommonGadget.HomeAway.UNKNOWN;

        // Missing or empty text leaves UNKNOWN, and so does any text other than "home" or "away"
        // in any case, including an auto-away value.
        if (homeAwayProp != null && !TextUtils.isEmpty(homeAwayProp.getValue()))
        {
            String homeAwayValue = homeAwayProp.getValue();

            if (HOME_AWAY_MODE_AWAY.equalsIgnoreCase(homeAwayValue))
            {
                state = CommonGadget.HomeAway.AWAY;
            }
            else if (HOME_AWAY_MODE_HOME.equalsIgnoreCase(homeAwayValue))
            {
                state = CommonGadget.HomeAway.HOME;
            }
            else
            {
                state = CommonGadget.HomeAway.UNKNOWN;
            }

        }

        return state;
    }

    public static List<GadgetProperty> setHomeAwayState(Gadget gadget, CommonGadget.HomeAway state)
    {
        // Stays null when the gadget has no away property, which callers must tell apart from an
        // empty list.
        List<GadgetProperty> props = null;
        GadgetProperty homeAwayProp;

        homeAwayProp = getHomeAwayProperty(gadget);
        if (homeAwayProp != null)
        {
            props = new ArrayList<>();
            // Only the clone gets the new value; the property object read from the gadget is not
            // edited here.
            GadgetProperty property = homeAwayProp.clone();

            switch (state)
            {
                case AWAY:
                    property.setValue(HOME_AWAY_MODE_AWAY);
                    props.add(property);
                    break;

                case HOME:
                    property.setValue(HOME_AWAY_MODE_HOME);
                    props.add(property);
                    break;

                // UNKNOWN adds nothing, which gives an empty, non-null list.
                default:
                    break;
            }
        }

        return props;
    }
}
