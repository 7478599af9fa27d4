package ch.alveto.model;

import javafx.animation.TranslateTransition;
import javafx.scene.control.TextField;

/**
 * Only rotateTo and setDisplay act. setSpeed is ignored.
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
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void forward(String port) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void backward(String port) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void stop(String port) {
        throw new UnsupportedOperationException("Not supported yet.");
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
