/*
 * Settings screen for changing the local phone number through a voice verification code. Typing a
 * valid number enables the code button, whose handler makes a random code on the device, sends it
 * with the number to the server, starts a 60-second countdown and registers a receiver for the
 * after-call broadcast. Submit compares the typed code with that stored code, saves the number
 * through CallRecordManager and hides the form. The countdown, the broadcast and a successful
 * submit all end in resetCodeButton. onCreateView must run first, since it injects the views and
 * creates the receiver that later handlers register.
 */
package com.just.call.ui.dial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.entity.LocalNumber;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.netcall.NetCallManager;
import com.just.call.util.RandomNumbers;
import com.just.call.widget.CallDialog;
import com.just.call.widget.ClearEditText;
import com.just.core.basic.helper.PhoneValidator;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;

import java.text.DecimalFormat;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
@SuppressWarnings("All")
@ContentView(R.layout.fragment_setup)
public class SetupFragment extends SupportFragment implements TextWatcher {

    /**
     * Created in onCreateView; registered on each code request, unregistered when its broadcast
     * arrives or the view is destroyed.
     */
    private AfterCallReceiver afterCallReceiver;
    /**
     * Replaced by a fresh countdown on every code request; null until the first one.
     */
    private CodeTimer codeTimer;
    /**
     * Set to the wall-clock time on each countdown tick and cleared to 0 by resetCodeButton.
     */
    private long lastTickTime;
    /**
     * Last code generated in onCodeClick; submit accepts only input equal to it, so a new request
     * replaces the old code.
     */
    private String sentCode = "";
    @ViewInject(R.id.tv_btn_code)
    private TextView codeButtonText;
    @ViewInject(R.id.iv_header)
    private ImageView headerView;
    @ViewInject(R.id.llyt_btn_code)
    private LinearLayout codeButtonLayout;

    @ViewInject(R.id.ev_local_phonenumber)
    private ClearEditText  phoneInput;
    @ViewInject(R.id.llyt_input_form)
    private LinearLayout inputFormLayout;
    @ViewInject(R.id.tv_local_phonenumber)
    private TextView localPhoneText;
    @ViewInject(R.id.ev_code)
    ClearEditText codeInput;
    @ViewInject(R.id.btn_submit)
    Button submitButton;

