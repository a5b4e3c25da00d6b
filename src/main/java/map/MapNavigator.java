package map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.doctor.R;
import com.torrenix.basics.view.ActionSheet;

import java.net.URISyntaxException;

public class MapNavigator {
    public static void navigateBaidu(Context activity, String hospitalName, double gg_lat, double gg_lng) {
        // converted holds {lat, lng} in the order the converter returns them, so converted[0] goes
        // first in the latlng pair.
        double[] converted = CoordinateConverter.bd09ToGcj02(gg_lat, gg_lng);
        if(isAppInstalled(activity,"com.baidu.BaiduMap")) {
            try {
                String uri = "intent://map/direction?destination=latlng:"+converted[0]+","+converted[1]+"|name:"+hospitalName+"&mode=driving&region=" +
                        "&src="+activity.getResources().getString(R.string.app_name)+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                activity.startActivity(Intent.getIntent(uri));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else{
            Toast.makeText(activity, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    public static void showNavigationChooser(final FragmentActivity activity, final String hospital, final double lat, final double lng){
        // The theme is set on the calling activity itself before the sheet is built.
        activity.setTheme(com.torrenix.doctor.R.style.ActionSheetStyleiOS7);
        ActionSheet.builder(activity, activity.getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("高德地图","百度地图", "腾讯地图").setCancelableOnTouchOutside(true).setListener(
                new ActionSheet.Callback() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, int whichButton) {
                        // whichButton 0, 1 and 2 follow the order of the titles given to
                        // setOtherButtonTitles; any other value falls through the switch and does
                        // nothing.
                        switch (whichButton) {
                            case 0:
                                MapNavigator.navigateAmap(activity, hospital, lat, lng);
                                break;
                            case 1:
                                MapNavigator.navigateBaidu(activity, hospital, lat, lng);
                                break;
                            case 2:
                                MapNavigator.navigateTencent(activity, hospital, lat, lng);
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                }).show();
    }

    public static void navigateAmap(Context activity, String hospitalName, double lat, double lng) {
        if(isAppInstalled(activity,"com.autonavi.minimap")) {
            try {
                String uri = "androidamap://navi?sourceApplication="+activity.getResources().getString(R.string.app_name)+"&poiname="+hospitalName+"&lat="+lat+"&lon="+lng+"&dev=0";
                activity.startActivity(Intent.getIntent(uri));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else{
            Toast.makeText(activity, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    public static boolean isAppInstalled(Context context, String pkgLabel) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is absent, so the catch is what turns a
            // missing app into false; any other exception also reads as not installed.
            boolean installed = packageManager.getPackageInfo(pkgLabel, PackageManager.GET_GIDS) != null;
            return installed;
        } catch (Exception e) {
            return false;
        }
    }

    public static void navigateTencent(Context activity, String hospitalName, double lat, double lng) {
        // Only the destination coordinates are filled in, and the start fields are left empty. The
        // URL is built before the install check, although only the installed branch uses it.
        String url =  "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=&tocoord="+lat+","+lng+"&policy=1"+
                "&referer="+activity.getResources().getString(R.string.app_name);

        if(isAppInstalled(activity,"com.tencent.map")) {
            try {
                // Uses Intent.parseUri with no flags, where the other two navigate methods call
                // Intent.getIntent.
                activity.startActivity(Intent.parseUri(url, 0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else{
            Toast.makeText(activity, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
}
