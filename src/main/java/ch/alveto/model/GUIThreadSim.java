/*
 * Runs the simulator window on its own thread, because GUISim.work blocks until the window closes.
 */
package ch.alveto.model;

class GUIThreadSim extends Thread {

    private InputSim in;
    private OutputSim out;

    public GUIThreadSim(Input in, Output out) {
        this.in = (InputSim) in;
        this.out = (OutputSim) out;
    }

    @Override
    public void run() {
        GUISim.work(in, out);
    }
}
