/*
 * Sensor readings by port number, plus battery voltage and current, for both hardware and
 * simulator.
 */
package ch.alveto.model;

public interface Input {

    public boolean isPressed(int port);

    public double getDistance(int port);

    public String getColor(int port);
    
    public double getVoltage();
    
    public double getCurrent();
}
