package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds; the app's network replies arrive on it. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the stand-in has had no open exchange for 0.6 seconds. */
    public static void networkQuiet() {
        long start = System.nanoTime();
        until(() -> SmartHomeStandIn.openExchanges.get() == 0
                && System.nanoTime() - Math.max(start, SmartHomeStandIn.lastExchange) > 600_000_000L);
    }
}
