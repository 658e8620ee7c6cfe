/*
 * Handles the phone-number login: the user requests a voice verification code, then enters it to
 * log in and go to the main screen. Tapping the code button checks the number and disables the
 * button. It then starts a 60-second countdown on the button and creates a random code locally.
 * That code is sent with the number in an HTTP GET request that triggers a voice call. Login
 * compares the typed code with the stored one, saves a call record and shows a welcome dialog that
 * leads to MainActivity. A broadcast sent when a call ends, or the end of the countdown,
 * re-enables the code button.
 */
package com.just.call.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.netcall.NetCallManager;
import com.just.call.util.RandomNumbers;
import com.just.call.widget.CallDialog;
import com.just.call.widget.ClearEditText;
import com.just.core.basic.helper.PhoneValidator;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;
import com.just.core.basic.act.BasicActivity;

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 引导页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BasicActivity {

    @ViewInject(R.id.ev_local_phonenumber)
    private ClearEditText phoneField;

    @ViewInject(R.id.tv_btn_code)
    private TextView codeButtonText;

    @ViewInject(R.id.llyt_btn_code)
    private LinearLayout codeButtonLayout;

    @ViewInject(R.id.ev_code)
    private ClearEditText codeField;

    /**
     * Created again on each code request; onDestroy cancels whichever instance is current.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * Registered in initViews and unregistered in onDestroy, so it only listens while this
     * activity exists.
     */
    private CallEndReceiver callEndReceiver;

    /**
     * Wall-clock time of the latest countdown tick, reset to 0 whenever the countdown is stopped.
     */
    private long lastTickMillis;

    /**
     * Code created by the most recent code request; login compares the user's input with it, and
     * it stays empty until the button is tapped once.
     */
    String verifyCode = "";

    /**
     * 通话结束后的广播接收者
     */
    private final class CallEndReceiver extends BroadcastReceiver {

        /**
         * When the call ends, stops the countdown early and restores the button, so the user can
         * request a new code at once.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            codeButtonLayout.setEnabled(true);
            countDownTimer.cancel();
            codeButtonText.setText("语音验证");
            lastTickMillis = 0;
        }

    }

    /**
     * 验证码倒计时
     */
    final class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer() {
            // Runs for 60 000 ms in total and calls onTick about once per second.
            super(60 * 1000, 1000);
        }

        @Override
        public final void onFinish() {
            codeButtonLayout.setEnabled(true);
            countDownTimer.cancel();
            codeButtonText.setText("语音验证");
            lastTickMillis = 0;

        }

        /**
         * Shows the whole seconds left; for example 59 500 ms becomes 59 by integer division and
         * is shown as "59秒".
         */
        @Override
        public final void onTick(long millisUntilFinished) {
            lastTickMillis = System.currentTimeMillis();
            DecimalFormat df = new DecimalFormat("##0");
            codeButtonText.setText(String.format("%s秒", df.format(Math.floor(millisUntilFinished / 1000))));
        }

    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        callEndReceiver = new CallEndReceiver();
        // Listens for the action broadcast after a call, which resets the code button through
        // CallEndReceiver.
        registerReceiver(callEndReceiver, new IntentFilter("com.just.call.after_call"));
        // An existing call record means the user has logged in before, so the guide is skipped.
        if (CallRecordManager.getInstance().getLastRecord() != null) {
            goToMain();
        }
    }

    /**
     * 跳转到主页
     */
    private void goToMain() {
        openActivity(MainActivity.class);
        // Finishing removes the guide from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * 从输入控件获取电话号码
     */
    private String getPhoneNumber() {
        // Trimmed, so input made only of spaces counts as empty.
        return phoneField.getText().toString().trim();
    }

    /**
     * 验证码按钮点击事件
     */
    @Event(value = R.id.llyt_btn_code)
    private void onCodeClick(View v) {
        String phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "请输入号码");
            return;
        }
        if (!PhoneValidator.isPhoneNumber(phoneNumber)) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "号码格式不正确");
            return;
        }
        // Disabling the layout blocks repeated requests until the countdown ends or a call-end
        // broadcast arrives.
        UiUtils.showKeyboard(this, phoneField);
        codeButtonLayout.setEnabled(false);
        // 开启验证码倒计时
        countDownTimer = new CodeCountDownTimer();
        countDownTimer.start();

        // 生成随机验证码
        verifyCode = RandomNumbers.randomNumber();

        // 语音验证请求
        RequestParams params = new RequestParams(NetCallManager.server("http://voice.example/ptt/pttAPI/VoiceRandCode"));
        // The request carries the target number and the locally created code.
        params.addQueryStringParameter("account", phoneNumber);
        params.addQueryStringParameter("randcode", verifyCode);
        // The result arrives asynchronously; the countdown has already started whether or not the
        // request succeeds.
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public final void onSuccess(String result) {
                try {
                    Ncresp ncResult = NetCallManager.parseResponse(result);
                    // A result of 0 means the request was accepted, and the user is told which
                    // number will call them; any other value shows only the server's description.
                    if (ncResult.getResult() == 0) {
                        SnackbarHelper.showInfo(getWindow().getDecorView().findViewById(android.R.id.content), "请求" + ncResult.getDesc() + "，将会收到" + ncResult.getShownum() + "的电话");
                    } else {
                        SnackbarHelper.showInfo(getWindow().getDecorView().findViewById(android.R.id.content), ncResult.getDesc());
                    }

                } catch (Exception e) {
                    SnackbarHelper.showError(getWindow().getDecorView().findViewById(android.R.id.content), "结果解析发生错误");
                }
            }

            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves the countdown running, so the button stays disabled
                // until it ends.
                SnackbarHelper.showError(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误，请重试");
            }

            @Override
            public final void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public final void onFinished() {
            }

        });
    }

    /**
     * 登录按钮点击事件
     */
    @Event(value = R.id.llyt_login_btn)
    private void onLoginClick(View v) {
        String phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "请输入号码");
            return;
        }
        if (!PhoneValidator.isPhoneNumber(getPhoneNumber())) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "号码格式不正确");
            return;
        }
        // This local variable hides the field of the same name; the field is reached as
        // this.verifyCode below.
        String verifyCode = codeField.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "请输入验证码");
            return;
        }
        // Matches only after a code request in this activity instance, since the field starts
        // empty and is replaced on every request.
        if (!verifyCode.equals(this.verifyCode)) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "验证码不正确");
            return;
        }
        UiUtils.hideKeyboard(this);
        // Saving the record is what lets initViews skip this screen on the next launch.
        CallRecordManager.getInstance().addRecord(getPhoneNumber(), verifyCode);

        CallDialog.Builder builder = new CallDialog.Builder(this);
        builder.title = "提示";
        builder.message = "客官，您好！欢迎使用悦呼电话，如果您是第一次使用悦呼，注册后可以在3天内免费拨打10次。";
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // The main screen opens only after the dialog is confirmed.
                        goToMain();
                    }

                }).create().show();
    }

    @Override
    protected void onDestroy() {
        // Null checks cover an activity destroyed before initViews ran or before any code was
        // requested.
        if (callEndReceiver != null) {
            unregisterReceiver(callEndReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
