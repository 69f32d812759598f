/*
 * Callbacks for a spoken command to the IR devices, one per device and action, grouped by device:
 * air conditioner, TV, projector, light, set-top box, sound box, video recorder, DVD, home
 * theater, CD, then the fan, air cleaner, dehumidifier, humidifier and air heater. An implementer
 * handles whichever callback it is given, and onNoMatch when none applies.
 */
package com.calrezo.remotecontroller.listener;

/**
 * What DevicesActionUtils found in a spoken command to the IR devices: one callback per device
 * action, given the device's name, or onNoMatch when nothing matched.
 */
public interface RCDevicesActionListener {

    /**
     * The air-conditioner group covers power off and on, the cooling, heating and dehumidifying
     * modes, up-and-down swing, strong wind and a set temperature.
     */
    void onPowerOffAirConditioner(String text);

    void onPowerOnAirConditioner(String text);

    void onSetRefrigerationModeAirConditioner(String text);

    void onSetHeatingModeAirConditioner(String text);

    void onSetDehumidificationModeAirConditioner(String text);

    void onSetUpAndDownScavengingModeAirConditioner(String text);

    void onSetStrongWindAirConditioner(String text);

    /**
     * The only callback that carries a second argument, an int, besides the device text.
     */
    void onSetTempAirConditioner(String text, int tem);

    /**
     * The TV group covers power, next and last station, volume up and down, and mute.
     */
    void onPowerOnTV(String text);

    void onPowerOffTV(String text);

    void onSetNextTVStation(String text);

    void onSetLastTVStation(String text);

    void onSetTVVoiceVolumeUp(String text);

    void onSetTVVoiceVolumeLow(String text);

    void onSetTVMute(String text);

    void onPowerOnProjector(String text);

    void onPowerOffProjector(String text);

    /**
     * Some callbacks name their String parameter voice instead of text; the type is the same.
     */
    void onPowerOnLight(String voice);

    void onPowerOffLight(String voice);

    /**
     * The set-top box group mirrors the TV's: power, station stepping, volume and mute.
     */
    void onPowerOnSetTopBox(String text);

    void onPowerOffSetTopBox(String text);

    void onSetTopBoxSetNextStation(String voice);

    void onSetTopBoxSetLastStation(String voice);

    void onSetTopBoxSetVoiceVolumeUp(String voice);

    void onSetTopBoxSetVoiceVolumeLow(String voice);

    void onSetTopBoxSetMute(String voice);

    void onPowerOnSoundBox(String text);

    void onPowerOffSoundBox(String text);

    /**
     * The video recorder, DVD, home theater and CD groups each cover power plus play, pause and
     * stop; the CD group adds next and last track and volume.
     */
    void onPowerOffVideoRecorder(String text);

    void onPowerOnVideoRecorder(String text);

    void onStartPlayVideoRecorder(String text);

    void onPausePlayVideoRecorder(String text);

    void onStopPlayVideoRecorder(String text);

    void onPowerOffDVD(String text);

    void onPowerOnDVD(String text);

    void onStartPlayDVD(String text);

    void onPausePlayDVD(String text);

    void onStopPlayDVD(String text);

    void onPowerOnHomeTheater(String text);

    void onPowerOffHomeTheater(String text);

    void onHomeTheaterStartPlay(String text);

    void onHomeTheaterPausePlay(String voice);

    void onHomeTheaterStopPlay(String text);

    void onPowerOnCD(String text);

    void onPowerOffCD(String text);

    void onStartPlayCD(String text);

    void onPausePlayCD(String text);

    void onStopPlayCD(String text);

    void onCDPlayNextMusic(String text);

    void onCDPlayLastMusic(String text);

    void onCDSetVoiceVolumeUp(String text);

    void onCDSetVoiceVolumeLow(String text);

    /**
     * The remaining appliances have only power on and off.
     */
    void onPowerOnElectricFan(String voice);

    void onPowerOffElectricFan(String voice);

    void onPowerOnAirCleaner(String text);

    void onPowerOffAirCleaner(String text);

    void onPowerOnDehumidifier(String text);

    void onPowerOffDehumidifier(String text);

    void onPowerOnHumidifier(String text);

    void onPowerOffHumidifier(String text);

    void onPowerOnAirHeater(String text);

    void onPowerOffAirHeater(String text);

    /**
     * The only callback without an argument.
     */
    void onNoMatch();
}
