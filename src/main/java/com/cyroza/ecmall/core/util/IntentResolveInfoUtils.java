/*
 * Turns an implicit Intent into an explicit one that targets the activity declared to run in the
 * calling process. The current process name comes from AppProcessUtils using this process's pid.
 * Activities matching the intent are queried with MATCH_DEFAULT_ONLY, and the first whose
 * processName equals that name, ignoring case, is chosen. Its package and class name become the
 * component of a new Intent.
 */
package com.cyroza.ecmall.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.cyroza.mobile.frame.gutils.AppProcessUtils;

import java.util.List;

public class IntentResolveInfoUtils {
    /**
     * 应用多进程情况下，根据进程名修复特定的Intent
     * （相对应的Activity在Manifest注册里面已经指定[specifiled] process属性）
     * @param intent 待修复的Intent
     * @return 修复完成后对应的Intent，没有修复则返回空
     */
    public static Intent fixedIntentByProcessName(Context context, Intent intent){
        return getTargetIntentByResolveIntent(fixedIntentResolveByProcessName(context, intent));
    }

    /**
     * The returned Intent carries only the component; the action, data, extras and flags of the
     * source intent are not copied. Null input gives null, and a non-null argument must have
     * activityInfo and its applicationInfo set.
     */
    public static Intent getTargetIntentByResolveIntent(ResolveInfo resolveInfo){
        Intent intent = null;
        if (resolveInfo != null){
            ComponentName target = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
            intent = new Intent().setComponent(target);
        }
        return intent;
    }

    public static ResolveInfo fixedIntentResolveByProcessName(Context context, Intent intent){
        ResolveInfo resolveInfo = null;
        String processName = AppProcessUtils.getAppProcessName(context, android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)){
            resolveInfo = getTargetResolveInfo(context, intent, processName);
        }
        // Null unless a process name was found, an activity matched it, and both nested infos are
        // present, so getTargetIntentByResolveIntent can read them without checks.
        if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
            return resolveInfo;
        }
        return null;
    }

    private static ResolveInfo getTargetResolveInfo(Context context, Intent intent, String processName){
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolves = null;
        try{
            resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        for (ResolveInfo resolve : resolves){
            if (resolve.activityInfo != null && !TextUtils.isEmpty(resolve.activityInfo.processName)
                    && resolve.activityInfo.processName.equalsIgnoreCase(processName)){
                return resolve;
            }
        }
        return null;
    }
}
