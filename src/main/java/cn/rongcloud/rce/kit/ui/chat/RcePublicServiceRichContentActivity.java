package cn.rongcloud.rce.kit.ui.chat;

import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;

/**
 * The article of a public-service message (intent "url").
 */
public class RcePublicServiceRichContentActivity extends RceWebViewActivity {
}
