/*
 * Base activity that, in onCreate, creates an optional temp-file holder, injects views through
 * xUtils, runs the initData and initViews hooks, then sets up an immersive or tinted status bar
 * according to API level and theme attributes, and finally applies a themed background. The
 * status-bar outcome is stored in statusBarPadded, which onPostCreate reads to push the view with
 * id basic_id_space below the status bar. The temp-file holder exists only if needsTempFile is
 * true when initTempFile runs; its file survives instance-state saves and is deleted when request
 * 1000 returns a non-OK result. Subclasses must set needsTempFile and actionBarInset before
 * onCreate reads them.
 */
package com.just.core.basic.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.just.core.basic.res.IdRes;
import com.just.core.basic.res.AttrRes;
import com.just.core.basic.res.TransitionRes;
import com.just.core.basic.helper.EmptyMarker;
import com.just.core.basic.helper.FileContextHolder;
import com.just.core.basic.helper.StatusBarUtils;
import com.just.core.basic.helper.UiUtils;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

import org.xutils.x;

public class BasicActivity extends SupportActivity {
    /**
     * Written by the status-bar block in onCreate and read in onPostCreate; true means content
     * reaches under the status bar, so the spacer view needs a top margin.
     */
    private boolean statusBarPadded = false;
    /**
     * On API 19–22 true adds a tint view and top padding under a transparent status bar; on API 23
     * and above false makes the status bar transparent instead.
     */
    protected boolean actionBarInset = true;
    protected boolean needsTempFile = false;
    /**
     * Stays null unless needsTempFile was set, and every temp-file method checks for null first.
     */
    private FileContextHolder tempFileHolder = null;
    private EmptyMarker helper = new EmptyMarker();

    /**
     * Only TYPE_LEFT and TYPE_RIGHT change the animation in launchActivity; any other value keeps
     * the system default transition.
     */
    protected static final class TransitionType {
        public static final int TYPE_NONE = 1;
        public static final int TYPE_LEFT = 2;
        public static final int TYPE_RIGHT = 3;
        public static final int TYPE_UP = 4;
        public static final int TYPE_DOWN = 5;

        private static final int[] allTypes = {TYPE_NONE, TYPE_LEFT, TYPE_RIGHT, TYPE_UP, TYPE_DOWN};

    }

    /**
     * Builds an explicit intent, adds extras only when non-null, starts the activity, then
     * overrides the animation so the new screen slides in while this one stays still
     * (translate_no).
     */
    private void launchActivity(Class<?> cls, Bundle extras, int transition) {
        Intent it = new Intent(this, cls);
        if (extras != null) {
            it.putExtras(extras);
        }
        startActivity(it);

        if (transition == TransitionType.TYPE_RIGHT) {
            // 从右侧进入
            overridePendingTransition(TransitionRes.translate_right_in, TransitionRes.translate_no);
        } else if (transition == TransitionType.TYPE_LEFT) {
            // 从左侧进入
            overridePendingTransition(TransitionRes.translate_left_in, TransitionRes.translate_no);
        }
    }

    /**
     * 主要是数据相关的东西
     * 先于预定义Views初始化
     */
    protected void initData(Bundle savedInstanceState) {
        // no init
    }

    /**
     * Both public launchers always use the right-side slide-in.
     */
    public final void openActivity(Class<?> cls) {
        launchActivity(cls, null, TransitionType.TYPE_RIGHT);
    }

    public final void openActivityWithBundle(Class<?> cls, Bundle extras) {
        launchActivity(cls, extras, TransitionType.TYPE_RIGHT);
    }

    protected void initViews(Bundle savedInstanceState) {
        // no init
    }

    /**
     * 需要时创建临时文件持有者
     */
    protected void initTempFile(Bundle savedInstanceState) {
        if (needsTempFile) {
            tempFileHolder = new FileContextHolder(this);
        }
    }

