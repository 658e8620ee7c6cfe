/*
 * Hosts the four main tabs as Fragmentation root fragments (address book, dialing, call history,
 * settings) and switches between them with a footer RadioGroup. On first creation all four are
 * added in one transaction, with only the first shown. On re-creation they are found again by
 * class. Tab changes show the chosen fragment, hide the current one and update currentTabIndex.
 * The activity also turns large changes in the root layout's height into keyboard open and close
 * events for its registered listeners, handles the avatar image-pick result for the settings tab,
 * and exits the process on a second Back press.
 */
package com.just.call.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.dial.AddressBookFragment;
import com.just.call.ui.dial.CallRecordFragment;
import com.just.call.ui.dial.DialFragment;
import com.just.call.ui.dial.SetupFragment;
import com.just.call.util.ExitHelper;
import com.just.core.basic.act.ToolbarActivity;
import com.just.core.basic.helper.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.FragmentArguments;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends ToolbarActivity implements View.OnLayoutChangeListener {
    @ViewInject(R.id.llyt_root_layout)
    private LinearLayout rootLayout;

    @ViewInject(R.id.footermenu_rgroup)
    private RadioGroup footerMenuGroup;

    @ViewInject(R.id.rbtn_dialing)
    private RadioButton dialingButton;

    private ExitHelper exitHandler;

    /**
     * Indexed by tab: 0 address book, 1 dialing, 2 history, 3 settings.
     */
    private SupportFragment[] fragments = new SupportFragment[4];

    /**
     * Index of the fragment now shown; the tab switcher hides fragments[currentTabIndex] before
     * updating it.
     */
    private int currentTabIndex = 0;

    /**
     * A third of the screen height; the layout bottom must move by more than this to count as the
     * keyboard opening or closing.
     */
    private int keyboardThreshold;

    private int screenHeight;

    /**
     * Each listener receives "开启" when the keyboard opens and "关闭" when it closes.
     */
    public ArrayList<Consumer> layoutListeners = new ArrayList<>();

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        needsTempFile = false;

        //隐藏导航按钮
        toolbarLayout.toolbar.setNavigationIcon(null);

        //隐藏标题栏
        toolbarLayout.toolbar.setVisibility(View.GONE);

        //获取Toolbar中的TextView
        TextView titleView = (TextView) toolbarLayout.toolbar.getChildAt(0);
        // Makes the toolbar title span the full screen width so that its centred text sits in the
        // middle of the screen.
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;

        // After re-creation the fragment manager restores the fragments itself, so adding them
        // again would create duplicates.
        if (savedInstanceState == null) {
            fragments[0] = AddressBookFragment.newInstance();
            fragments[1] = DialFragment.newInstance();
            fragments[2] = CallRecordFragment.newInstance();
            fragments[3] = SetupFragment.newInstance();

            // 添加四个根Fragment，只显示第一个
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < 4; i++) {
                Fragment fragment = fragments[i];
                // Makes sure each fragment has an arguments bundle, so the root flag below can be
                // stored in it.
                FragmentArguments.ensure(fragment);
                // Tagged with the class name, which lets findFragment look each one up again after
                // re-creation.
                transaction.add(R.id.fl_container, fragment, fragment.getClass().getName());
                if (i != 0) {
                    transaction.hide(fragment);
                }
                fragment.getArguments().putBoolean("fragmentation_arg_is_root", true);
            }
            transaction.commit();
        } else {
            // Looked up by class, so each fragment class must appear only once in the container.
            fragments[0] = findFragment(AddressBookFragment.class);
            fragments[1] = findFragment(DialFragment.class);
            fragments[2] = findFragment(CallRecordFragment.class);
            fragments[3] = findFragment(SetupFragment.class);
        }

        footerMenuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int tabId) {
                // 点击切换按钮
                switch (tabId) {
                    case R.id.rbtn_address_book:
                        // Shows the chosen fragment and hides the one now displayed, before
                        // currentTabIndex is updated to the new tab.
                        showHideFragment(fragments[0], fragments[currentTabIndex]);
                        currentTabIndex = 0;
                        break;
                    case R.id.rbtn_dialing:
                        showHideFragment(fragments[1], fragments[currentTabIndex]);
                        currentTabIndex = 1;
                        break;
                    case R.id.rbtn_history:
                        showHideFragment(fragments[2], fragments[currentTabIndex]);
                        currentTabIndex = 2;
                        break;
                    case R.id.rbtn_set:
                        showHideFragment(fragments[3], fragments[currentTabIndex]);
                        currentTabIndex = 3;
                }
            }
        });

        // 获取屏幕高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Example: on a screen 1920 px high the threshold is 640, so the bottom must move by more
        // than 640 px.
        keyboardThreshold = screenHeight / 3;

        // Watching the root layout's bounds is how the activity notices the keyboard resizing the
        // window.
        rootLayout.addOnLayoutChangeListener(this);

        // 再按一次退出
        exitHandler = new ExitHelper(this, "再按一次退出应用");

        // 拨号按钮点击事件
        dialingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Expands the dial panel only when the dialing tab is already the current one.
                if (currentTabIndex == 1) {
                    ((DialFragment) fragments[1]).expandPanel();
                }
            }
        });
    }

    @Override
    public final FragmentAnimator onCreateFragmentAnimator() {
        // Tab switches and fragment transitions run without animation.
        return new DefaultNoAnimator();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of an image pick; the first chosen path becomes the avatar, and only when the
            // settings tab is checked.
            case 256:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (footerMenuGroup.getCheckedRadioButtonId() == R.id.rbtn_set) {
                        SetupFragment fragment = findFragment(SetupFragment.class);

                        // 保存头像路径
                        String headPortraitUri = pathList.get(0);
                        // The path is saved first and then shown in the settings header.
                        CallRecordManager.getInstance().saveHeadPortraitPath(headPortraitUri);
                        fragment.loadHeaderImage(headPortraitUri);

                        SnackbarHelper.showInfo(fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "设置头像成功");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitHelper exitHelper = this.exitHandler;
            long currentTimeMillis = System.currentTimeMillis();
            // A press within the helper's interval after the last one counts as the second press;
            // the time is then updated, so every press restarts the window.
            boolean isSecondPress = currentTimeMillis - exitHelper.lastPressTime < exitHelper.interval;
            exitHelper.lastPressTime = currentTimeMillis;
            // The first press only shows the helper's message, and only when that message is not
            // empty.
            if (!isSecondPress && !TextUtils.isEmpty(exitHelper.message)) {
                Toast.makeText(exitHelper.context, exitHelper.message, Toast.LENGTH_SHORT).show();
            }
            if (isSecondPress) {
                this.finish();
                // Finishing and then ending the process closes the whole app, not just this
                // screen.
                System.exit(0);
            }
            // Back is consumed in both cases, so the default Back behaviour never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A bottom value of 0 on either side, as in the first layout pass, is ignored. Example
        // with threshold 640: a change from 1800 to 1000 is a drop of 800, so the keyboard counts
        // as opened; a change from 1000 to 1800 counts as closed. Smaller changes trigger neither.
        int newBottom = bottom;
        // 键盘打开
        if (oldBottom != 0 && newBottom != 0 && (oldBottom - newBottom > keyboardThreshold)) {
            // 执行开启键盘的事件
            for (Consumer consumer : layoutListeners) {
                // Listeners are called in the order they were added to layoutListeners.
                consumer.accept("开启");
            }
        }
        // 键盘关闭
        else if (oldBottom != 0 && newBottom != 0 && (newBottom - oldBottom > keyboardThreshold)) {
            // 执行关闭键盘的事件
            for (Consumer consumer : layoutListeners) {
                consumer.accept("关闭");
            }
        }
    }

}
