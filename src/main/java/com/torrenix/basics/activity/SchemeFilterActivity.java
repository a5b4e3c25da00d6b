/*
 * Entry activity for links: it reads the launching intent's URI, picks a screen from it, starts
 * that screen and always finishes itself. URIs containing the app's custom scheme text are matched
 * by substring against a fixed set of paths, checked in order so the first match wins; anything
 * else in that scheme goes to DeepLinkRouter. URIs without that text are handed to the Router as a
 * route path. When restored from saved state, or started with no URI, it opens the main screen
 * instead.
 */
package com.torrenix.basics.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.module.MainActivityV2;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.ui.ConversationListActivity;
import com.torrenix.library.base.AbsBaseActivity;
import com.torrenix.library.utils.log.Logger;

public class SchemeFilterActivity extends AbsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated this activity, so the original link is
        // not replayed and the main screen opens instead.
        if (savedInstanceState != null) {
            gStartActivity(MainActivityV2.class);
        } else {
            Uri uri = getIntent().getData();
            if (uri == null) {
                gStartActivity(MainActivityV2.class);
                Logger.tag("scheme").info("scheme err!");
            } else {
                // All matches use contains on the whole URI string, so a path fragment that
                // appears only in the query string also matches.
                if (uri.toString().contains("torrenix://")) {
                    if (uri.toString().contains("work/consulatList")) {
                        Intent intent = new Intent(this, ConversationListActivity.class);

                        startActivity(intent);
                    } else if (uri.toString().contains("diseaseCenter")) {
                        Intent intent = new Intent(this, MainActivityV2.class);
                        intent.putExtra("mainTab", "/main/diseaseCenter");
                        startActivity(intent);
                    } else if (uri.toString().contains("diseaseCenter")) {
                        Intent intent = new Intent(this, MainActivityV2.class);
                        intent.putExtra("mainTab", "/main/diseaseCenter");
                        startActivity(intent);
                    } else if (uri.toString().contains("uniapp")) {
                        String path = uri.toString().replace("torrenix://uniapp", "");
                        Intent intent = new Intent(this, MainActivityV2.class);
                        intent.putExtra("mainTab", "/main/diseaseCenter");
                        intent.putExtra("routerUri", path);
                        startActivity(intent);
                    } else if (uri.toString().startsWith("http")) {
                        WebActivityV2.start(this, ApiHosts.getMAiCenterUrl(uri.toString().substring(10)), true);
                    } else {
                        // Fallback for scheme links that none of the substring checks above
                        // matched; the empty Bundle supplies no extra arguments.
                        DeepLinkRouter.open(this, uri.toString(), new Bundle(), false);
                    }
                } else {
                    Logger.tag("scheme").error(uri.toString());
                    // The callback only logs once navigation reaches its target.
                    Router.getInstance().buildPostcard(uri.toString()).navigation(this, new routing.RouteCallback() {
                        @Override
                        public void onArrived(Postcard postcard) {
                            Logger.tag("scheme").info("postcard=" + postcard.toString());
                        }
                    });
                }
            }
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, although only onCreate reads the intent.
        setIntent(intent);
    }
}
