/*
 * Holds sensor values that the simulator window writes and the program reads; the port is ignored
 * except for touch buttons, which take ports 1 to 4.
 */
package ch.alveto.model;

class InputSim implements Input {

    boolean[] touches = new boolean[4];
    double distance = 2.55;
    String color = "keine";
    double voltage = 7.0;
    double current = 0.02;

    @Override
    public boolean isPressed(int port) {
        boolean pressed = touches[port - 1];
        // Clearing the flag makes each click report true only once.
        if (pressed)
            touches[port - 1] = false;
        return pressed;
    }

    @Override
    public double getDistance(int port) {
        return distance;
    }

    @Override
    public String getColor(int port) {
        return color;
    }

    @Override
    public double getVoltage() {
        return voltage;
    }

    @Override
    public double getCurrent() {
        return current;
    }
}
