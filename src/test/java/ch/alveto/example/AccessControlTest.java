/*
 * Runs AccessControl in its own JVM with a user name, so it takes the hardware path against an
 * EV3Brick registry on a free loopback port. It then sets sensor samples to check that a card
 * opens the door, a near distance closes it, and touch 4 ends the program.
 */
package ch.alveto.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ev3.EV3Brick;
import org.junit.jupiter.api.Test;

/**
 * The example as a user starts it on the hardware path, against the EV3 brick stand-in.
 */
class AccessControlTest {

    @Test
    void cardOpensDistanceClosesTouchFourEnds() throws Exception {
        int port;
        // Asks the OS for a free port and releases it again, so that the brick's registry can bind
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        EV3Brick brick = EV3Brick.start(port);
        Process example = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dev3.host=127.0.0.1:" + port,
                AccessControl.class.getName(), "Anna").inheritIO().start();
        waitFor(() -> "Karte zeigen".equals(brick.lcd[6]));
        assertEquals("Anna", brick.lcd[4]);
        // Distance 2 is set before the card because samples start at 0, which is under the 0.5
        // limit and would close the door again on the next pass.
        brick.set("S1 2");
        brick.set("S2 1");
        waitFor(() -> "Willkommen".equals(brick.lcd[6]));
        assertEquals("rotateTo 180", brick.motors.get("A").action);
        // The card goes away first, so that the door closed by the near distance is not opened
        // again.
        brick.set("S2 -1");
        brick.set("S1 0.2");
        waitFor(() -> "Karte zeigen".equals(brick.lcd[6]));
        assertEquals("rotateTo 0", brick.motors.get("A").action);
        brick.set("S4 1");
        assertTrue(example.waitFor(20, TimeUnit.SECONDS));
        assertTrue(brick.motors.get("A").closed);
        assertEquals("Device Ready", brick.lcd[4]);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
