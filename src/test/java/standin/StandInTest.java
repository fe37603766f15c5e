package standin;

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
