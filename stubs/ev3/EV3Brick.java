/*
 * STAND-IN for the LEGO EV3 brick running the leJOS agent (a device, not rebuilt here). It binds
 * "RemoteEV3" in an RMI registry on loopback, so that Hardware connects to it with
 * -Dev3.host=127.0.0.1 (or 127.0.0.1:PORT). It keeps the state the project's code touches: the 8
 * LCD text rows, each motor and sensor provider, each sensor port's sample and the battery. It
 * prints each LCD change and motor command and reads lines such as "S2 7", "S1 0.4",
 * "voltage 7.4" or "current 0.1" from standard input to set the values the sensors read.
 */
package ev3;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lejos.remote.ev3.RMIBattery;
import lejos.remote.ev3.RMIEV3;
import lejos.remote.ev3.RMIKeys;
import lejos.remote.ev3.RMIRegulatedMotor;
import lejos.remote.ev3.RMISampleProvider;
import lejos.remote.ev3.RMITextLCD;

public class EV3Brick {

    private static final RMIServerSocketFactory LOOPBACK =
            port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    private static final List<String> SENSOR_PORTS = List.of("S1", "S2", "S3", "S4");
    private static final List<String> MOTOR_PORTS = List.of("A", "B", "C", "D");

    public static class Motor {
        public char type;
        public int speed, acceleration;
        public String action = "stop";
        public boolean closed;
    }

    public static class Sensor {
        public boolean closed;
    }

    public final String[] lcd = new String[8];
    public final Map<String, Motor> motors = new LinkedHashMap<>();
    public final List<Sensor> sensors = new ArrayList<>();
    public final Map<String, Float> samples = new LinkedHashMap<>();
    public float voltage = 7.4f, current = 0.1f;

    public static void main(String[] args) throws Exception {
        EV3Brick brick = start(args.length > 0 ? Integer.parseInt(args[0]) : 1099);
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = reader.readLine()) != null; ) {
            try {
                brick.set(line.trim());
            } catch (RuntimeException ex) {
                System.out.println("? " + ex.getMessage());
            }
        }
    }

    /** Starts the registry on loopback at port and binds the brick as "RemoteEV3". */
    public static EV3Brick start(int port) throws RemoteException {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        EV3Brick brick = new EV3Brick();
        brick.clear();
        LocateRegistry.createRegistry(port, null, LOOPBACK)
                .rebind("RemoteEV3", brick.export(RMIEV3.class, brick::brick));
        System.out.println("EV3 stand-in: RemoteEV3 on 127.0.0.1:" + port);
        return brick;
    }

    /** "S1".."S4" VALUE sets a sensor port's sample, "voltage" and "current" the battery. */
    public synchronized void set(String line) {
        String[] parts = line.split("\\s+");
        float value = Float.parseFloat(parts[1]);
        if (SENSOR_PORTS.contains(parts[0])) {
            samples.put(parts[0], value);
        } else if (parts[0].equals("voltage")) {
            voltage = value;
        } else if (parts[0].equals("current")) {
            current = value;
        } else {
            throw new IllegalArgumentException("unknown: " + parts[0]);
        }
    }

    private Object brick(Object proxy, Method method, Object[] args) throws RemoteException {
        switch (method.getName()) {
            case "getKeys":
                return export(RMIKeys.class, (p, m, a) -> {
                    throw new UnsupportedOperationException(m.getName());
                });
            case "getBattery":
                return export(RMIBattery.class,
                        (p, m, a) -> m.getName().equals("getVoltage") ? voltage : current);
            case "getTextLCD":
                return export(RMITextLCD.class, this::lcd);
            case "createSampleProvider":
                return sensor((String) args[0]);
            case "createRegulatedMotor":
                return motor((String) args[0], (Character) args[1]);
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }

    private Object lcd(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("clear")) {
            clear();
        } else {
            // drawString(text, column, row) overwrites the row from that column on.
            String text = (String) args[0];
            int x = (Integer) args[1], y = (Integer) args[2];
            StringBuilder row = new StringBuilder(lcd[y]);
            while (row.length() < x) {
                row.append(' ');
            }
            lcd[y] = row.replace(x, x + text.length(), text).toString();
            System.out.println("LCD " + y + ": " + lcd[y]);
        }
        return null;
    }

    private void clear() {
        Arrays.fill(lcd, "");
        System.out.println("LCD cleared");
    }

    private Remote sensor(String port) throws RemoteException {
        if (!SENSOR_PORTS.contains(port)) {
            throw new IllegalArgumentException("No such port " + port);
        }
        Sensor sensor = new Sensor();
        sensors.add(sensor);
        return export(RMISampleProvider.class, (p, m, a) -> {
            if (m.getName().equals("close")) {
                sensor.closed = true;
                return null;
            }
            return new float[] {samples.getOrDefault(port, 0f)};
        });
    }

    private Remote motor(String port, char type) throws RemoteException {
        if (!MOTOR_PORTS.contains(port)) {
            throw new IllegalArgumentException("No such port " + port);
        }
        Motor motor = new Motor();
        motor.type = type;
        motors.put(port, motor);
        return export(RMIRegulatedMotor.class, (p, m, a) -> {
            String command = m.getName() + (a == null ? "" : " " + a[0]);
            System.out.println("Motor " + port + ": " + command);
            switch (m.getName()) {
                case "setSpeed":
                    motor.speed = (Integer) a[0];
                    break;
                case "setAcceleration":
                    motor.acceleration = (Integer) a[0];
                    break;
                case "close":
                    motor.closed = true;
                    break;
                default:
                    // forward, backward, stop, rotateTo ANGLE: what the motor is doing
                    motor.action = command;
            }
            return null;
        });
    }

    /**
     * Exports a proxy of type on loopback whose calls go to calls, one at a time. RMI hands the
     * proxy on to the client as its stub.
     */
    private Remote export(Class<? extends Remote> type, InvocationHandler calls)
            throws RemoteException {
        Remote proxy = (Remote) Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] {type}, (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(type, args);
                    }
                    synchronized (this) {
                        return calls.invoke(p, method, args);
                    }
                });
        UnicastRemoteObject.exportObject(proxy, 0, null, LOOPBACK);
        return proxy;
    }
}
