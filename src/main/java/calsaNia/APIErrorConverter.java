/*
 * Decides which transport error codes end a request and maps them to the client result codes in
 * ICASConfig.
 */
package calsaNia;

import calsaNia.common.CommDebug;

public class APIErrorConverter implements ICASConfig {
    private final static int MIN_COMM_ERROR_MAP = 100;
    private final static int MAX_COMM_ERROR_MAP = 199;

    public static boolean isCritical(int errcode) {
        switch (errcode) {
            default:
                return true;
            case 0:
                return false;
        }
    }
    public static int convert(int errcode) {
        CommDebug.Trace("convert: " + errcode);

        // Codes 100 through 199 collapse to one connection error: 150 becomes 3501, while 1002
        // passes through unchanged.
        if (errcode >= MIN_COMM_ERROR_MAP && errcode <= MAX_COMM_ERROR_MAP) {
            return CONNECT_ERROR; // Comm Error - 3501
        }
        return errcode;
    }
}
