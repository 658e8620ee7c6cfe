/*
 * Static helpers for the status bar: reading its height from the platform dimension resource,
 * letting the layout extend beneath it, and probing or applying device-specific options through a
 * build property lookup and reflection. Each device-specific helper catches every failure and
 * reports it as a false result, so callers can try them in turn and fall back when one does not
 * apply.
 */
package com.just.core.basic.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {

    /**
     * 获得状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(final Context context) {
        // getIdentifier returns 0 when the resource does not exist, which makes the method return
        // 0.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 让布局延伸到状态栏下方
     *
     * @param activity 上下文
     */
    public static void makeStatusBarTransparent(final Activity activity) {

        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Below API 21 the method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置flag指定SystemUI样式
            View decorView = window.getDecorView();
            // The flags are ORed into the current visibility so existing flags are kept; content
            // then lays out behind the status bar while insets stay stable.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setAttributes(layoutParams);
        }
    }

    public static boolean isMIUI() {
        boolean RET = false;
        String version_miui;
        try {
            BuildProp prop = BuildProp.getInstance();
            // A missing property gives the default, which matches neither value, so only exactly
            // V6 or V7 return true; a failed file read also returns false.
            version_miui = prop.properties.getProperty("ro.miui.ui.version.name", "");
            if ("V6".equals(version_miui) || "V7".equals(version_miui)) {
                RET = true;
            }
        } catch (final IOException e) {
        }
        return RET;
    }

    /**
     * 判断设备是否有SmartBar
     *
     * @return
     */
    public static boolean hasSmartBar() {
        boolean RET = false;
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            if (null != method) {
                RET = true;
            }
        } catch (Exception e) {
        }
        return RET;
    }

    /**
     * 设置MIUI状态栏黑色字体
     */
    public static boolean setMiuiStatusBarDarkMode(final Activity activity) {
        boolean RET = true;
        final Window window = activity.getWindow();
        final Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            final Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // 状态栏亮色且黑色字体
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
        } catch (final Exception e) {
            // Any reflection failure, such as a missing class, field or method, is printed and
            // reported as false.
            e.printStackTrace();
            RET = false;
        }
        return RET;
    }

    public static boolean setMeizuStatusBarDarkMode(Activity activity) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Null is passed because the flag is read as a static field.
                int darkValue = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);

                // The dark-icon bit is ORed in so other bits of the flags field are kept, and the
                // updated params are applied to the window.
                value |= darkValue;
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        // False for a null activity or any reflection failure.
        return result;
    }
}
