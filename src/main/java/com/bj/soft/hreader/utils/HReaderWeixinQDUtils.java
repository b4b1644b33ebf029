package com.bj.soft.hreader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class HReaderWeixinQDUtils {

    /**
     * Returns true only if the package is installed and its versionCode is at least 520.
     */
    public static boolean isCanUseWeixinPay(Context context){
        boolean isInstallWeixin = isInstallWeixin(context);
        boolean isCanUse = false;
        if (isInstallWeixin){
            int version = getWeixinVersioncode(context);
            if(version >= 520)
                isCanUse = true;
        }
        return isCanUse;
    }
    private static int getWeixinVersioncode(Context context){
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_CONFIGURATIONS is passed to getPackageInfo as given. If the package is not found,
            // versionCode stays 0, which fails the 520 check.
            PackageInfo pi = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HReaderLOG.E("dalongTest", "wx versonCode:"+versionCode);
        return versionCode;
    }


    private static boolean isInstallWeixin(Context context){
        boolean isInstallWeixin = false;
        //通过包名判断是否安装了微信
        PackageManager pm = context.getPackageManager();
        // Scans every installed package for an exact package-name match and returns at the first
        // hit.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0;i<pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals("com.tencent.mm")){
                    isInstallWeixin = true;
                    HReaderLOG.E("dalongTest", "isInstallWeixin:"+isInstallWeixin);
                    return isInstallWeixin;
                }
            }
        }
        HReaderLOG.E("dalongTest", "isInstallWeixin:"+isInstallWeixin);
        return isInstallWeixin;
    }
}
