/*
 * Shows a fixed block of help text under the shared title bar, with no input, state or interaction
 * of its own. onCreate sets the layout before touching vTitleBar and tvContent, whose ViewInject
 * ids name views in that layout. It then configures the title bar and writes the text, while
 * onDestroy only logs. Logging here goes through LogUtil rather than android.util.Log as in the
 * other screens of this package.
 */
package com.rallaren.oa.activity.personcenter;

import android.os.Bundle;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description 描述：签到提醒使用说明
 */
public class SignInRemindExplain extends MyBaseActivity {
    /**
     * Tag used by the two lifecycle log lines.
     */
    private static final String TAG = "SignInRemindExplain";

    /**
     * Both fields are filled from the view ids in their ViewInject annotations and are used only
     * in onCreate.
     */
    @ViewInject (id = R.id.v_title_bar)
    DefaultTitleView vTitleBar;

    @ViewInject (id = R.id.tv_content)
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinremind_explain);
        LogUtil.d(TAG, "onCreate");

        // The four visibility flags are the same ones the other settings screens here pass, and
        // the screen title follows.
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("使用说明");

        // The whole text is one literal written with Unicode escapes. It opens with four tab
        // characters as a first-line indent and separates its paragraphs with blank lines made by
        // "\n\n", so an edit means replacing the literal.
        tvContent.setText("\t\t\t\t\u7b7e\u5230\u63d0\u9192\u529f\u80fd\u662f\u8003\u52e4\u7b7e\u5230\u7684\u8f85\u52a9\u529f\u80fd\uff0c\u8bf7\u5f00\u542f\u7b7e\u5230\u63d0\u9192\uff0c\u70b9\u51fb\u3010\u6dfb\u52a0\u3011\u6839\u636e\u81ea\u5df1\u7684\u4e0a\u73ed\u4e0b\u73ed\u65f6\u95f4\u8fdb\u884c\u8bbe\u7f6e\u3002\n\n\u8bbe\u7f6e\u4e2d\u5305\u542b\uff1a\n\n\uff081\uff09\u3010\u9009\u62e9\u73ed\u6b21\u3011\u9009\u62e9\u53ef\u9009\u7684\u73ed\u6b21\uff1b\n\n\uff082\uff09\u3010\u7b7e\u9000/\u7b7e\u5230\u3011\u9009\u62e9\u7b7e\u5230/\u9000\u65f6\u63d0\u9192\uff1b\n\n\uff083\uff09\u3010\u4e0b\u73ed/\u4e0b\u73ed\u65f6\u95f4\u3011\u7cfb\u7edf\u4f1a\u6839\u636e\u7528\u6237\u9009\u62e9\u7684\u524d\u4e24\u9879\u8fdb\u884c\u663e\u793a\uff0c\u65e0\u9700\u8bbe\u7f6e\uff1b\n\n\uff084\uff09\u3010\u63d0\u524d/\u63a8\u540e\u65f6\u95f4\u3011\u6839\u636e\u81ea\u5df1\u9700\u8981\uff0c\u8bbe\u7f6e\u4e0a\u73ed\u63d0\u524d\u6216\u4e0b\u73ed\u63a8\u540e\u7684\u63d0\u9192\u65f6\u95f4\uff1b\n\n\uff085\uff09\u3010\u95f4\u9694\u5929\u6570\u3011\u6839\u636e\u81ea\u5df1\u7684\u5de5\u4f5c\u65f6\u95f4\u8fdb\u884c\u9009\u62e9\u8bbe\u7f6e\uff0c\u5e38\u89c4\u73ed\u3001\u5e38\u89c4+\u503c\u73ed\u3001\u767d\u73ed+\u503c\u73ed\u5efa\u8bae1\u5929\uff0c\u4e09\u73ed\u4e24\u5012\uff08\u4e24\u5012\u73ed\uff09\u5efa\u8bae3\u5929\uff0c\u56db\u73ed\u4e09\u5012\uff08\u4e09\u5012\u73ed\uff09\u5efa\u8bae4\u5929\uff1b\n\n\uff086\uff09\u3010\u8d77\u59cb\u65f6\u95f4\u3011\u9009\u62e9\u7b7e\u5230\u63d0\u9192\u6548\u679c\u751f\u6548\u7684\u5f00\u59cb\u65e5\u671f\uff1b\n\n\uff087\uff09\u3010\u5468\u65e5\u63d0\u9192\u3011\u6839\u636e\u81ea\u5df1\u5468\u672b\u7684\u5de5\u4f5c\u5b89\u6392\u8fdb\u884c\u8bbe\u7f6e\uff0c\u81ea\u884c\u9009\u62e9\u5f00\u542f\u6216\u5173\u95ed\uff1b\n\n\uff088\uff09\u8bbe\u7f6e\u5b8c\u6210\u70b9\u51fb\u4fdd\u5b58\u5373\u53ef\uff0c\u5982\u73ed\u6b21\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u4fee\u6539\u6216\u5220\u9664\u539f\u6765\u7684\u8bbe\u7f6e\u8bb0\u5f55\u91cd\u65b0\u8bbe\u7f6e\uff0c\u70b9\u51fb\u5bf9\u5e94\u7684\u63d0\u9192\u53ef\u67e5\u770b\u6216\u4fee\u6539\u8be5\u9879\u63d0\u9192\u7684\u4fe1\u606f\uff1b\u5982\u987b\u5220\u9664\uff0c\u5411\u5de6\u6ed1\u52a8\u5bf9\u5e94\u7684\u63d0\u9192\uff0c\u70b9\u51fb\u3010\u5220\u9664\u3011\u5373\u53ef\u3002");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only logs, so the activity holds nothing that needs releasing.
        LogUtil.d(TAG, "onDestroy");
    }
}
