// Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme.framework, not served here): only the call this project makes.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
