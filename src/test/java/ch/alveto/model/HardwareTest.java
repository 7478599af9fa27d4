/*
 * Switches Model to the hardware path once, against one EV3Brick shared by all tests, and checks
 * display, sensor and motor calls by reading what reached the brick. The tests share the brick's
 * samples and motors. The display test runs first, and closeHW runs last because it closes the
 * connection.
 */
package ch.alveto.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import ev3.EV3Brick;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The hardware jobs through Model.workWithHW, against the EV3 brick stand-in on loopback.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HardwareTest {

    private static EV3Brick brick;

    @BeforeAll
    static void connect() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("ev3.host", "127.0.0.1:" + port);
        // No brick yet: the switch fails and the simulator stays.
        assertThrows(IllegalStateException.class, () -> Model.workWithHW("Anna"));
        assertTrue(Model.in instanceof InputSim);
        brick = EV3Brick.start(port);
        Model.workWithHW("Anna");
    }

    @Test
    @Order(1)
    void displayShowsUserAndText() {
        assertEquals("Anna", brick.lcd[4]);
        Model.out.setDisplay("Willkommen im Labor");
        Model.out.setDisplay("Hallo");
        // The brick's drawString leaves any characters past the new text, so an exact Hallo shows
        // that the longer earlier text was wiped.
        assertEquals("Anna", brick.lcd[4]);
        assertEquals("Hallo", brick.lcd[6]);
    }

    @Test
    void colourIdsGiveNames() {
        // Each pair is the sample put on S2 and the string that getColor is expected to return for
        // it.
        String[][] cases = {{"7", "schwarz"}, {"4", "4"}, {"-1", "keine"}, {"9", "9"}};
        for (String[] c : cases) {
            brick.set("S2 " + c[0]);
            assertEquals(c[1], Model.in.getColor(2));
        }
    }

    @Test
    void touchIsPressedOnlyOnSampleOne() {
        brick.set("S3 1");
        assertTrue(Model.in.isPressed(3));
        brick.set("S3 0");
        assertFalse(Model.in.isPressed(3));
        // The brick has no port S5: the read fails and counts as nothing seen.
        assertFalse(Model.in.isPressed(5));
        assertEquals("keine", Model.in.getColor(5));
    }

    @Test
    void distanceAndBatteryReadThrough() {
        brick.set("S1 0.4");
        brick.set("voltage 7.9");
        brick.set("current 0.3");
        // The brick stores floats, so 0.4f read back as a double is only near 0.4, hence the
        // tolerance.
        assertEquals(0.4, Model.in.getDistance(1), 1e-6);
        assertEquals(7.9, Model.in.getVoltage(), 1e-6);
        assertEquals(0.3, Model.in.getCurrent(), 1e-6);
    }

    @Test
    void motorCommandsReachLargeMotorA() {
        Model.out.setSpeed("A", 500);
        Model.out.setAccel("A", 400);
        EV3Brick.Motor motor = brick.motors.get("A");
        assertEquals('L', motor.type);
        // Speed and acceleration above 360 are expected to arrive capped at 360, while values
        // under it pass as given.
        assertEquals(360, motor.speed);
        assertEquals(360, motor.acceleration);
        Model.out.setSpeed("A", 100);
        Model.out.setAccel("A", 200);
        assertEquals(100, motor.speed);
        assertEquals(200, motor.acceleration);
        Model.out.forward("A");
        assertEquals("forward", motor.action);
        Model.out.backward("A");
        assertEquals("backward", motor.action);
        Model.out.stop("A");
        // The brick records a command as its name plus its first argument, so this shows stop was
        // sent with true.
        assertEquals("stop true", motor.action);
        Model.out.rotateTo("A", 90);
        assertEquals("rotateTo 90", motor.action);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void closeHWClosesEverything() {
        // Uses motor B and sensor 3 just before closing, so the checks cover more than motor A and
        // at least one sensor even when this test runs alone.
        Model.out.forward("B");
        Model.in.isPressed(3);
        Model.closeHW();
        brick.motors.values().forEach(motor -> assertTrue(motor.closed));
        brick.sensors.forEach(sensor -> assertTrue(sensor.closed));
        assertEquals("Device Ready", brick.lcd[4]);
    }
}
