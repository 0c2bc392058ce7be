package gamelib.protocal;

import android.content.Context;

/**
 * Reads the player's stored consent to the privacy terms. Like BinderServiceAccessor, the shared
 * instance reads through the latest context handed to getInstance.
 */
public class SharedInfoService {
    private static final String PREFS_NAME = "protocal_info";
    private static final String KEY_IS_AGREE_PROTOCOL = "is_agree_protocol";

    private static final SharedInfoService instance = new SharedInfoService();
    private static Context mContext;

    public static SharedInfoService getInstance(Context context) {
        mContext = context;
        return instance;
    }

    // 未保存时视为未同意
    public boolean getIsAgreeProtocol() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_IS_AGREE_PROTOCOL, false);
    }
}
