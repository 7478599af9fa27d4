/*
 * Reads EV3 sensors through the shared brick connection using leJOS remote calls. Every sensor
 * reading goes through getValue, which opens a sample provider for a sensor class and port on
 * first use and caches it. It returns the first value of a fetched sample, or -1.0 if anything
 * fails. The public methods turn that number into a boolean, a distance or a color name, and close
 * releases every cached provider.
 */
package ch.alveto.model;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import lejos.hardware.Power;
import lejos.remote.ev3.RMISampleProvider;

/**
 * REQUIRED: LeJOS + LeJOS EV3 Agent (rmiregistry)
 */
class InputHW extends Hardware implements Input {

    /**
     * Keyed by sensor class name followed by the port number; close walks the providers in
     * insertion order.
     */
    private Map<String, RMISampleProvider> sensors = new LinkedHashMap<>();

    public InputHW() {
    }

    @Override
    public boolean isPressed(int port) {
        String name = "lejos.hardware.sensor.EV3TouchSensor";
        String mode = "Touch";
        int value = (int) getValue(port, name, mode);
        boolean pressed = false;
        // Only a sample of exactly 1 counts as pressed, so the -1.0 failure value gives false.
        if (value == 1) {
            pressed = true;
        }
        return pressed;
    }

    @Override
    public double getDistance(int port) {
        String name = "lejos.hardware.sensor.EV3UltrasonicSensor";
        String mode = "Distance";
        return getValue(port, name, mode);
    }

    @Override
    public String getColor(int port) {
        String name = "lejos.hardware.sensor.EV3ColorSensor";
        String mode = "ColorID";
        String[] farben = {"rot", "gruen", "blau", "gelb", "4", "5", "weiss", "schwarz"};

        String color;
        int nr = (int) getValue(port, name, mode);
        // The ColorID value indexes the table, so 7 gives schwarz and 0 gives rot. A value of -1,
        // which a failed read also returns, means no color, and any other value is returned as its
        // digits.
        if (nr >= 0 & nr < farben.length) {
            color = farben[nr];
        } else if (nr == -1) {
            color = "keine";
        } else {
            color = nr + "";
        }
        return color;
    }

    @Override
    public double getVoltage() {
        Power power = brick.getPower();
        return power.getVoltage();
    }

    @Override
    public double getCurrent() {
        Power power = brick.getPower();
        return power.getBatteryCurrent();
    }

    public void close() {

        // Sensor:
        Iterator<RMISampleProvider> it = sensors.values().iterator();
        while (it.hasNext()) {
            RMISampleProvider sensor = it.next();
            // A RemoteException from one provider is printed, and the loop goes on to the rest.
            try {
                sensor.close();
            } catch (RemoteException ex) {
                System.out.println(ex);
            }
        }

    }

    private double getValue(int port, String name, String mode) {

        String key = name + port;
        RMISampleProvider sensor = sensors.get(key);

        double sample = -1.0;
        try {
            if (sensor == null) {
                // Port number n becomes the brick port name Sn. A provider is cached only if
                // creation succeeds, so a failed creation is tried again on the next read.
                sensor = brick.createSampleProvider("S" + port, name, mode);
                sensors.put(key, sensor);
            }
            sample = sensor.fetchSample()[0];
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return sample;
    }
}
