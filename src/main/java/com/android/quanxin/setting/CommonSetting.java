/*
 * Keeps common settings in one preference file, chosen by the constructor's path, through
 * SharePreferenceUtil. Station and UserAccount objects are stored as fastjson strings under fixed
 * keys and parsed back on read. The message count is stored as raw JSON text, and the data version
 * and ID count as numbers. Each getter reads through the helper on every call; no value is cached
 * in this object's fields.
 */
package com.android.quanxin.setting;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.quanxin.model.Station;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.util.SharePreferenceUtil;

public class CommonSetting extends BaseSetting
{
    private static final String SETTING_STATION_INFO = "SETTING_STATION_INFO";
    private static final String SETTING_USER_INFO = "SETTING_USER_INFO";
    private static final String MESSAGE_COUNT = "MESSAGE_COUNT";
    private static final String APP_DATA_VERSION = "APP_DATA_VERSION";
    
    private static final String SETTING_ID_COUNT = "SETTING_ID_COUNT";
    
    public long             mUserServerAddressVersion;

    public boolean             mIsFetchComplete;

    String                     mUserSettingFilePath;
    SharePreferenceUtil        mSharePreferenceUtil;

    public void setStation(Station station) {
        String str = JSON.toJSONString(station);
        mSharePreferenceUtil.writeStringValue(SETTING_STATION_INFO, str);
    }

    /**
     * Returns null when nothing is stored under the key or the stored string is empty; otherwise
     * fastjson rebuilds a Station from the JSON written by setStation.
     */
    public Station getStation() {
        Station station = null;
        String str = mSharePreferenceUtil.getStringValue(
                SETTING_STATION_INFO, null);
        if (!TextUtils.isEmpty(str)) {
            station = JSON.parseObject(str, Station.class);
        }
        return station;
    }
    
    public void setUserAccount(UserAccount account) {
        String str = JSON.toJSONString(account);
        mSharePreferenceUtil.writeStringValue(SETTING_USER_INFO, str);
    }

    /**
     * Same rule as getStation: null when the key is absent or empty, otherwise the stored JSON
     * parsed into a UserAccount.
     */
    public UserAccount getUserAccount() {
        UserAccount account = null;
        String str = mSharePreferenceUtil.getStringValue(
                SETTING_USER_INFO, null);
        if (!TextUtils.isEmpty(str)) {
            account = JSON.parseObject(str, UserAccount.class);
        }
        return account;
    }
    
    public void setMessageCountJsonString(String str) {
        mSharePreferenceUtil.writeStringValue(MESSAGE_COUNT, str);
    }
    
    public String getMessageCountJsonString() {
        return mSharePreferenceUtil.getStringValue(MESSAGE_COUNT, null);
    }
    
    /**
     * Defaults to 0 when no version has been written yet.
     */
    public long getDataVersion() {
        return mSharePreferenceUtil.getLongValue(APP_DATA_VERSION, 0l);
    }
    
    public void setDataVersion(long version) {
        mSharePreferenceUtil.writeLongValue(APP_DATA_VERSION, version);
    }
    
    /**
     * Defaults to 0 before the first setIDCount.
     */
    public int getIDCount() {
        return mSharePreferenceUtil.getIntValue(SETTING_ID_COUNT, 0);
    }
    
    public void setIDCount(int value) {
        mSharePreferenceUtil.writeIntValue(SETTING_ID_COUNT, value);
    }

    public CommonSetting(Context context, String userSettingFilePath) {
        mUserSettingFilePath = userSettingFilePath;
        // The helper is assigned before loadData is called, so any load step can read through it.
        mSharePreferenceUtil = new SharePreferenceUtil(context,
                mUserSettingFilePath);

        loadData();
    }
    
    /**
     * Delegates to the helper bound to mUserSettingFilePath.
     */
    public void clear() {
        mSharePreferenceUtil.clear();
    }

    @Override
    public void saveData() {
    }

    @Override
    public void loadData() {
    }

}
