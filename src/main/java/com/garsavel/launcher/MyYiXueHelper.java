/*
 * Launches screens in a separate installed app through explicit intents, one method per target
 * screen, and all of them share one pattern. Each builds a VIEW intent with a numeric type, the
 * orgType, an orgCode picked from orgType, the caller's linkId and a flag marking where the call
 * came from, then names the target activity by package and class. The new task flag keeps the
 * launched screens out of this app's back stack. Any failure, such as the app not being installed,
 * is caught, printed and shown to the user as a short toast, so callers never see an exception.
 */
package com.garsavel.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MyYiXueHelper {
    /**
     * Created eagerly when the class loads. The object holds no state, so sharing one instance
     * across threads has nothing to coordinate.
     */
    private final static MyYiXueHelper helper = new MyYiXueHelper();

    public static MyYiXueHelper getInstance() {
        return helper;
    }

    /**
     * Sends type 1 to the language activity. With orgType 1 the code is "JX-SN", with 2 it is
     * "YX-JX", and with any other value no orgCode extra is added.
     */
    public void startChinese(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 1);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.language.LanguageActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws ActivityNotFoundException when the target package or class is absent, and
            // that is turned into the toast below.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends type 6 and the same orgType-to-orgCode mapping to the memory-master activity.
     */
    public void startMemoryMaster(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 6);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.language.NewMemoryMasterActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends type 2 to the target app's home activity rather than a language screen.
     */
    public void startEnglish(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 2);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.HomeActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends type 3 to the combined-memory activity.
     */
    public void startZongheJiYi(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 3);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.language.ZongHeJiyiActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends type 4 and also a fragmentType of 4 to a common landscape activity, which picks its
     * content from that extra.
     */
    public void startMemoryClass(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 4);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentType", 4);
            // putExtras merges the bundle into the extras set above instead of replacing them.
            intent.putExtras(bundle);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.LandscapeCommonActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends type 5 to a web view activity along with a start URL and Can_CACHE set to false.
     */
    public void startFastRead(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 5);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            intent.putExtra("url", "https://reading.example/efficientReading?");
            intent.putExtra("Can_CACHE", false);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.WebViewForJiYiActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same extras as startFastRead, including type 5 and the URL, and changes only the
     * target activity to the settings screen.
     */
    public void startToMySetting(Context context, String linkId, int orgType) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("type", 5);
            intent.putExtra("orgType", orgType);
            if (orgType == 1) {
                intent.putExtra("orgCode", "JX-SN");
            } else if (orgType == 2) {
                intent.putExtra("orgCode", "YX-JX");
            }
            intent.putExtra("linkId", linkId);
            //当前页面来自九年学
            intent.putExtra("isForm_ninestudy", true);
            intent.putExtra("url", "https://reading.example/efficientReading?");
            intent.putExtra("Can_CACHE", false);
            intent.setComponent(new ComponentName("com.caizhi.cloud", "com.caizhi.cloud.ui.activity.MySettingActivity"));
            /*设置成NEW_TASK，其他apk的跳转栈会在自身的task中，而不是跟随着本apk来设置 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败,请检查机器是否装有此应用", Toast.LENGTH_SHORT).show();
        }
    }
}
