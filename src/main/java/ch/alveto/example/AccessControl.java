package ch.alveto.example;

import ch.alveto.model.Model;
import ch.alveto.model.Util;

/**
 * Beispiel einer Steuerung für die Zutrittskontrolle. Ohne Argument arbeitet sie mit dem
 * Simulator, mit einem Argument (dem Benutzernamen) mit dem EV3.
 */
public class AccessControl {

    public static void main(String[] args) {
        if (args.length == 1) {
            Model.workWithHW(args[0]);
        }
        boolean offen = false;
        Model.out.setDisplay("Karte zeigen");
        while (true) {
            // Sensoren lesen:
            boolean karte = Model.in.getColor(2).equals("gruen");
            boolean taste = Model.in.isPressed(3);
            boolean ende = Model.in.isPressed(4);
            if (ende) {
                break;
            }
            // Tür öffnen oder schliessen:
            if (!offen && (karte || taste)) {
                Model.out.rotateTo("A", 180);
                Model.out.setDisplay("Willkommen");
                offen = true;
            } else if (offen && Model.in.getDistance(1) < 0.5) {
                Model.out.rotateTo("A", 0);
                Model.out.setDisplay("Karte zeigen");
                offen = false;
            }
            Util.delay(100);
        }
        Model.closeHW();
        System.exit(0);
    }
}
