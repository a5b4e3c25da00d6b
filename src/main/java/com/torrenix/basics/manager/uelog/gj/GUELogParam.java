/*
 * Holds the fields of one log request. build fills the device-describing fields from DeviceUtils
 * and sets fixed Android and site values, leaving channel, user, event, location, network and time
 * fields for callers to set.
 */
package com.torrenix.basics.manager.uelog.gj;

import android.content.Context;

import com.torrenix.basics.http.model.BaseParam;
import com.torrenix.library.utils.DeviceUtils;

public class GUELogParam extends BaseParam {

  public String channel;

  public String businessId;

  public String userId;

  public String eventId;

  public String os;

  public String os_version;

  public String manufacturer;

  public String model;

  public String siteId;

  public String latitude;

  public String longtitude;

  public String imei;

  public String carrier;

  public String ip;

  public String time;

  public boolean wifi;

  public String platform;

  public String network_type;

  public static GUELogParam build(final Context context) {
    final GUELogParam param = new GUELogParam();
    // With a null context, build returns an empty param instead of calling getImei, which takes
    // the context, so every device field stays null.
    if (context == null) {
      return param;
    }
    param.manufacturer = DeviceUtils.getManufacturer();
    param.model = DeviceUtils.getModel();
    param.os = "Android";
    param.os_version = DeviceUtils.getOsVersion();
    param.siteId = "CSTORE";
    param.platform = "Android";
    param.imei = DeviceUtils.getImei(context);
    return param;
  }
}
