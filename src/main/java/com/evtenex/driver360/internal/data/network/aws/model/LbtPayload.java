/*
 * Payload that adds a data type label and its data string to the base identity fields; the debug
 * argument becomes the base sandbox flag.
 */
package com.evtenex.driver360.internal.data.network.aws.model;

@SuppressWarnings("unused")
public class LbtPayload extends BasePayload {

    private final String dataType;
    private final String data;

    @SuppressWarnings("WeakerAccess")
    public LbtPayload(String userId, boolean debug, String dataType, String data) {
        super(debug, userId);
        this.dataType = dataType;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }
}
