package gamelib.protocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class ProtocalApi {
    private static final String Tag="ProtocalApi";
    /**
     * Formatted in place by showProtocalDialog. After the first call the placeholder is gone, so
     * later calls keep the first name.
     */
    private static String msg = "《%s》是一款免费单机游戏。点击确定接受我们的条款和隐私保护政策。";


    public static int getIdResourceId(Context activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    public static int getLayoutResourceId(Context activity, String name) {
        return activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
    }

    public static int getStyleResourceId(Context activity, String name) {
        return activity.getResources().getIdentifier(name, "style", activity.getPackageName());
    }

    /**
     * Adding 0.5 rounds to nearest; e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context mActivity, float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }
    /**
     * With a null context or no window service, the metrics keep their defaults, so width and
     * height are zero.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (context != null) {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }

        return displayMetrics;
    }
    /**
     * Not cancelable, so it closes only through a button. "隐私政策" reopens this dialog and then
     * starts ProtocalActivity, so the prompt is back when the policy page closes. Only "确定" runs
     * okListener.
     */
    public static void showProtocalDialog(final Activity activity, final DialogInterface.OnClickListener okListener) {
        Log.e(Tag,"showProtocalDialog ");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        msg = String.format(msg,getApplicationName(activity));
        builder.setMessage(msg).setPositiveButton("隐私政策", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProtocalDialog(activity, okListener);
                Intent intent = new Intent(activity, ProtocalActivity.class);
                activity.startActivity(intent);
            }
        }).setCancelable(false).setNegativeButton("确定", okListener).show();
    }

    /**
     * Reads the stored consent flag; showProtocalDialog does not change it.
     */
    public static boolean getIsAgreeProtocol(Context context)
    {
        return SharedInfoService.getInstance(context).getIsAgreeProtocol();
    }

    /**
     * @Description 获取AppName
     */
    public static String getApplicationName(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }
}
