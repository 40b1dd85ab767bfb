/*
 * Room type converters that store BonusLink and VipData as fastjson strings and Date as epoch
 * milliseconds, each with a matching reader. The writers never throw: a serialization error is
 * logged and "{}" is stored in place of the value, while the readers return null on any parse
 * failure.
 */
package data.converter;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.user.VipData;
import com.tormelin.commonlib.utils.LogUtils;

import java.util.Date;

/**
 * 数据库类型转换
 */
public class JsonTypeConverters
{
    @TypeConverter
    public static String bonusLinkToJson(UserInfoData.BonusLink bonusLink)
    {
        try
        {
            return JSON.toJSONString(bonusLink);
        }
        catch (Exception e)
        {
            LogUtils.logError(e);
            return "{}";
        }
    }

    @TypeConverter
    public static String vipDataToJson(VipData vipData)
    {
        try
        {
            return JSON.toJSONString(vipData);
        }
        catch (Exception e)
        {
            LogUtils.logError(e);
            return "{}";
        }
    }

    @TypeConverter
    public static Long dateToLong(Date date) {
        // Null maps to null in both directions, so a missing date is stored as a null column
        // rather than as 0, and read back as null.
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date longToDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static VipData jsonToVipData(String json)
    {
        try
        {
            return JSON.parseObject(json, VipData.class);
        }
        catch (Throwable e)
        {
            // Unlike the writers, parse errors here are swallowed without any logging.
            return null;
        }
    }

    @TypeConverter
    public static UserInfoData.BonusLink jsonToBonusLink(String json)
    {
        try
        {
            return JSON.parseObject(json, UserInfoData.BonusLink.class);
        }
        catch (Throwable e)
        {
            return null;
        }
    }
}
