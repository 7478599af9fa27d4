/*
 * Pauses the calling thread for the given milliseconds using leJOS Delay.
 */
package ch.alveto.model;

import lejos.utility.Delay;

public class Util {

    public static void delay(int time) {
        Delay.msDelay(time);
    }
}
