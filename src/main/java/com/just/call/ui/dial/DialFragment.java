/*
 * Dialer screen: keypad buttons append digits to a text field, a text watcher inserts dashes by
 * number prefix, and each edit searches contacts through CallDataManager with the dashes stripped
 * and shows the matches in a list. A call from the call button or from a list item goes ahead only
 * when CallRecordManager has a last local-number record and the network is up. It then asks
 * NetCallManager for call info, and the callback stores a call record. The keypad panel slides
 * down and back up, with panelExpanded tracking its state. The fragment joins
 * MainActivity.layoutListeners in onCreateView and leaves it in onDestroyView.
 */
package com.just.call.ui.dial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.call.R;
import com.just.call.entity.LocalNumber;
import com.just.call.app.CallRecordManager;
import com.just.call.mvp.model.Contacts;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.activity.MainActivity;
import com.just.call.ui.adapter.DialAdapter;
import com.just.call.ui.callback.CallDataManager;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.netcall.NetCallManager;
import com.just.call.util.LinearLayoutManagerWithSmoothScroller;
import com.just.call.widget.CallDialog;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.yokeyword.fragmentation.SupportFragment;

@ContentView(R.layout.fragment_dial)
public class DialFragment extends SupportFragment implements
    TextWatcher, View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, com.just.call.ui.callback.Consumer {

  @ViewInject(R.id.ev_input)
  private EditText inputText;

  @ViewInject(R.id.iv_num1)
  private ImageView num1Icon;

  @ViewInject(R.id.iv_num2)
  private ImageView num2Icon;

  @ViewInject(R.id.iv_num3)
  private ImageView num3Icon;

  @ViewInject(R.id.iv_num4)
  private ImageView num4Icon;

  @ViewInject(R.id.iv_num5)
  private ImageView num5Icon;

  @ViewInject(R.id.iv_num6)
  private ImageView num6Icon;

  @ViewInject(R.id.iv_num7)
  private ImageView num7Icon;

  @ViewInject(R.id.iv_num8)
  private ImageView num8Icon;

  @ViewInject(R.id.iv_num9)
  private ImageView num9Icon;

  @ViewInject(R.id.iv_num0)
  private ImageView num0Icon;

  @ViewInject(R.id.iv_call)
  private ImageView callIcon;

  @ViewInject(R.id.iv_delete)
  private ImageView deleteIcon;

  @ViewInject(R.id.iv_change)
  private ImageView changeIcon;

  @ViewInject(R.id.recyclerView)
  private RecyclerView recyclerView;
  /**
   * Built in onCreateView with a vertical, non-reversed orientation.
   */
  private LinearLayoutManagerWithSmoothScroller layoutManager;
  private DialAdapter contactsAdapter;

  @ViewInject(R.id.llyt_local_input)
  private LinearLayout localInputLayout;

  /**
   * Previous text of the field, compared with the current text to tell typing from deleting;
   * starts empty so the first keystroke counts as typing.
   */
  private String lastText = "";
  /**
   * True while the keypad panel is shown; slideOut does nothing when it is false.
   */
  private boolean panelExpanded = true;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = x.view().inject(this, inflater, container);

    inputText.addTextChangedListener(this);
    num1Icon.setOnClickListener(this);
    num2Icon.setOnClickListener(this);
    num3Icon.setOnClickListener(this);
    num4Icon.setOnClickListener(this);
    num5Icon.setOnClickListener(this);
    num6Icon.setOnClickListener(this);
    num7Icon.setOnClickListener(this);
    num8Icon.setOnClickListener(this);
    num9Icon.setOnClickListener(this);
    num0Icon.setOnClickListener(this);
    callIcon.setOnClickListener(this);
    deleteIcon.setOnClickListener(this);
    // A long press on delete runs the same handleClick path, so it removes one character rather
    // than clearing the field.
    deleteIcon.setOnLongClickListener(this);
    inputText.setOnTouchListener(this);
    ((MainActivity) getActivity()).layoutListeners.add(this);

    layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), LinearLayoutManager.VERTICAL, false);
    contactsAdapter = new DialAdapter(recyclerView);
    contactsAdapter.setOnRVItemClickListener(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(contactsAdapter);
    // Dividers are inset 10dp on the left and 0 on the right.
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
        .margin((int) UiUtils.dpToPx(10.0F), (int) UiUtils.dpToPx(0.0F)).build());
    // Touching the results list hides the panel and keyboard; returning false lets the list still
    // scroll and deliver item clicks.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        collapsePanel();
        UiUtils.hideKeyboard(getActivity());
        return false;
      }
    });

    return view;
  }

  @Override
  public final <O> void accept(O obj) {
    // Only an object whose toString equals this literal toggles the panel; anything else is
    // ignored.
    if (obj.toString().equals("关闭"))
      togglePanel();
  }

  private void handleClick(View v) {
    switch (v.getId()) {
      case R.id.ev_input:
        collapsePanel();
        break;
      // Appending to the Editable fires the text watcher, so dash formatting and the contact
      // search run for each key.
      case R.id.iv_num1:
        inputText.getText().append("1");
        break;
      case R.id.iv_num2:
        inputText.getText().append("2");
        break;
      case R.id.iv_num3:
        inputText.getText().append("3");
        break;
      case R.id.iv_num4:
        inputText.getText().append("4");
        break;
      case R.id.iv_num5:
        inputText.getText().append("5");
        break;
      case R.id.iv_num6:
        inputText.getText().append("6");
        break;
      case R.id.iv_num7:
        inputText.getText().append("7");
        break;
      case R.id.iv_num8:
        inputText.getText().append("8");
        break;
      case R.id.iv_num9:
        inputText.getText().append("9");
        break;
      case R.id.iv_num0:
        inputText.getText().append("0");
        break;

      case R.id.iv_call:
        // getInputNumber strips dashes and spaces, so a field that holds only separators places no
        // call.
        if (getInputNumber().length() != 0) {
          final String number = getInputNumber();
          // The last local-number record supplies the caller's own number; without one the user is
          // warned and nothing is dialed.
          LocalNumber defaultBean = CallRecordManager.getInstance().getLastRecord();
          if (defaultBean == null) {
            SnackbarHelper.showWarning(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请先设置本机号码");
            return;
          }
          if (!UiUtils.isNetworkAvailable(getActivity())) {
            SnackbarHelper.showWarning(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请连接网络");
            return;
          }
          // The callback stores a record with an empty name, the dialed digits and the response
          // description.
          NetCallManager.getInstance().requestCallInfo(getActivity(), defaultBean.phoneNumber, number, new Consumer() {
            @Override
            public <O> void accept(O obj) {
              Ncresp response = (Ncresp) obj;
              NetCallManager.getInstance().addCallRecord("", number, response.getDesc());
            }
          });
          SnackbarHelper.showInfo(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在拨号中，请稍等...");
        }
        break;

      case R.id.iv_delete:
        // Whitespace-only text is left alone. Otherwise the last raw character is removed, and the
        // watcher may then remove one more, for example "138-" becomes "138" and then "13".
        if (inputText.getText().toString().trim().length() != 0)
          inputText.getText().delete(inputText.getText().toString().length() - 1, inputText.getText().toString().length());
        break;
    }
  }

  /**
   * xUtils binds this method as the click handler of iv_change during injection, so no
   * setOnClickListener call is made for that icon.
   */
  @Event(R.id.iv_change)
  private void onChangeInputClick(View v) {
    togglePanel();
  }

  public static SupportFragment newInstance() {
    return new DialFragment();
  }

  /**
   * The parent's measured height sets how far slideOut moves the panel.
   */
  private void togglePanel() {
    View view = (View) localInputLayout.getParent();
    if (panelExpanded) {
      slideOut(view);
    } else {
      expandPanel();
    }
  }

  final void collapsePanel() {
    View view = (View) localInputLayout.getParent();
    slideOut(view);
  }

  @Override
  public void afterTextChanged(Editable s) {
    String.format("(afterTextChanged): %s  ", s.toString());
    String inputStr = s.toString().trim();
    // A longer trimmed text means characters were added; equal or shorter is handled as a
    // deletion.
    if (lastText.length() < inputStr.length()) {
//      有字符输入
      if (inputStr.length() == 3 && (inputStr.substring(0, 2).equals("01") || inputStr.substring(0, 2).equals("02") || inputStr.substring(0, 1).equals("1"))) {
        s.append("-");
        return;
      } else if (inputStr.length() == 4 && s.charAt(0) == '0' && inputStr.charAt(3) != '-') {
        s.append("-");
        return;
      } else if (inputStr.length() == 9 && inputStr.substring(0, 1).equals("1")) {
        s.insert(8, "-");
        return;
      }
    } else {
//      字符删除
      if (inputStr.length() == 3 && (inputStr.substring(0, 2).equals("01") || inputStr.substring(0, 2).equals("02") || inputStr.substring(0, 1).equals("1"))) {
        s.delete(inputStr.length() - 1, inputStr.length());
        return;
      } else if (inputStr.length() == 4 && s.charAt(0) == '0' && inputStr.charAt(3) != '-') {
        s.delete(inputStr.length() - 1, inputStr.length());
        return;
      } else if (inputStr.length() == 9 && inputStr.substring(0, 1).equals("1") && s.charAt(8) == '-') {
        s.delete(inputStr.length() - 1, inputStr.length());
        return;
      }
    }
    // Reached only when no dash edit was made; after an edit, the nested watcher call stores the
    // final text instead.
    lastText = s.toString();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // An empty field resets the search with null and empties the list.
    if (TextUtils.isEmpty(s)) {
      CallDataManager.getInstance().search(null);
      contactsAdapter.clear();
    } else {
      // Splitting on '-' and joining the parts strips the dashes, so "138-1234" searches for
      // "1381234". The watcher's own dash edits also re-run this search, with the same digits.
      String[] str = s.toString().split("-");
      StringBuffer sbf1 = new StringBuffer();
      for (int j = 0; j < str.length; j++) {
        sbf1.append(str[j]);
      }
      String afterChangedStr = sbf1.toString();
      CallDataManager.getInstance().search(afterChangedStr);
      contactsAdapter.setData(CallDataManager.getInstance().searchResults);
    }
  }

  @Override
  public void onClick(View v) {
    handleClick(v);
  }

  @Override
  public boolean onLongClick(View v) {
    handleClick(v);
    // Returning true consumes the long press, so no click follows it.
    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false keeps the EditText's normal touch handling, such as focus and cursor
    // placement.
    collapsePanel();
    return false;
  }

  private String getInputNumber() {
    // For example "138-1234-5678" yields "13812345678".
    return inputText.getText().toString().replaceAll("-", "").replaceAll(" ", "");
  }

  // RecyclerView条目点击事件
  @Override
  public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    // The clicked row's Contacts entry supplies the number to dial and the name for the dialog and
    // the record.
    final Contacts data = (Contacts) contactsAdapter.getItem(position);
    final String number = data.getPhoneNumber();
    // The same checks as the call button: a local-number record and a network connection are
    // needed before the dialog opens.
    final LocalNumber defaultBean = CallRecordManager.getInstance().getLastRecord();
    if (defaultBean == null) {
      SnackbarHelper.showWarning(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请先设置本机号码");
    } else if (!UiUtils.isNetworkAvailable(getActivity())) {
      SnackbarHelper.showWarning(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请连接网络");
    } else {
      // 使用“XX”电话呼叫
      final CallDialog.Builder builder = new CallDialog.Builder(getActivity());
      // The dialog title is built from the app_name resource.
      builder.title = "使用" + getString(R.string.app_name) + "电话呼叫";
      builder.name = data.getName();
      builder.number = number;
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          SnackbarHelper.showInfo(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在拨号中，请稍等...");
          // Unlike the keypad path, the record stores the contact's name along with its number.
          NetCallManager.getInstance().requestCallInfo(getActivity(), defaultBean.phoneNumber, number, new Consumer() {
            @Override
            public <O> void accept(O obj) {
              Ncresp response = (Ncresp) obj;
              NetCallManager.getInstance().addCallRecord(data.getName(), data.getPhoneNumber(), response.getDesc());
            }
          });
        }
      }).create().show();
    }
  }

  /**
   * The guard keeps a second collapse from re-running the animations. The panel moves down by the
   * parent's measured height over 200ms while the change icon turns to 180 degrees.
   */
  private void slideOut(View view) {
    if (!panelExpanded) return;
    ViewPropertyAnimator animator = localInputLayout.animate();
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(200);
    animator.translationY(view.getMeasuredHeight());
    animator.start();
    panelExpanded = false;
    changeIcon.animate().rotation(180)
        .setDuration(200)
        .setInterpolator(new LinearInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
          }
        })
        .start();
  }

  /**
   * Unlike slideOut there is no guard, so calling it while already expanded just restarts the
   * animations to translation 0 and rotation 0. It also hides the keyboard.
   */
  public final void expandPanel() {
    panelExpanded = true;
    ViewPropertyAnimator animator = localInputLayout.animate();
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(200);
    animator.translationY(0);
    animator.start();
    changeIcon.animate().rotation(0)
       .setDuration(200)
       .setInterpolator(new LinearInterpolator()).start();
    UiUtils.hideKeyboard(getActivity());
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    MainActivity activity = (MainActivity) getActivity();
    // Drops the entry added in onCreateView.
    if (activity.layoutListeners.contains(this))
      activity.layoutListeners.remove(this);
  }
}
