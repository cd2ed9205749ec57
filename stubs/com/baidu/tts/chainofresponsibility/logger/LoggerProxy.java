// Stand-in for the Baidu TTS SDK: switches its log on or off.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    public static boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }
}
