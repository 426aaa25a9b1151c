/*
 * Messages are written only when their level is at or below the static level, so Debug(3, ...)
 * needs level 3 or more and Trace needs at least 1. write is synchronized, reopens the log file
 * for each message, and prints an IOException instead of throwing it.
 */
package calsaNia.common;

import calsaNia.APIConfig;

import java.io.FileWriter;
import java.io.IOException;

/* 디버그 출력: level 0 은 출력 없음, LogFlag 이면 LogFile 에 추가 */
public class CommDebug {
    public static int level = 0;

    public static void Debug(int lvl, String msg) {
        if (level >= lvl)
            write(msg);
    }

    public static void Trace(String msg) {
        Debug(1, msg);
    }

    private static synchronized void write(String msg) {
        if (!APIConfig.LogFlag) {
            System.out.println(msg);
            return;
        }
        try {
            FileWriter oWriter = new FileWriter(APIConfig.LogFile, true);
            oWriter.write(msg + System.getProperty("line.separator"));
            oWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
