package com.evdatia.common.log;

import android.util.Log;

/**
 * Application-level logger with its own tag and debug switch, separate from LibLog's.
 */
public class AppLog extends LibLog {
    
    private static final String DEFAULT_TAG = "project";
    private static String TAG = DEFAULT_TAG;
    
    /**
     * False until setDebuggable is called, so nothing is logged by default.
     */
    private static boolean DEBUG;
    
    /**
     * Log described the log message
     * 
     * @param debuggable boolean
     */
    public static void setDebuggable(boolean debuggable, String appTag) {
        // A null appTag falls back to "project".
        DEBUG = debuggable;
        TAG = appTag != null ? appTag : DEFAULT_TAG;
    }
    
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
          // Unlike the other levels, error messages are not given the caller prefix; a null
          // message with a throwable logs only the stack trace.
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
         // Walks the current stack to find who called the logger, starting past the first two
         // frames.
         StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
         String caller = "<unknown>";
        
         for(int i = 2; i < stackTrace.length; i++){
             // getClass() on a StackTraceElement is always StackTraceElement, so this test never
             // skips a frame and the first frame from index 2 is used.
             if(!stackTrace[i].getClass().equals(LibLog.class)){
                 String clsName = stackTrace[i].getClassName();
                 // Keeps only the simple class name, then the part after the last '$', so
                 // "a.b.Outer$Inner" becomes "Inner".
                 clsName = clsName.substring(clsName.lastIndexOf('.') + 1);
                 clsName  = clsName.substring(clsName.lastIndexOf('$') + 1);
                 caller = clsName + "." + stackTrace[i].getMethodName();
                 break;
             }
         }
        
         StringBuilder builder = new StringBuilder();
         builder.append("[");
         builder.append(caller);
         // Output is "[Class.method] message", or "[Class.method] " when message is null.
         if (message != null){
             builder.append("] ");
             builder.append(message);
         }else {
             builder.append("] ");
         }
         return builder.toString();
     }
	
}
