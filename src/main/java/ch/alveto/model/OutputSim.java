package ch.alveto.model;

import javafx.animation.TranslateTransition;
import javafx.scene.control.TextField;

/**
 * rotateTo, forward, backward, stop and setDisplay act on the door and display. setSpeed and
 * setAccel are ignored: the animation keeps its own pace.
 */
class OutputSim implements Output {
    
    TranslateTransition transition;
    String startDisplayBuffer;
    TextField display;   
    
    @Override
    public void setSpeed(String port, int speed) {   
    }
    
    @Override
    public void setAccel(String port, int accel) {
    }

    @Override
    public void forward(String port) {
        rotateTo(port, 180);
    }

    @Override
    public void backward(String port) {
        rotateTo(port, 0);
    }

    @Override
    public void stop(String port) {
        // Die Tür bleibt stehen, wo sie ist; vor dem Aufbau der GUI bewegt sie sich nicht
        if (transition != null) {
            transition.stop();
        }
    }

    /**
     * Blocks the caller in 100 ms steps until the GUI has built the door. setToX is absolute: 180°
     * gives 120 px and 90° gives 60 px, so repeating an angle does not move the door further.
     */
    @Override
    public void rotateTo(String port, int angle) {
        // Warten, bis die GUI die Tür-Animation angelegt hat
        while (transition == null) {
            Util.delay(100);
        }
        // Eine laufende Bewegung anhalten, sonst übergeht play() das neue Ziel
        transition.stop();
        transition.setToX((angle / 180.0) * 120);
        transition.play();
    }   

    @Override
    public void setDisplay(String text) {
        // Until the GUI field exists, only the last text is kept, and initDisplay shows it.
        if (display == null) {
            startDisplayBuffer = text;
        } else {
            display.setText(text);
        }
    }
}
