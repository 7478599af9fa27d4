/*
 * Builds the JavaFX window that stands in for the EV3 brick: a door between two walls, a display
 * field, two touch buttons, five color swatches and a distance bar. work stores the simulator's
 * InputSim and OutputSim in static fields and then calls launch. launch blocks until the window
 * closes, creates its own GUISim instance and calls start on the FX thread, so this state has to
 * be static. Button and mouse events write sensor values into InputSim. initBuilding and
 * initDisplay hand the door animation and the display field to OutputSim, which waits for them or
 * buffers text until they exist.
 */
package ch.alveto.model;

import javafx.animation.TranslateTransition;
import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.util.Duration;

public class GUISim extends Application {

    /**
     * Static because launch builds a fresh instance; work sets these before launch, and every
     * handler reads them on the FX thread.
     */
    private static InputSim in;
    private static OutputSim out;
    /**
     * Top-level group of the scene; each init method adds its own positioned sub-group to it.
     */
    Group root = new Group();

    public static void work(InputSim inSim, OutputSim outSim) {
        in = inSim;
        out = outSim;
        launch();
    }

    @Override
    public void start(Stage primaryStage) {

        primaryStage.setTitle("AccessControl Simulator");

        // Gebäude:
        initBuilding(0, 10);

        // Display:
        initDisplay(10, 60);

        // Touchsensoren:
        initTouch(10, 160);

        // Farbsensor:
        initColor(200, 60);

        // Ultraschallsensor:
        initDistance(280, 60);

        // Portanzeige:
        Label portLbl = new Label("Zahl/Buchstabe -> Port");
        portLbl.setLayoutX(10);
        portLbl.setLayoutY(260);
        root.getChildren().add(portLbl);

        // Versionsanzeige:
        Label cLbl = new Label("(c) A. Muster / V0.9.2");
        cLbl.setLayoutX(10);
        cLbl.setLayoutY(280);
        root.getChildren().add(cLbl);


        // The 400 by 300 scene fits all groups; the building is the widest, with the second wall
        // reaching x 400.
        Scene scene = new Scene(root, 400, 300);
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    private void initBuilding(int x, int y) {
        // Gebäude
        Group group = new Group();
        group.setLayoutX(x);
        group.setLayoutY(y);
        // The walls leave a gap from x 200 to 300, while the door spans 190 to 310 and sits 10 px
        // higher, so it overlaps both walls while closed.
        Rectangle wallA = new Rectangle(0, 30, 200, 10);
        wallA.setFill(Color.BROWN);
        group.getChildren().add(wallA);
        Rectangle wallB = new Rectangle(300, 30, 100, 10);
        wallB.setFill(Color.BROWN);
        group.getChildren().add(wallB);
        Rectangle door = new Rectangle(190, 20, 120, 10);
        door.setFill(Color.BURLYWOOD);
        group.getChildren().add(door);
        // The transition has no target yet; OutputSim.rotateTo sets toX and plays it, and its wait
        // loop ends only after this assignment, so out must already be set.
        TranslateTransition transition = new TranslateTransition();
        transition.setNode(door);
        transition.setDuration(Duration.seconds(2));
        out.transition = transition;

        // Motor
        Label motorLbl = new Label("Motor A");
        motorLbl.setLayoutX(100);
        motorLbl.setLayoutY(0);
        group.getChildren().add(motorLbl);

        root.getChildren().add(group);
    }

    private void initDisplay(int x, int y) {
        // Display:
        Group group = new Group();
        group.setLayoutX(x);
        group.setLayoutY(y);
        Label displayLbl = new Label("Display");
        group.getChildren().add(displayLbl);
        TextField displayTf = new TextField();
        displayTf.setLayoutY(20);
        displayTf.setEditable(false);
        displayTf.setFocusTraversable(false);
        // Text passed to setDisplay before this field existed was buffered and is shown now; after
        // the next line, OutputSim writes into the field directly.
        displayTf.setText(out.startDisplayBuffer);
        group.getChildren().add(displayTf);
        out.display = displayTf;
        root.getChildren().add(group);
    }

    private void initTouch(int x, int y) {
        // Taster 3 + 4:
        Group group = new Group();
        group.setLayoutX(x);
        group.setLayoutY(y);
        Button touchBtn1 = new Button("Touch 3");
        // Each click sets the flag for its port, so Touch 3 sets index 2; InputSim.isPressed
        // reports it once and then clears it, so one click counts as one press.
        touchBtn1.setOnAction((e) -> button1Pressed());
        group.getChildren().add(touchBtn1);
        Button touchBtn2 = new Button("Touch 4");
        touchBtn2.setLayoutX(90);
        touchBtn2.setOnAction((e) -> button2Pressed());
        group.getChildren().add(touchBtn2);
        root.getChildren().add(group);
    }

    private void initColor(int x, int y) {
        // Farbe:
        Group group = new Group();
        group.setLayoutX(x);
        group.setLayoutY(y);
        Label colorLbl = new Label("Color 2");
        colorLbl.setLayoutX(0);
        colorLbl.setLayoutY(0);
        group.getChildren().add(colorLbl);
        Rectangle black = new Rectangle(0, 20, 20, 20);
        black.setFill(Color.BLACK);
        // Entering a swatch sets the color reading, and leaving any swatch resets it to no color,
        // so a color is read only while the mouse stays on it.
        black.setOnMouseEntered((e) -> blackEntered(e));
        black.setOnMouseExited((e) -> colorExited(e));
        group.getChildren().add(black);
        Rectangle red = new Rectangle(0, 40, 20, 20);
        red.setFill(Color.RED);
        red.setOnMouseEntered((e) -> redEntered(e));
        red.setOnMouseExited((e) -> colorExited(e));
        group.getChildren().add(red);
        Rectangle green = new Rectangle(0, 60, 20, 20);
        green.setFill(Color.GREEN);
        green.setOnMouseEntered((e) -> greenEntered(e));
        green.setOnMouseExited((e) -> colorExited(e));
        group.getChildren().add(green);
        Rectangle blue = new Rectangle(0, 80, 20, 20);
        blue.setFill(Color.BLUE);
        blue.setOnMouseEntered((e) -> blueEntered(e));
        blue.setOnMouseExited((e) -> colorExited(e));
        group.getChildren().add(blue);
        Rectangle yellow = new Rectangle(0, 100, 20, 20);
        yellow.setFill(Color.YELLOW);
        yellow.setOnMouseEntered((e) -> yellowEntered(e));
        yellow.setOnMouseExited((e) -> colorExited(e));
        group.getChildren().add(yellow);
        root.getChildren().add(group);
    }

    private void initDistance(int x, int y) {
        // Ultraschall:
        Group group = new Group();
        group.setLayoutX(x);
        group.setLayoutY(y);
        Label distanceLbl = new Label("Distance 1");
        group.getChildren().add(distanceLbl);
        // In its own coordinates the bar runs from y 20 to 220, and mouseMoved maps that span onto
        // 0 to 2.5 m.
        Rectangle distance = new Rectangle(0, 20, 60, 200);
        distance.setFill(Color.AQUA);
        distance.setOnMouseMoved((e) -> mouseMoved(e));
        group.getChildren().add(distance);
        Label minDistanceLbl = new Label("0 m");
        minDistanceLbl.setLayoutX(65);
        minDistanceLbl.setLayoutY(20);
        group.getChildren().add(minDistanceLbl);
        Label maxDistanceLbl = new Label("2.5 m");
        maxDistanceLbl.setLayoutX(65);
        maxDistanceLbl.setLayoutY(200);
        group.getChildren().add(maxDistanceLbl);
        root.getChildren().add(group);
    }

    private void button1Pressed() {
        int port = 3;
        in.touches[port-1] = true;
    }

    private void button2Pressed() {
        int port = 4;
        in.touches[port-1] = true;
    }

    private void blackEntered(MouseEvent event) {
        // These names match the strings in the color table of InputHW.getColor.
        in.color = "schwarz";
    }

    private void redEntered(MouseEvent event) {
        in.color = "rot";
    }

    private void greenEntered(MouseEvent event) {
        in.color = "gruen";
    }

    private void blueEntered(MouseEvent event) {
        in.color = "blau";
    }

    private void yellowEntered(MouseEvent event) {
        in.color = "gelb";
    }

    private void colorExited(MouseEvent event) {
        in.color = "keine";
    }

    private void mouseMoved(MouseEvent event) {
        // getY is in the bar's local coordinates, from 20 at the top edge to 220 at the bottom, so
        // subtracting 20 and scaling by 0.0125 gives 0 to 2.5 m; for example, y 100 gives 80 times
        // 0.0125, which is 1.0 m. Leaving the bar keeps the last reading.
        in.distance = (event.getY() - 20) * 0.0125;
    }
}
