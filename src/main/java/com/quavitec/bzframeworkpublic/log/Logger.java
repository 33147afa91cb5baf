/*
 * Static entry point to one shared DefaultLogPrinter. info always forwards to it, while debug and
 * warn forward only when BZApplication.isDebug() returns true.
 */
package com.quavitec.bzframeworkpublic.log;

import com.quavitec.bzframeworkpublic.BZApplication;

public final class Logger {

    private static final LogPrinter printer = new DefaultLogPrinter();

    private Logger() {
    }

    public static void info(String msg, Object... args) {
        printer.info(msg,args);
    }

    public static void debug(String msg, Object... args) {
          if(BZApplication.isDebug()){
              printer.error(null,msg,args);
          }
    }

    public static void warn(String msg, Object... args){
         if(BZApplication.isDebug()){
             printer.warn(msg,args);
         }
    }
}
