package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class that runs the app against one stand-in server, started before its tests. */
public abstract class StandInTest {
    protected static SmartHomeStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = SmartHomeStandIn.start();
        standIn.pointApp();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    /** A Kwikset keypad lock as the cloud lists it, with the given properties. */
    protected static JsonObject lock(String name, JsonObject... properties) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("category", "Secure Keypad Door Lock");
        device.addProperty("vendor", "Kwikset");
        device.addProperty("type", "Secure Keypad Door Lock");
        JsonArray list = new JsonArray();
        for (JsonObject property : properties) {
            list.add(property);
        }
        device.add("properties", list);
        return device;
    }

    /** A device property as the cloud lists it, writable. */
    protected static JsonObject property(int capability, String name, String type, String value) {
        JsonObject property = new JsonObject();
        property.addProperty("capabilityId", capability);
        property.addProperty("name", name);
        property.addProperty("type", type);
        property.addProperty("value", value);
        property.addProperty("access", "RW");
        return property;
    }
}
