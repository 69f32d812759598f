package com.calrezo.remotecontroller.modle;

/**
 * The air-conditioner state to send. Building one records the state in static fields, which the
 * static getters read back in the form of SupportedKey's st* values, so a key can be looked up
 * right after "new AirConditioner(...)" even when the instance is dropped. The latest instance
 * wins.
 */
public class AirConditioner {
    /**
     * Names of the modes: 0 cool, 1 heat, 2 auto, 3 fan, 4 dry, as the air-conditioner panel
     * numbers them.
     */
    private static final String[] MODES = {"COOL", "HEAT", "AUTO", "FAN", "DRY"};
    /**
     * Names of the fan speeds: 0 auto, 1 low, 2 middle, 3 high.
     */
    private static final String[] FANS = {"AUTO", "LOW", "MID", "HIGH"};

    /** Temperature in °C (16 to 31). */
    private static int temp;
    private static int mode;
    private static boolean power;
    private static int fan;
    /** 1 swings the flaps, 0 keeps them still. */
    private static int swing;
    /** 0 off, 1 on, 2 a key that does not switch power. */
    private static int onoff;

    public AirConditioner(int temp, int mode, boolean power, int fan, int swing, int onoff) {
        AirConditioner.temp = temp;
        AirConditioner.mode = mode;
        AirConditioner.power = power;
        AirConditioner.fan = fan;
        AirConditioner.swing = swing;
        AirConditioner.onoff = onoff;
    }

    public static int getTemp() {
        return temp;
    }

    public static int getOnoff() {
        return onoff;
    }

    public static String getStringPower() {
        return power ? "ON" : "OFF";
    }

    /**
     * An unknown mode gives the cool mode's name.
     */
    public static String getStringMode() {
        return mode >= 0 && mode < MODES.length ? MODES[mode] : MODES[0];
    }

    /**
     * An unknown speed gives the auto speed's name.
     */
    public static String getStringFan() {
        return fan >= 0 && fan < FANS.length ? FANS[fan] : FANS[0];
    }

    public static String getStringSwing() {
        return swing == 1 ? "ON" : "OFF";
    }

    @Override
    public String toString() {
        return "AirConditioner{" +
                "temp=" + temp +
                ", mode=" + getStringMode() +
                ", power=" + getStringPower() +
                ", fan=" + getStringFan() +
                ", swing=" + getStringSwing() +
                ", onoff=" + onoff +
                '}';
    }
}
