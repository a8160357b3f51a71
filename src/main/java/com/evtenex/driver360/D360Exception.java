package com.evtenex.driver360;

/**
 * Checked exception carrying the caller's log tag and an error code alongside the message.
 */
public class D360Exception extends Exception {
    private final String tag;
    private final D360ExceptionErrorCode errorCode;


    /**
     * General exception initializer.
     *
     * @param errorCode One of the error codes from D360ExceptionErrorCode.
     * @param message   The detail message of the exception to throw.
     */
    public D360Exception(String Tag, String message, D360ExceptionErrorCode errorCode) {
        // The Tag argument is kept separately and is not part of getMessage().
        super(message);
        this.tag = Tag;
        this.errorCode = errorCode;
    }

    public D360ExceptionErrorCode getErrorCode() {
        return errorCode;
    }

    public String getTAG() {
        return tag;
    }
}
