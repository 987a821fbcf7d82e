/*
 * Builds the app's custom dialogs as static factory methods. Each one creates a Dialog with the
 * shared default_dialog_style theme, inflates a layout, sets it as the content view, fills in
 * texts and attaches the caller's listeners, then returns the dialog without showing it. Most
 * button dialogs hand one View.OnClickListener to every button and never dismiss on their own, so
 * that listener must tell the buttons apart by view id and close the dialog itself. The list
 * dialogs' confirm button, the permission dialog and the single-button message dialog without a
 * listener do close themselves. The list dialogs bind each Map row to item views through
 * SimpleAdapter keys, and the methods at the end forward to the earlier builders under the names
 * other screens use.
 */
package com.rallaren.oa.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Holds no state: every method builds a fresh Dialog and returns it without calling show(), so the
 * caller decides when to show it and keeps the reference needed to dismiss it.
 */
public class DialogHelper {

    /**
     * 创建地址列表选择对话框
     */
    public static Dialog createAddressListDialog(Context context, String title, List<Map<String, String>> list,
                                                 AdapterView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_public_list, null);
        dialog.setContentView(view);
        TextView titleView = (TextView) view.findViewById(R.id.title_show);
        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        Button button = (Button) view.findViewById(R.id.confirm_btn);
        // Each map in list is one row: its "address" value goes to address_show and its "detail"
        // value goes to address_detail_show, paired by position in the two arrays. A row without
        // one of these keys shows empty text in that view.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.item_dialog_address,
                new String[]{"address", "detail"}, new int[]{R.id.address_show, R.id.address_detail_show});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        titleView.setText(title);
        // Visibility is forced on here because dialog_public_list is shared with
        // createListDialogWithMessage and createListDialogWithTitle, which turn the title on only
        // when it is non-empty.
        titleView.setVisibility(View.VISIBLE);
        // The confirm button only closes the dialog. Picking a row goes to itemClickListener
        // instead, which has to dismiss the dialog itself if a choice should close it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds a date picker preset from a yyyy-MM-dd string. Both buttons get the same listener, so
     * it tells confirm from cancel by its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE). No
     * OnDateSetListener is passed, so the chosen date has to be read from the dialog's DatePicker
     * inside that listener.
     */
    public static DatePickerDialog createDatePickerDialog(Context context, String date,
                                                          DialogInterface.OnClickListener listener) {
        DatePickerDialog dialog;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A null date or one that does not match the pattern throws inside parse, and the
            // catch only logs it, leaving the calendar at the current time. Calendar months start
            // at 0, so a month field of 03 is read back as 2, which is also the numbering
            // DatePickerDialog expects; the value passes through with no adjustment.
            calendar.setTime(sdf.parse(date));
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        // 解析失败时使用当前日期
        dialog = new DatePickerDialog(context, null, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Setting the positive button here replaces the one the constructor installs. Together
        // with the null callback, this makes listener the single place where the selection is
        // handled.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm_btn),
                listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel_btn),
                listener);
        return dialog;
    }

    /**
     * 创建带标题的对话框
     */
    public static Dialog createTitleDialog(final Context context, View.OnClickListener onClickListener, String title) {
        // Both buttons share onClickListener, which must compare v.getId() with jmui_cancel_btn
        // and jmui_commit_btn. Neither button dismisses the dialog by itself, so the listener has
        // to call dismiss.
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defult_title, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.jmui_title);
        titleText.setText(title);
        Button cancelBtn = (Button) view.findViewById(R.id.jmui_cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.jmui_commit_btn);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        // The back key and taps outside both cancel the dialog, and neither of them passes through
        // onClickListener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 带标题和自定义按钮文字的对话框
     */
    public static Dialog createTitleDialogWithButtonTexts(final Context context, View.OnClickListener onClickListener,
                                                          String title, int cancelTextResId, int commitTextResId) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defult_title, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.jmui_title);
        titleText.setText(title);
        Button cancelBtn = (Button) view.findViewById(R.id.jmui_cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.jmui_commit_btn);
        // The two int arguments are string resource ids resolved by the setText(int) overload. A
        // number that is not a valid resource id makes this throw Resources.NotFoundException.
        commitBtn.setText(commitTextResId);
        cancelBtn.setText(cancelTextResId);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 创建带标题，正文内容和按钮的自定义对话框
     */
    public static Dialog createTitleContentDialog(final Context context, View.OnClickListener onClickListener,
                                                  String title, String content, String cancelText, String commitText) {
        // Uses dialog_defult_title_content, where title, message and both captions come from the
        // arguments and both buttons report to one onClickListener through the cancel_btn and
        // commit_btn ids.
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defult_title_content, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.title_show);
        titleText.setText(title);
        TextView messageText = (TextView) view.findViewById(R.id.message_show);
        // 设置正文可滚动
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        // content is set as plain text, and the movement method set just above lets text longer
        // than the view be scrolled inside message_show.
        messageText.setText(content);
        commitBtn.setText(commitText);
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 创建添加文本的对话框
     */
    public static Dialog createEditTextDialog(Context context, String content, String hint,
                                              View.OnClickListener btnListener) {
        // The cancelable flags stay at Dialog's defaults here. The typed text is not handed to
        // btnListener, which gets only the clicked button, so the listener reads the input by
        // looking up et_content on the returned dialog.
        Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_edittext, null);
        dialog.setContentView(view);
        // The title and button ids come from the io.rong.imkit R class while et_content comes from
        // the app's own R, so dialog_default_edittext has to contain views carrying both sets of
        // ids.
        TextView titleText = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
        EditText contentEdit = (EditText) view.findViewById(R.id.et_content);
        Button cancelBtn = (Button) view.findViewById(io.rong.imkit.R.id.btn_cancel);
        Button commitBtn = (Button) view.findViewById(io.rong.imkit.R.id.btn_commit);
        contentEdit.setHint(hint);
        contentEdit.setHintTextColor(context.getResources().getColor(R.color.gray));
        // content becomes the title text, not the value of the edit box. The box is not prefilled
        // here and only shows hint in the gray color set above.
        titleText.setText(content);
        cancelBtn.setOnClickListener(btnListener);
        commitBtn.setOnClickListener(btnListener);
        return dialog;
    }

    /**
     * 带自定义按钮的创建添加内容的对话框
     */
    public static Dialog createEditTextDialogWithButtons(Context context, String content, String hint,
                                                         String cancelText, String commitText,
                                                         View.OnClickListener btnListener) {
        Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_edittext, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
        EditText contentEdit = (EditText) view.findViewById(R.id.et_content);
        Button cancelBtn = (Button) view.findViewById(io.rong.imkit.R.id.btn_cancel);
        Button commitBtn = (Button) view.findViewById(io.rong.imkit.R.id.btn_commit);
        contentEdit.setHint(hint);
        contentEdit.setHintTextColor(context.getResources().getColor(R.color.gray));
        titleText.setText(content);
        // Apart from taking the two button captions as plain strings, this builds the same dialog
        // as createEditTextDialog, with the same shared btnListener and the same way of reading
        // et_content.
        commitBtn.setText(commitText);
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(btnListener);
        commitBtn.setOnClickListener(btnListener);
        return dialog;
    }

    /**
     * 创建数量的对话框
     */
    public static Dialog createIntegerEditTextDialog(Context context, String content, String hint,
                                                     View.OnClickListener btnListener) {
        // Inflates dialog_integer_edittext, where the title and input are found through the app's
        // title_show and number_edit ids. The buttons still use the io.rong.imkit btn_cancel and
        // btn_commit ids.
        Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_integer_edittext, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.title_show);
        EditText contentEdit = (EditText) view.findViewById(R.id.number_edit);
        Button cancelBtn = (Button) view.findViewById(io.rong.imkit.R.id.btn_cancel);
        Button commitBtn = (Button) view.findViewById(io.rong.imkit.R.id.btn_commit);
        contentEdit.setHint(hint);
        contentEdit.setHintTextColor(context.getResources().getColor(R.color.gray));
        titleText.setText(content);
        cancelBtn.setOnClickListener(btnListener);
        commitBtn.setOnClickListener(btnListener);
        return dialog;
    }

    /**
     * 处理流程对话框，处理意见，取消，提交
     */
    public static final Dialog createProcessDialog(Context context, View.OnClickListener btnListener) {
        // All three buttons (handling strategy, cancel and commit) report to btnListener, which
        // must branch on handling_strategy_btn, cancel_btn and commit_btn. No button closes the
        // dialog by itself.
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kingdee_process_sp, null);
        dialog.setContentView(view);
        Button handlingStrategyBtn = (Button) view.findViewById(R.id.handling_strategy_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        cancelBtn.setOnClickListener(btnListener);
        commitBtn.setOnClickListener(btnListener);
        handlingStrategyBtn.setOnClickListener(btnListener);
        return dialog;
    }

    /**
     * 带标题的楼区选择对话框
     * @param list 列表数据
     * @param itemClickListener  item点击事件
     */
    public static Dialog createSearchSourceDialog(Context context, String title, List<Map<String, String>> list,
                                                  AdapterView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_task_search_source, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        TextView titleShow = (TextView) view.findViewById(R.id.title_show);
        View line = view.findViewById(R.id.line_show);
        // Rows use the single "text" key, shown in tv_louqu of item_louqu. A map without that key
        // shows an empty row.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.item_louqu,
                new String[]{"text"}, new int[]{R.id.tv_louqu});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // The title and its divider line_show are switched on together.
        // createSearchSourceListDialog inflates the same layout and leaves both as the layout
        // declares them.
        titleShow.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        titleShow.setText(title);
        return dialog;
    }

    /**
     * 楼区选择对话框，item是楼区
     */
    public static Dialog createSearchSourceListDialog(Context context, List<Map<String, String>> list,
                                                      AdapterView.OnItemClickListener itemClickListener) {
        // There is no close button, so the dialog closes through the back key, an outside tap, or
        // a dismiss call made in itemClickListener.
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_task_search_source, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        final SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.item_louqu,
                new String[]{"text"}, new int[]{R.id.tv_louqu});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        return dialog;
    }

    /**
     * 加载文件的对话框
     */
    public static Dialog createLoadingDialog(final Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_file, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.jmui_title_tv);
        // The title always comes from the file_loadding string. onClickListener is attached only
        // to the cancel button.
        titleText.setText(R.string.file_loadding);
        Button cancelBtn = (Button) view.findViewById(R.id.jmui_cancel_btn);
        cancelBtn.setOnClickListener(onClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Returning true consumes the search key so it does nothing while the dialog is up. Every
        // other key returns false and keeps its normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键
                return (keyCode == KeyEvent.KEYCODE_SEARCH);
            }
        });
        // This later call overrides the setCancelable(true) above, so the back key no longer
        // cancels the dialog. The cancel button, through onClickListener, is left for the user to
        // close it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 提示去应用设置页开启权限的对话框
     */
    public static final Dialog createPermissionSettingsDialog(final Context context, int title,
                                                              int message, final boolean finishActivity) {
        // title and message are string resource ids. Unlike most builders here, this dialog wires
        // its own buttons and needs no listener from the caller.
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defult_title_content, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.title_show);
        TextView messageText = (TextView) view.findViewById(R.id.message_show);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        titleText.setText(title);
        // Only the commit caption is replaced; the cancel caption stays whatever the layout
        // declares.
        commitBtn.setText("去设置");
        messageText.setText(message);
        // Cancel dismisses first and then, when finishActivity is set, finishes the host. In that
        // case context must be an Activity, or the cast throws ClassCastException.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finishActivity) {
                    ((Activity) context).finish();
                }
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
                // The package: URI built from this app's package name points it at the app's own
                // details page.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:".concat(context.getPackageName())));
                context.startActivity(intent);
                // The settings screen is started before the host is finished, and the dialog is
                // dismissed last. The same Activity cast rule as for the cancel button applies.
                if (finishActivity) {
                    ((Activity) context).finish();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 创建隐私协议对话框
     */
    public static final Dialog createPrivacyDialog(final Context context, View.OnClickListener onClickListener,
                                                   CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_main, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.title_show);
        // The message view is found with an id from the cn.rongcloud.rce.kit R class, unlike the
        // app ids around it, so dialog_privacy_main must contain that id.
        TextView messageText = (TextView) view.findViewById(cn.rongcloud.rce.kit.R.id.detail_bt);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.privacy_agreement_cb);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        //定义点击后显示的画面等（如字体颜色等）
        SpannableString ss = new SpannableString("你可以查看完整版用户协议和隐私政策");
        // In the 17-character sentence, offsets 8 up to 12 cover characters 8 to 11, 用户协议 (the
        // user agreement). Tapping them opens the agreement page through ACTION_VIEW in whatever
        // app handles web links.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            String url = "http://203.0.113.10:8088/PhoneWeb/updateRecord/UserAgreement.jsp";//用户协议
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            }
            // Only the color is set and super is not called, so the link is colored but not
            // underlined.
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置链接颜色
                ds.setColor(Color.parseColor("#0386c8"));
            }
        }, 8, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Offsets 13 up to 17 run to the end of the sentence and cover 隐私政策 (the privacy policy),
        // which is opened the same way. Any change to the sentence text means both span ranges
        // must be recounted.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://portal.example/weixin/privacy/100610415277.html";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置链接颜色
                ds.setColor(Color.parseColor("#0386c8"));
            }
        }, 13, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick methods;
        // without it the spans would only change the color.
        messageText.setText(ss);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // Checkbox changes go to checkedChangeListener. The commit button is not enabled or
        // disabled here, so any link between the checkbox and commit belongs to the caller's
        // listeners.
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // Together with setCancelable(false) below, neither outside taps nor the back key close
        // this dialog. The user leaves it only through cancel or commit, both handled by
        // onClickListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键
                return (keyCode == KeyEvent.KEYCODE_SEARCH);
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 创建隐私协议变更对话框
     */
    public static final Dialog createPrivacyChangeDialog(final Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defult_title_content, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.title_show);
        TextView messageText = (TextView) view.findViewById(R.id.message_show);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        // The title and the commit caption are fixed text, while the cancel caption stays as the
        // layout declares.
        commitBtn.setText("同意");
        titleText.setText("隐私政策变更通知");
        // Characters 46 up to 56 of the privacy_change string become the link. The resource must
        // therefore be at least 56 characters long, with the link words at exactly those offsets,
        // or setSpan throws IndexOutOfBoundsException.
        SpannableString ss = new SpannableString(context.getString(R.string.privacy_change));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Unlike createPrivacyDialog, the policy opens inside the app in MyWebView, which
                // receives its page title and address through the webview_title and webview_url
                // extras.
                Intent intent = new Intent(context, MyWebView.class);
                intent.putExtra("webview_title", context.getString(R.string.privacy_agreement_title));
                intent.putExtra("webview_url", "https://portal.example/weixin/privacy/100610415277.html");
                context.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置链接颜色
                ds.setColor(Color.parseColor("#0386c8"));
            }
        }, 46, 56, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageText.setText(ss);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // As in createPrivacyDialog, outside taps, the back key and the search key are all kept
        // from closing or affecting the dialog, so only the two buttons lead out of it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键
                return (keyCode == KeyEvent.KEYCODE_SEARCH);
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 以列表形式展现，标题和提示信息非空时才显示
     */
    public static Dialog createListDialogWithMessage(final Context context, String title, String message,
                                                     List<Map<String, String>> dataList,
                                                     AdapterView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_public_list, null);
        dialog.setContentView(view);
        TextView titleShow = (TextView) view.findViewById(R.id.title_show);
        TextView messageShow = (TextView) view.findViewById(R.id.message_show);
        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        Button button = (Button) view.findViewById(R.id.confirm_btn);
        // Rows use the "text" key shown in tv_louqu, the same row layout as the search-source
        // dialogs.
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, dataList, R.layout.item_louqu,
                new String[]{"text"}, new int[]{R.id.tv_louqu});
        // The title and message views are made visible and filled only when their strings are
        // non-empty. Otherwise they keep the visibility that dialog_public_list gives them.
        if (!TextUtils.isEmpty(title)) {
            titleShow.setVisibility(View.VISIBLE);
            titleShow.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageShow.setVisibility(View.VISIBLE);
            messageShow.setText(message);
        }
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 创建带有标题的列表对话框
     */
    public static Dialog createListDialogWithTitle(final Context context, String title, List<Map<String, String>> dataList,
                                                   AdapterView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_public_list, null);
        dialog.setContentView(view);
        TextView titleShow = (TextView) view.findViewById(R.id.title_show);
        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        Button button = (Button) view.findViewById(R.id.confirm_btn);
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, dataList, R.layout.item_louqu,
                new String[]{"text"}, new int[]{R.id.tv_louqu});
        // The text is set even when empty, but visibility is turned on only for a non-empty title.
        titleShow.setText(title);
        if (!TextUtils.isEmpty(title)) {
            titleShow.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 创建用户列表对话框
     */
    public static Dialog createUserListDialog(final Context context, List<Map<String, String>> userList,
                                              AdapterView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_public_list, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        Button button = (Button) view.findViewById(R.id.confirm_btn);
        // Each user map supplies "name" for name_show and "number" for number_show in the
        // itme_simple_user row layout.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(context, userList, R.layout.itme_simple_user,
                new String[]{"name", "number"}, new int[]{R.id.name_show, R.id.number_show});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 创建签名对话框
     */
    public static Dialog createSignatureDialog(final Context context, View.OnClickListener onClickListener,
                                               CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_signature_application, null);
        dialog.setContentView(view);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.is_signature_cb);
        // The box is checked before the listener is attached, so this starting state never reaches
        // checkedChangeListener, which hears only later changes.
        checkBox.setChecked(true);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        return dialog;
    }

    /**
     * 创建只有一个按钮的对话框
     */
    public static Dialog createSingleButtonDialog(Context context, View.OnClickListener btnListener,
                                                      String title) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_btn, null);
        dialog.setContentView(view);
        TextView titleShow = (TextView) view.findViewById(R.id.title_show);
        titleShow.setText(title);
        Button btn = (Button) view.findViewById(R.id.confirm_btn);
        // btnListener has to dismiss the dialog itself. Outside taps and the back key also cancel
        // it.
        btn.setOnClickListener(btnListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 只有一个确定按钮的信息对话框，未传监听时点击按钮关闭对话框
     */
    public static Dialog createSingleButtonMessageDialog(Context context, View.OnClickListener btnListener,
                                                         String title, String message) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_btn, null);
        dialog.setContentView(view);
        TextView titleShow = (TextView) view.findViewById(R.id.title_show);
        TextView messageShow = (TextView) view.findViewById(R.id.message_show);
        titleShow.setText(title);
        messageShow.setText(message);
        Button btn = (Button) view.findViewById(R.id.confirm_btn);
        // A null btnListener gets a default that only dismisses, so the dialog works as a plain
        // notice. A non-null listener replaces that default and must dismiss the dialog itself.
        if (btnListener == null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
           btn.setOnClickListener(btnListener);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 创建提交对话框，提示信息为空时隐藏
     */
    public static Dialog createCommitDialog(Context context, View.OnClickListener onClickListener,
                                            String title, String message,
                                            String cancelText, String commitText) {
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sp_commit, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.title_show);
        titleText.setText(title);
        TextView messageText = (TextView) view.findViewById(R.id.message_show);
        // An empty or null message sets message_show to GONE so it takes no space. Otherwise the
        // view is made visible explicitly instead of relying on the layout's default.
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        commitBtn.setText(commitText);
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(onClickListener);
        commitBtn.setOnClickListener(onClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    // 以下为各界面对上面几种对话框的称呼

    public static Dialog createConfirmDialog(Context context, View.OnClickListener onClickListener, String title) {
        // Gives the shared title dialog with the captions from dialog_defult_title.
        return createTitleDialog(context, onClickListener, title);
    }

    public static Dialog createConfirmDialog(Context context, View.OnClickListener onClickListener, String title,
                                             int cancelTextResId, int commitTextResId) {
        return createTitleDialogWithButtonTexts(context, onClickListener, title, cancelTextResId, commitTextResId);
    }

    public static Dialog createChoiceDialog(Context context, View.OnClickListener onClickListener, String title,
                                            int cancelTextResId, int commitTextResId) {
        // Builds the same dialog as the five-argument createConfirmDialog; both forward unchanged
        // to createTitleDialogWithButtonTexts.
        return createTitleDialogWithButtonTexts(context, onClickListener, title, cancelTextResId, commitTextResId);
    }

    public static Dialog createDownloadDialog(Context context, View.OnClickListener onClickListener) {
        // The title is fixed to the download_alert string, and both buttons go to onClickListener.
        return createTitleDialog(context, onClickListener, context.getString(R.string.download_alert));
    }

    public static Dialog createInputDialog(Context context, String title, String hint, View.OnClickListener btnListener) {
        // title becomes the dialog heading rather than the input's text, as in
        // createEditTextDialog.
        return createEditTextDialog(context, title, hint, btnListener);
    }

    public static Dialog createListDialog(Context context, List<Map<String, String>> list,
                                          AdapterView.OnItemClickListener itemClickListener) {
        // Null title and message fail both TextUtils.isEmpty checks, so neither text is set or
        // made visible and the dialog carries only the rows and the confirm button.
        return createListDialogWithMessage(context, null, null, list, itemClickListener);
    }

    public static Dialog createListDialog(Context context, String title, List<Map<String, String>> list,
                                          AdapterView.OnItemClickListener itemClickListener) {
        // With a title, the title is shown only when non-empty, through createListDialogWithTitle.
        return createListDialogWithTitle(context, title, list, itemClickListener);
    }

    public static Dialog createLoadingFileDialog(Context context, View.OnClickListener onClickListener) {
        // Same non-cancelable loading dialog as createProgressDialog.
        return createLoadingDialog(context, onClickListener);
    }

    public static Dialog createProgressDialog(Context context, View.OnClickListener onClickListener) {
        return createLoadingDialog(context, onClickListener);
    }

    public static Dialog createDefaultDialog(Context context, View.OnClickListener onClickListener, String title) {
        return createTitleDialog(context, onClickListener, title);
    }

    public static Dialog createDefaultDialog(Context context, View.OnClickListener onClickListener, String title,
                                             String cancelText, String commitText) {
        // The captions are changed after building by looking the buttons up on the dialog. This
        // works because createTitleDialog has already set the content view, and the ids must match
        // the ones in dialog_defult_title.
        Dialog dialog = createTitleDialog(context, onClickListener, title);
        ((Button) dialog.findViewById(R.id.jmui_cancel_btn)).setText(cancelText);
        ((Button) dialog.findViewById(R.id.jmui_commit_btn)).setText(commitText);
        return dialog;
    }
}
