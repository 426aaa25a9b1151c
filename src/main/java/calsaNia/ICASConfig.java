/*
 * Result codes that the client classes return or pass through. Only SUCCESS is 0.
 */
package calsaNia;

public interface ICASConfig {
    public static final int SUCCESS = 0;
    public static final int WAS_SERVER_ERROR = 1002;
    public static final int CONNECT_ERROR = 3501;
    public static final int PARAM_ERROR = 3502;
    public static final int NO_RECORD_DATA = 3503;
    public static final int OTHER = 3504;
    public static final int BLOWFISH_DECRYPTION_ERROR = 4001;
}
