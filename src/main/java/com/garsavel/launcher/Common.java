/*
 * Holds mutable static values shared across the app: item sizes, an API host and endpoint, flags
 * for drag editing and animation state, and a helper that reads the saved token.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.content.SharedPreferences;

public class Common {
    public static int Height = 0;//*每一项的高度*//*
	public static int Width = 0;//*每一项的宽度*//*
   public static String HOST="https://api.example";

 /**
  * Built from HOST when the class is initialized, so a later change to HOST does not change this
  * URL.
  */
 public static String TIKU_GET_KNOWLEDGE_LIST=HOST+"/api/jxwtiku/knowledge/list";
    /**
     * 用于标志是否进入编辑状态
     */
    public static boolean isDrag =false;

    /**
     * 用于标志动画是否执行完毕
     */
    public static boolean isAnimaEnd =true;


    public static boolean showTitle;

	public static final int MORE =  99999;

    /**
     * Returns "" when no token is saved. It reads the same "preference" file and "token" key that
     * register clears.
     */
    public static  String readToken(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("preference",
                Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

}
