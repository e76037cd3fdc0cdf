package com.BelteVo.view;

/**
 * 数据圈网页条目的网页(INTENT_TITLE，INTENT_URL)，与WebViewActivity相同
 */
public class WebViewOtherActivity extends WebViewActivity {
}
