/*
 * Maps the integer extra "from" to a title and a URL, writes them back into the launching intent,
 * and then lets WebSecondActivity build the page from those extras.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torravan.chatuidemo.babaui.network.Api;

/**
 * 后台网页：免责声明、帮助、关于我们、等级说明
 * int extra "from"：0 等级，1 免责声明，2 帮助，3 关于我们
 */
public class WebActivity extends WebSecondActivity {

    public static final String LEVEL_URL = Api.BASE_URL + "Article/level";
    public static final String STATEMENT_URL = Api.BASE_URL + "Article/statement";
    public static final String HELP_URL = Api.BASE_URL + "Article/help";
    public static final String ABOUT_URL = Api.BASE_URL + "Article/about";

    /**
     * TITLES and URLS are parallel arrays, so entry i of one belongs with entry i of the other,
     * and "from" must be 0 to 3.
     */
    private static final String[] TITLES = {"等级", "免责声明", "帮助", "关于我们"};
    private static final String[] URLS = {LEVEL_URL, STATEMENT_URL, HELP_URL, ABOUT_URL};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If the extra is absent, 3 is used, which selects the about page.
        int from = getIntent().getIntExtra("from", 3);
        getIntent().putExtra("title", TITLES[from]).putExtra("url", URLS[from]);
        // The extras must be set before super.onCreate, because the parent reads them in initView
        // during that call.
        super.onCreate(savedInstanceState);
    }
}
