/*
 * Checks, through the JavaFX window, the simulator that Model uses when no switch to hardware is
 * made. The setup waits for the window and keeps its root. Each test finds controls by type and a
 * predicate, fires events or reads values on the FX thread, and compares them with what Model.in
 * and Model.out report. onFx hands every call to the FX thread and waits for it, and find walks
 * the scene graph depth first.
 */
package ch.alveto.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The simulator jobs through Model, in the window shown under Xvfb: the controls are found there
 * and fired on the FX thread.
 */
class SimulatorTest {

    private static Parent root;

    @BeforeAll
    static void openWindow() throws Exception {
        // Before the window exists: OutputSim keeps the text until the field is built.
        Model.out.setDisplay("Karte zeigen");
        // display becomes non-null once the window has built its text field, so the window lookup
        // below does not run too early.
        while (((OutputSim) Model.out).display == null) {
            Util.delay(100);
        }
        root = onFx(() -> Window.getWindows().stream()
                .filter(w -> ((Stage) w).getTitle().equals("AccessControl Simulator"))
                .findFirst().get().getScene().getRoot());
    }

    @Test
    void touchClickIsReportedOnce() throws Exception {
        for (int port = 3; port <= 4; port++) {
            // A fresh copy per pass, because the lambda cannot capture port, which the loop
            // changes.
            String text = "Touch " + port;
            onFx(() -> {
                find(Button.class, b -> b.getText().equals(text)).fire();
                return null;
            });
            // The first read reports the click, and the second finds it already used up.
            assertTrue(Model.in.isPressed(port));
            assertFalse(Model.in.isPressed(port));
        }
    }

    @Test
    void colourFieldGivesItsNameUntilLeft() throws Exception {
        Map<Color, String> names = Map.of(Color.BLACK, "schwarz", Color.RED, "rot",
                Color.GREEN, "gruen", Color.BLUE, "blau", Color.YELLOW, "gelb");
        for (Map.Entry<Color, String> colour : names.entrySet()) {
            // == compares references, so this finds the rectangle filled with that very Color
            // constant.
            Rectangle field = onFx(() -> find(Rectangle.class, r -> r.getFill() == colour.getKey()));
            mouse(field, MouseEvent.MOUSE_ENTERED, 30);
            assertEquals(colour.getValue(), Model.in.getColor(2));
            mouse(field, MouseEvent.MOUSE_EXITED, 30);
            assertEquals("keine", Model.in.getColor(2));
        }
    }

    @Test
    void distanceStripGivesMetres() throws Exception {
        mouse(onFx(() -> find(Rectangle.class, r -> r.getFill() == Color.AQUA)),
                MouseEvent.MOUSE_MOVED, 120);
        // The pointer at local height 120 on the aqua strip is expected to read as 1.25 m.
        assertEquals(1.25, Model.in.getDistance(1), 1e-9);
    }

    @Test
    void displayShowsTextBeforeAndAfterTheWindow() throws Exception {
        assertEquals("Karte zeigen", onFx(() -> find(TextField.class, t -> true).getText()));
        Model.out.setDisplay("Willkommen");
        assertEquals("Willkommen", onFx(() -> find(TextField.class, t -> true).getText()));
    }

    @Test
    void motorCommandsMoveAndHaltTheDoor() throws Exception {
        Model.out.rotateTo("A", 90);
        // rotateTo 90 ends at 60, forward at 120 and backward at 0, as door() reads the door's x
        // offset after each move.
        assertEquals(60, door(), 1e-9);
        Model.out.forward("A");
        assertEquals(120, door(), 1e-9);
        Model.out.backward("A");
        assertEquals(0, door(), 1e-9);
        Model.out.forward("A");
        Util.delay(1000);
        Model.out.stop("A");
        double halted = door();
        // Stopped after 1 s of a 2 s move, the door must stand strictly between its two ends.
        assertTrue(halted > 0 && halted < 120, "door at " + halted);
        // rotateTo during a move goes to the new angle
        Model.out.forward("A");
        Util.delay(500);
        Model.out.rotateTo("A", 0);
        assertEquals(0, door(), 1e-9);
    }

    /** Where the door stands once a move (2 s) is over. */
    private static double door() throws Exception {
        Util.delay(2500);
        return onFx(() -> find(Rectangle.class, r -> r.getFill() == Color.BURLYWOOD).getTranslateX());
    }

    /** Fires a mouse event at local height y of node, as the pointer would. */
    private static void mouse(Node node, EventType<MouseEvent> type, double y) throws Exception {
        onFx(() -> {
            // x is fixed at 10, and the local point is turned into scene coordinates because this
            // MouseEvent constructor takes scene x and y.
            Point2D at = node.localToScene(10, y);
            Event.fireEvent(node, new MouseEvent(type, at.getX(), at.getY(), 0, 0,
                    MouseButton.NONE, 0, false, false, false, false, false, false, false, false,
                    false, false, null));
            return null;
        });
    }

    private static <T> T find(Class<T> type, Predicate<T> test) {
        return find(root, type, test);
    }

    private static <T> T find(Node node, Class<T> type, Predicate<T> test) {
        // The predicate only sees nodes already of the wanted type, so it can use that type's
        // methods.
        if (type.isInstance(node) && test.test(type.cast(node))) {
            return type.cast(node);
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing in the subtree matches, and the first match in depth-first
        // order wins.
        return null;
    }

    private static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Waits at most 10 s, and an exception thrown on the FX thread comes back here wrapped in
        // an ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }
}
