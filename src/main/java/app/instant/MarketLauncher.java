/*
 * Sends a view intent for a package's market details page to whichever of two known market apps is
 * installed, and names the calling app in the URI. The primary market is probed first and wins
 * when both are present. If neither is installed, it returns false without starting anything.
 * Otherwise it returns true once startActivity succeeds, and false when starting throws.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.client.platform.opensdk.pay.PayPackageNames;

/**
 * opens the app market details page of a package
 * 
 */
public class MarketLauncher {
	public static boolean openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName + "&caller=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        // Always 1 or 2 after the try block, because the no-market case returns early.
        int existMarket; // 1: primary market installed; 2: secondary market installed
        try {
             packageManager.getApplicationInfo(PayPackageNames.PRIMARY_MARKET_PACKAGE, 0);
             existMarket = 1;
        } catch (PackageManager.NameNotFoundException e) {
             try {
                  packageManager.getApplicationInfo(PayPackageNames.SECONDARY_MARKET_PACKAGE, 0);
                  existMarket = 2;
             } catch (PackageManager.NameNotFoundException e1) {
                  return false;
             }
        }

        // Pins the intent to the detected market, so only that app can handle it.
        if ( 2 == existMarket) {
             intent.setPackage(PayPackageNames.SECONDARY_MARKET_PACKAGE);
        } else if(1 == existMarket) {
             intent.setPackage(PayPackageNames.PRIMARY_MARKET_PACKAGE);
        }
        
      
        boolean result = false;
        try {
        	context.startActivity(intent);
        	if(existMarket == 1){
        		result = true;
        	}else if(existMarket == 2){
        		result = true;
        	}else{
        		result = false;
        	}
    	} catch (Exception e) {
            // The exception is only printed, and result stays false.
            e.printStackTrace();
		}
        return result;
    }
	
}
