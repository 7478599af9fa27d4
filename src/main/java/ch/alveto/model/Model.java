/*
 * Chooses whether in and out go to the simulator or to the EV3. Loading the class starts the
 * simulator window, and workWithHW switches to hardware once. If InputHW's constructor throws, the
 * exception reaches the caller and the simulator stays in use.
 */
package ch.alveto.model;

public class Model {

    private static boolean simulate = false;

    public static Input in;
    public static Output out;
    
    static {
        simulateWithGUI();
    }

    private static boolean isSimulated() {
        return simulate;
    }

    private static void simulateWithGUI() {
        if (!isSimulated()) {
            in = new InputSim();
            out = new OutputSim();
            simulate = true;
            System.out.println("Modell arbeitet mit Simulator...");
            GUIThreadSim gt = new GUIThreadSim(in, out);
            gt.start();
        }
    }

    public static void workWithHW(String user) {
        if (isSimulated()) {
            in = new InputHW();
            out = new OutputHW(user);
            simulate = false;
            System.out.println("Modell arbeitet mit Hardware...");
        }
    }

    public static void closeHW() {
        // Only hardware instances are closed; in simulation this does nothing.
        if (!isSimulated()) {
            ((InputHW) in).close();
            ((OutputHW) out).close();
        }
    }
}
