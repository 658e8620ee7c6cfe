package com.just.lzj.libs.util;

import java.io.File;

/**
 * 运行日志检测：同步输出sdcard日志文件
 */
public final class Check {
    private static final String TAG = "Check";
    private static boolean error = false;
	/**
	 * isCreateFILE is cleared after the first failed file write and is never set back.
	 */
	private static boolean enabled = true;
	private static boolean isCreateFILE = true;
    
    /**
     * Asserts that the given expression is true. If this check fails, it
     * means that there is a logic error somewhere.
     *
     * @param expression A boolean which should always be true
     * @param explanation An optional explanation (<b>not</b> a format string)
     *     to be included in the message if the assertion fails
     */
    public static void asserts(boolean expression, String explanation){
        // Only an enabled check with a false expression goes on to build a message.
        if (!enabled || expression){ return; }
        if(enabled){ String message = TAG+"##### Asserts - "+explanation+" #####"; }
    }
    
    /**
     * Checks that the given expression is true. If this check fails, it means
     * that there has been some invalid input to the library, or someone used
     * the API incorrectly.
     * @param expression A boolean which should always be true
     * @param explanation A message describing the invariant that was broken
     */
    public static void ensures(boolean expression, String explanation) {
    	if (!enabled || expression){ return; }
    	if (enabled){ String message = TAG+"##### Ensures - "+explanation+" #####"; }
    }
    
    public static void log(String logMsg){
    	return;
    }
    
    /**
	 * 输出异常堆栈.
	 * @param TAG
	 * @param e
	 */
	public static void log(String TAG, Exception e){
		// e must not be null, since printStackTrace is called on it.
		if (!enabled) return;
		if (enabled){
			e.printStackTrace();
			String error = TAG + e.toString();
		}
	}
    
	
	/**
	 * Synchronized so that concurrent appends to the same daily file do not interleave.
	 */
	public static synchronized void log(String logMsg, boolean createFile){
		if (enabled&& isCreateFILE){
			// One file per day under /sdcard, named from the current date; each line starts with
			// the current time.
			File f=new File(String.format("/sdcard/%s", JodaUtils.getCurrentDate()+"_just_log.txt"));
			try {
					String str=JodaUtils.getCurrentTime()+" - "+logMsg+"\n";
					FileUtils.appendMethodB(f.getAbsolutePath(), str);
			} catch (Exception e) {
				// After any failure, such as a missing write permission, later calls skip file
				// logging without reporting it.
				isCreateFILE=false;
			}
		}
	}
	
    public static void log(String format, Object... values){
    	// String.format throws if format and values do not match.
    	String message = String.format(format,values);
    }
    
    public static void log(Throwable th){
		if (!enabled) return;
		if (enabled){
			th.printStackTrace();
			String msg = "Exception: "+th.toString();
		}
    }
    
    /**
     * Checks that the given expression is true. If this check fails, it means
     * that there is an invalid API usage.
     *
     * @param expression A boolean which should always be true
     * @param explanation A message describing the invariant that was broken
     */
   public static void requires(boolean expression, String explanation){
	   if (!enabled || expression){ return; }
	   if (enabled){ String message = TAG+"##### Requires - "+explanation+" #####"; }
	}

}
