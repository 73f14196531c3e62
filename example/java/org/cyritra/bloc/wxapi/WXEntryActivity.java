package org.cyritra.bloc.wxapi;

import org.cyritra.bloc.third.wxapi.BlocWXEntryActivity;

/**
 * The example game's WeChat entry: WeChat answers a game's &lt;package&gt;.wxapi.WXEntryActivity,
 * and under Robolectric the game's package is org.cyritra.bloc. BlocWXEntryActivity does the work.
 */
public class WXEntryActivity extends BlocWXEntryActivity {
}
