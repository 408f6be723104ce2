/*
 * Decides on a background thread whether the installed app version is older than the store
 * version. The task starts itself in the constructor on the shared thread pool, so a caller only
 * constructs it and then calls update(), which blocks until the comparison ends.
 */
package com.evdatia.common.google;

import android.content.Context;
import android.os.AsyncTask;

import com.evdatia.common.log.LibLog;
import com.evdatia.common.utils.SysUtil;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class CheckAppUpdate extends AsyncTask<String, Integer, Boolean> {
    
    private Context ctx;
    
    public CheckAppUpdate(Context ctx) {
        this.ctx = ctx;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    public boolean update() {
        boolean isUpgrade = false;
        try {
            // Blocks the calling thread until doInBackground returns; an interruption, a thrown
            // task error or a cancellation all give false.
            isUpgrade = get();
        } catch (InterruptedException e) {
            LibLog.e(null, e);
        } catch (ExecutionException e) {
            LibLog.e(null, e);
        } catch (CancellationException e) {
            LibLog.e(null, e);
        }
        return isUpgrade;
    }
    
    @Override
    protected Boolean doInBackground(String... arg0) {
        boolean isUpgrade = false;
        
        try{
            String currentVersion = SysUtil.getAppVersion(ctx);
            String marketVersion = SysUtil.getMarketVersion(ctx);
            LibLog.d(SysUtil.getPackageName(ctx) + " | version: " + currentVersion + ", market: " + marketVersion);
            if(marketVersion == null){
                isUpgrade = false;
                //TODO 버전 체크 오류
            } else {
                // Dots are stripped and the digits are compared as integers: current "1.2.3"
                // becomes 123 and market "1.3.0" becomes 130, so 123 < 130 gives true.
                isUpgrade = Integer.parseInt(currentVersion.replaceAll("\\.", "")) < Integer.parseInt(marketVersion.replaceAll("\\.", ""));
            }
        }catch(NumberFormatException e){
            LibLog.e(null, e);
        }
        
        return isUpgrade;
    }
    
    @Override
    protected void onPostExecute(Boolean isUpdate) {
        super.onPostExecute(isUpdate);
    }
}