    @Event(value = R.id.btn_submit)
    private void onBtnSubmitClick(View v){
        // A hidden form means the number was already saved or the form was closed, so the click
        // does nothing.
        if (phoneInput.getVisibility()==View.GONE){
            return;
        }
        // The number is checked before the code, so a bad number is reported even when the code is
        // also wrong.
        if(!PhoneValidator.isPhoneNumber(phoneInput.getText().toString())){
            SnackbarHelper.showError(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "号码格式不正确");
            phoneInput.setFocusable(true);
            UiUtils.showKeyboard(getActivity(),phoneInput);
            return;
        }
        String code = getInputCode();
        if (TextUtils.isEmpty(code)){
            SnackbarHelper.showWarning(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请输入验证码");
            return;
        }
        // The check is purely local against the generated code; the server response plays no part
        // in it.
        if (!code.equals(sentCode)){
            SnackbarHelper.showWarning(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "验证码不正确");
            return;
        }

        // Hiding the input makes later submit and code clicks return early until the form is
        // reopened.
        phoneInput.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        inputFormLayout.setVisibility(View.GONE);
        UiUtils.hideKeyboard(getActivity());

        // Saves the untrimmed input text together with the accepted code.
        CallRecordManager.getInstance().addRecord(phoneInput.getText().toString(),code);
        localPhoneText.setText(phoneInput.getText().toString());
        SnackbarHelper.showInfo(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "设置成功");
        // resetCodeButton dereferences codeTimer, which onCodeClick creates in the same step that
        // produces the code matched above.
        resetCodeButton();

        // 展示弹窗提示
        CallDialog.Builder builder = new CallDialog.Builder(getActivity());
        builder.title = "提示";
        builder.message = "客官，您好！欢迎使用悦呼电话，如果您是第一次使用悦呼，注册后可以在3天内免费拨打10次。";
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    @Event(value = R.id.llyt_btn_code)
    private void onCodeClick(View view) {
        if (phoneInput.getVisibility()==View.GONE){
            return;
        }
        String phoneNumber = phoneInput.getText().toString().trim();
        // Requesting a code for the number already shown as current is refused before any
        // receiver, timer or request is started.
        if (phoneNumber.equals(localPhoneText.getText().toString().trim())){
            SnackbarHelper.showInfo(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "不能与原号码相同");
            return;
        }
        UiUtils.showKeyboard(getActivity(),phoneInput);
        // The after-call broadcast ends the wait early, re-enabling the button before the 60
        // seconds run out.
        getActivity().registerReceiver(afterCallReceiver, new IntentFilter("com.just.call.after_call"));
        // Stays disabled until the countdown finishes or the broadcast arrives, which blocks
        // overlapping requests.
        codeButtonLayout.setEnabled(false);
        codeTimer = new CodeTimer();
        codeTimer.start();

        // The code is made here and sent as a query parameter, so the server only delivers it and
        // the check stays on the device.
        sentCode = RandomNumbers.randomNumber();
        RequestParams requestParams = new RequestParams(NetCallManager.server("http://api.example/ptt/pttAPI/VoiceRandCode"));
        // Uses the trimmed number, the same value checked against the current number above.
        requestParams.addQueryStringParameter("account", getPhoneNumber());
        requestParams.addQueryStringParameter("randcode", sentCode);

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    Ncresp netCallResponse = NetCallManager.parseResponse(result);
                    // Result 0 means the request succeeded, and the message names the number that
                    // will call; any other result shows the server's description as is.
                    if (netCallResponse.getResult() == 0) {
                        SnackbarHelper.showInfo(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请求" + netCallResponse.getDesc() + "，将会收到" + netCallResponse.getShownum() + "的电话");
                    } else {
                        SnackbarHelper.showInfo(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), netCallResponse.getDesc());
                    }


                } catch (Exception e) {
                    SnackbarHelper.showError(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "结果解析发生错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SnackbarHelper.showError(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误，请重试");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Event(value={R.id.llyt_input_form, R.id.tv_local_phonenumber})
    private void onEditPhoneNumberClick(View v){
        // Both inputs are cleared on every toggle, so reopening the form always starts empty.
        codeInput.setText("");
        phoneInput.setText("");

        if (inputFormLayout.getVisibility()==View.VISIBLE){
            // 关闭
            phoneInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            inputFormLayout.setVisibility(View.GONE);
            UiUtils.hideKeyboard(getActivity());

        }else{
            phoneInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            inputFormLayout.setVisibility(View.VISIBLE);
            UiUtils.showKeyboard(getActivity(),phoneInput);
        }
    }

    /**
     * 点击我的头像时触发
     */
    @Event(value = R.id.iv_header)
    private void onHeaderClick(View view) {
        // The picker takes one image and may offer the camera.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);// 是否显示拍摄图片
        intent.putExtra("max_select_count", 1);// 最大可选择图片数量
        intent.putExtra("select_count_mode", 0);// 选择模式
        // Started from the activity, so the result with request code 256 goes to the activity's
        // onActivityResult rather than this fragment.
        getActivity().startActivityForResult(intent, 256);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout and fills the @ViewInject fields and @Event handlers; every
        // field used below depends on this.
        View rootView = x.view().inject(this, inflater, container);
        // 确保实例已初始化
        CallRecordManager.getInstance();
        // The saved portrait is loaded only when a path exists; otherwise the layout's default
        // image stays.
        String headPortraitPath = CallRecordManager.getHeadPortraitPath();
        if (!TextUtils.isEmpty(headPortraitPath)) {
            loadHeaderImage(headPortraitPath);
        }


        // Shows the most recent saved number as the current one when a record exists.
        LocalNumber lastRecord = CallRecordManager.getInstance().getLastRecord();
        if (lastRecord!=null){
            localPhoneText.setText(lastRecord.phoneNumber);
        }
        //初始化 按钮 状态
        codeButtonLayout.setEnabled(false);
        // Both buttons start disabled; the phone watcher (this class) enables the code button, and
        // the code watcher below enables submit.
        submitButton.setEnabled(false);
        phoneInput.addTextChangedListener(this);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit needs both fields non-empty after trimming; whether the code matches is
                // checked only on click.
                if (!TextUtils.isEmpty(getPhoneNumber()) && !TextUtils.isEmpty(getInputCode())){
                    submitButton.setEnabled(true);
                }else{
                    submitButton.setEnabled(false);
                }
                // At exactly four characters the keyboard is hidden as a convenience; longer input
                // is still accepted.
                if (getInputCode().length()==4){
                    UiUtils.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created here so it exists before onCodeClick registers it.
        afterCallReceiver = new AfterCallReceiver();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(afterCallReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册或已注销
        }
        // Null when no code was requested; cancelling stops ticks that would otherwise keep
        // updating this fragment's views after they are destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    public static SupportFragment newInstance() {
        return new SetupFragment();
    }

    /**
     * 获取输入框中的验证码
     */
    final String getInputCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * 获取输入框中的手机号
     */
    final String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    /**
     * 重置验证码按钮状态
     */
    private void resetCodeButton() {
        // Re-enables the button regardless of the current input; the phone watcher disables it
        // again on the next edit if the number is invalid.
        codeButtonLayout.setEnabled(true);
        codeTimer.cancel();
        codeButtonText.setText("语音验证");
        lastTickTime = 0;
    }

    public void loadHeaderImage(String url) {
        // Circular image, with the default portrait shown while loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).
                setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).
                setImageScaleType(ImageView.ScaleType.FIT_XY).
                setLoadingDrawableId(R.drawable.head_portrait).
                setFailureDrawableId(R.drawable.head_portrait).build();
        x.image().bind(headerView, url, imageOptions);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled only while the form is shown and the trimmed number passes validation; every
        // keystroke re-evaluates this.
        if (phoneInput.getVisibility()!=View.GONE && PhoneValidator.isPhoneNumber(getPhoneNumber())) {
            codeButtonLayout.setEnabled(true);
        } else {
            codeButtonLayout.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    final class CodeTimer extends CountDownTimer {

        public CodeTimer() {
            // 60-second countdown with one tick per second.
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Records when the latest tick happened.
            lastTickTime = System.currentTimeMillis();
            DecimalFormat formatter = new DecimalFormat("##0");
            // Integer division happens before floor, so 59,000 ms left gives 59 and 58,990 ms
            // gives 58; "##0" then prints the value with no decimals.
            codeButtonText.setText(String.format("%s秒", formatter.format(Math.floor(millisUntilFinished / 1000))));
        }
    }

    private final class AfterCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering on first delivery lets the next code request register again;
            // onDestroyView catches the exception for an already unregistered receiver.
            getActivity().unregisterReceiver(afterCallReceiver);
            resetCodeButton();
        }
    }
}
