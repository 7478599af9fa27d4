/*
 * Motor commands addressed by port name, plus a text display; OutputHW and OutputSim implement it.
 */
package ch.alveto.model;

public interface Output {

    public void setSpeed(String port, int speed);
    
    public void setAccel(String port, int accel);

    public void forward(String port);

    public void backward(String port);

    public void stop(String port);

    public void rotateTo(String port, int angle);

    public void setDisplay(String text);
}
