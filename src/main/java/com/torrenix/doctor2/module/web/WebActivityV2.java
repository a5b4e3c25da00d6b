/*
 * Shows a web page screen. Static starters put a url into the launch intent, together with either
 * a title-source flag or a title, and on creation the activity passes all of its intent extras to
 * a new WebFragmentV2. Callers that start it for a result turn the returned intent into a
 * JsonObject with parseResult.
 */
package com.torrenix.doctor2.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.torrenix.basics.json.JsonObject;
import com.torrenix.doctor2.core.MultiActivity;

public class WebActivityV2 extends MultiActivity {

    /**
     * Defaults to false and nothing in this class sets it, so finishIfShouldFinish does nothing
     * until outside code sets it.
     */
    public boolean shouldFinish;

    public static void start(Context from, String url, boolean useH5Title) {
        Intent intent = new Intent(from, WebActivityV2.class);
        intent.putExtra("url", url);
        intent.putExtra("useH5Title", useH5Title);
        // Lets the activity start from a context that is not an activity; the for-result starters
        // leave this flag off, because with it the caller would get an immediate cancelled result.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void start(Context from, String url, String title) {
        Intent intent = new Intent(from, WebActivityV2.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startActivityForResult(Fragment from, String url, int requestCode) {
        Intent intent = new Intent(from.getActivity(), WebActivityV2.class);
        intent.putExtra("url", url);
        // Started through the fragment so the result is delivered to that fragment's
        // onActivityResult under requestCode.
        from.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity from, String url, int requestCode) {
        Intent intent = new Intent(from, WebActivityV2.class);
        intent.putExtra("url", url);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Passes the launch extras unchanged, so the fragment reads url, title or useH5Title from
        // its arguments.
        startNewFragment(new WebFragmentV2(), bundle, true, false);
    }

    public static JsonObject parseResult(int resultCode, Intent mIntent) {
        // A result other than RESULT_OK, such as a cancel, yields an empty JsonObject rather than
        // null, so callers need no null check.
        if (resultCode != Activity.RESULT_OK) {
            Log.d("/web/WebActivityV2", "parseResult=> resultCode={ NOT RESULT_OK}");
            return new JsonObject();
        }
        if (mIntent == null) {
            Log.d("/web/WebActivityV2", "parseResult=> mIntent = null");
            return new JsonObject();
        }
        // The returned JSON text is read from the DATA extra of the result intent.
        String result = mIntent.getStringExtra("DATA");
        Log.d("/web/WebActivityV2", "parseResult=>" + result);
        return new JsonObject(result);
    }

    // Finishes the activity when flagged to; returns the flag.
    public boolean finishIfShouldFinish() {
        // The isFinishing check keeps finish from being called again while the activity is already
        // closing.
        if (shouldFinish && !isFinishing()) {
            finish();
        }
        return shouldFinish;
    }

}