    /**
     * 清除缓存的临时文件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when a holder exists and the request code is 1000.
        if (tempFileHolder != null) {
            FileContextHolder holder = tempFileHolder;
            if (requestCode == 1000) {
                // -1 即 RESULT_OK
                if (resultCode == -1) {
                    if (holder.tempFile != null) {
                    }
                } else {
                    // A non-OK result drops the capture file; the reference is cleared only when
                    // delete returns true, so a failed delete keeps tempFile set.
                    if (holder.tempFile != null && holder.tempFile.exists()) {
                        if (holder.tempFile.delete()) {
                            holder.tempFile = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * 做了几件事
     * 1.初始化临时文件；
     * 2.注入视图；
     * 3.处理沉浸式状态栏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder is created before initData so subclasses can use it there, and injection runs
        // before both hooks so the fields they use are already bound.
        initTempFile(savedInstanceState);
        x.view().inject(this);
        // 基础初始化
        initData(savedInstanceState);
        initViews(savedInstanceState);

        // A labelled block, so the light-immersion path can leave early with break and skip all
        // tinting.
        immersion:
        {
            // Only API 19–22 take this route; API 23 and above, and versions below 19, fall to the
            // else-if.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                boolean statusBarColored = false;
                // Dark status-bar text here depends on vendor hooks; if neither MIUI nor a
                // SmartBar device applies (or the device is a PRO 5 on 5.1), the block exits with
                // statusBarPadded false, e.g. a plain KitKat phone gets no immersion.
                if (UiUtils.getThemeBoolean(this, AttrRes.isLightImmerse)) {
                    // dark status bar text for light themes, only on MIUI and Flyme
                    if (StatusBarUtils.isMIUI()) {
                        StatusBarUtils.setMiuiStatusBarDarkMode(this);
                        statusBarColored = true;
                    } else if (StatusBarUtils.hasSmartBar() && (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 || !"PRO 5".equals(Build.MODEL))) {
                        StatusBarUtils.setMeizuStatusBarDarkMode(this);
                        statusBarColored = true;
                    }
                    if (!statusBarColored) {
                        statusBarPadded = false;
                        break immersion;
                    }
                }
                boolean statusBarTinted = actionBarInset;
                if (UiUtils.getThemeBoolean(this, AttrRes.isImmerse)) {
                    // transparent status bar
                    Window win = getWindow();
                    WindowManager.LayoutParams winParams = win.getAttributes();
                    // Inside this block the SDK is 19–22, so 21–22 use the helper while 19–20 set
                    // FLAG_TRANSLUCENT_STATUS directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        StatusBarUtils.makeStatusBarTransparent(this);
                    } else {
                        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                        winParams.flags |= bits;
                        win.setAttributes(winParams);
                    }

                    // With the status bar transparent, the content would draw under it, so a
                    // colorPrimary strip the height of the status bar is added and the first child
                    // is padded below it, e.g. a 75 px status bar plus a 168 px actionBarSize
                    // gives 243 px of top padding.
                    if (statusBarTinted) {
                        // separate status bar and content view
                        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                        View statusBarTintView = new View(this);
                        statusBarTintView.setBackgroundResource(UiUtils.getThemeResourceId(this, AttrRes.colorPrimary));
                        rootView.addView(statusBarTintView, ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this));

                        // find out actionBarSize dynamically
                        final View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        int paddingTop = StatusBarUtils.getStatusBarHeight(this);
                        TypedValue tv = new TypedValue();
                        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                            paddingTop += TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                        }
                        contentView.setPadding(0, paddingTop, 0, 0);
                    }
                }
                // Reached whenever the block did not exit early, even if isImmerse is false.
                statusBarPadded = true;
            } else if (!actionBarInset) {
                // Runs only when actionBarInset is false: API 23 and above get a transparent
                // status bar; below 19 nothing is changed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtils.makeStatusBarTransparent(this);
                    statusBarPadded = true;
                } else {
                    statusBarPadded = false;
                }
            }
        }

        // set background according to current theme
        int background = UiUtils.getThemeResourceIdOrDefault(this, AttrRes.appBackground, -1);
        // The default of -1 marks a missing attribute, so only non-negative resource ids are
        // applied.
        if (background >= 0)
            findViewById(android.R.id.content).setBackgroundResource(background);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so the spacer from the layout exists; its parent must use margin
        // layout params for the cast to work.
        if (statusBarPadded) {
            View spaceView = findViewById(IdRes.basic_id_space);
            if (spaceView != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) spaceView.getLayoutParams();
                lp.topMargin = StatusBarUtils.getStatusBarHeight(this);
            }
        }

    }

    /**
     * 也是临时文件相关
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onCreate runs before restore, so the holder already exists if needsTempFile was set, and
        // the saved path is put back into it.
        if (tempFileHolder != null) {
            FileContextHolder holder = tempFileHolder;
            if (savedInstanceState != null) {
                holder.tempFile = (File) savedInstanceState.getSerializable("key_temp_file");
            }
        }
    }

    /**
     * 也是临时文件相关
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (tempFileHolder != null) {
            // Stored even when tempFile is null, so a restore then gets null back.
            savedInstanceState.putSerializable("key_temp_file", tempFileHolder.tempFile);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
