package com.evdatia.common.log;

import android.util.Log;

/**
 * Library-level logger writing under the "corelib" tag; DEBUG is public and false by default, so
 * callers must switch it on.
 */
public class LibLog {
    
    private static String TAG = "corelib";
    
    public static boolean DEBUG;
    
     /**
     * Log described the log message
     * 
     * @param message String
     */
     public static void d(String message) {
         if (DEBUG) {
             Log.d(TAG, buildMessage(message));
         }
     }
    
     /**
      * Log described the log message
      * 
      * @param message String
      */
      public static void v(String message) {
          if (DEBUG) {
              Log.v(TAG, buildMessage(message));
          }
      }
    
     /**
     * Log described the log message
     * 
     * @param message String
     */
      public static void e(String message) {
          e(message, null);
      }
    
     /**
     * Log described the log message
     * 
     * @param message String
     * @param e Exception
     */
     public static void e(String message, Throwable e) {
          // No caller prefix is added for errors; the throwable's stack trace is appended when
          // non-null.
          if (DEBUG) {
              Log.e(TAG, message, e);
          }
     }
     
     /**
     * Log described the log message
     * 
     * @param message String
     */
     public static void i(String message) {
         if (DEBUG) {
             Log.i(TAG, buildMessage(message));
         }
     }
     
     /**
      * Log described the log message
      * 
      * @param message String
      */
     public static void w(String message) {
         if (DEBUG) {
             Log.w(TAG, buildMessage(message));
         }
     }
     
     /**
     * Build the log message prefixed with the caller's class and method
     * 
     * @param message String
     */
     public static String buildMessage(String message){
         // Frames from index 2 on are scanned; the first one at that index becomes the caller
         // label.
         StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
         String caller = "<unknown>";
        
         for(int i = 2; i < stackTrace.length; i++){
             if(!stackTrace[i].getClass().equals(LibLog.class)){
                 String clsName = stackTrace[i].getClassName();
                 // Package and outer-class parts are cut so only the innermost simple class name
                 // remains.
                 clsName = clsName.substring(clsName.lastIndexOf('.') + 1);
                 clsName  = clsName.substring(clsName.lastIndexOf('$') + 1);
                 caller = clsName + "." + stackTrace[i].getMethodName();
                 break;
             }
         }
        
         StringBuilder builder = new StringBuilder();
         builder.append("[");
         builder.append(caller);
         if (message != null){
             builder.append("] ");
             builder.append(message);
         }else {
             builder.append("] ");
         }
         return builder.toString();
     }
	
}
