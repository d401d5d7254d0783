package com.tordevio.app.loads.event;

/**
 * Posted when a stop's weather is switched on or off.
 */
public class WeatherStateChangeEvent {

    private Long stopNumber;
    private boolean shown;

    /**
     * The stop is named by its internal stop number.
     */
    public WeatherStateChangeEvent(Long stopNumber, boolean shown) {
        this.stopNumber = stopNumber;
        this.shown = shown;
    }

    public Long stopNumber() {
        return stopNumber;
    }

    public boolean isShown() {
        return shown;
    }
}
