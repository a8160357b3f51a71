package com.evtenex.driver360;

/**
 * Code carried by D360Exception; no numeric values are attached.
 */
public enum  D360ExceptionErrorCode {
    /**
     * Generic initialization error.
     */
    INITIALIZE_ERROR,

    /**
     * Unknown error.
     */
    UNKNOWN_ERROR,

    /**
     * A sensor needed is not available on this device
     */
    SENSOR_UNAVAILABLE,

    /**
     * A parameter passed into the method is invalid.
     */
    INVALID_PARAMETER
}
