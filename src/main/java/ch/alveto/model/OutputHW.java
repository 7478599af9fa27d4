/*
 * Drives EV3 large motors and the LCD through the shared brick connection using leJOS remote
 * calls. Each motor method gets its motor by port name from lookupMotor, which creates and caches
 * it on first use. Exceptions are printed, not passed on. The display always shows the user name
 * above the given text, and close releases every cached motor before showing a ready message.
 */
package ch.alveto.model;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import lejos.hardware.lcd.TextLCD;
import lejos.remote.ev3.RMIRegulatedMotor;

/**
 * REQUIRED: LeJOS + LeJOS EV3 Agent (rmiregistry)
 */
class OutputHW extends Hardware implements Output {

    /**
     * Upper limits for speed and acceleration; larger requests are cut down, so setSpeed with 500
     * sends 360, while smaller and negative values pass unchanged.
     */
    private static final int MAX_SPEED = 360;
    private static final int MAX_ACCEL = 360;

    private Map<String, RMIRegulatedMotor> motors;
    private String user;

    public OutputHW(String user) {
        this.user = user;
        // The superclass constructor has already connected brick, so the LCD can be written here;
        // this shows the user name with no text.
        setDisplay("");
        motors = new LinkedHashMap<>();
    }

    @Override
    public void setSpeed(String port, int speed) {

        RMIRegulatedMotor motor = lookupMotor(port);

        if (speed > MAX_SPEED) {
            speed = MAX_SPEED;
        }
        try {
            motor.setSpeed(speed);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    public void setAccel(String port, int accel) {

        RMIRegulatedMotor motor = lookupMotor(port);
        
        if (accel > MAX_ACCEL) {
            accel = MAX_ACCEL;
        }
        try {
            motor.setAcceleration(accel);
        } catch (Exception ex) {
            System.out.println(ex);
        }        
    }       
    
    @Override
    public void forward(String port) {

        RMIRegulatedMotor motor = lookupMotor(port);
        try {
            motor.forward();            
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    public void backward(String port) {

        RMIRegulatedMotor motor = lookupMotor(port);
        try {
            motor.backward();    
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    public void stop(String port) {

        RMIRegulatedMotor motor = lookupMotor(port);

        try {
            // Passing true makes stop return at once instead of waiting for the motor to halt.
            motor.stop(true);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    public void rotateTo(String port, int angle) {

        RMIRegulatedMotor motor = lookupMotor(port);
        try {
            // Passing true returns at once, so the motor turns to the absolute angle in the
            // background.
            motor.rotateTo(angle, true);            
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    public void setDisplay(String text) {
        TextLCD lcd = brick.getTextLCD();
        lcd.clear();
        // Column 0 on text rows: the user on row 4, the text on row 6, after the clear removes
        // earlier content.
        lcd.drawString(user, 0, 4);
        lcd.drawString(text, 0, 6);
    }

    public void close() {

        // Motor:
        Iterator<RMIRegulatedMotor> it = this.motors.values().iterator();
        while (it.hasNext()) {
            RMIRegulatedMotor motor = it.next();
            try {
                motor.close();
            } catch (RemoteException ex) {
                System.out.println(ex);
            }
        }

        // Replacing user makes the final display show the ready message in place of the user name.
        user = "Device Ready";
        setDisplay("");
    }

    /**
     * Creates a large motor ('L') on first use, set to maximum speed and acceleration. It is
     * cached as soon as it is created, so close() releases it even if setup fails. If creation
     * fails, null is returned, and the caller's motor call throws into its own catch, which only
     * prints it.
     */
    private RMIRegulatedMotor lookupMotor(String key) {
        RMIRegulatedMotor motor = motors.get(key);
        try {
            if (motor == null) {
                motor = brick.createRegulatedMotor(key, 'L');
                motors.put(key, motor);
                motor.setAcceleration(MAX_ACCEL);
                motor.setSpeed(MAX_SPEED);
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return motor;
    }
}
