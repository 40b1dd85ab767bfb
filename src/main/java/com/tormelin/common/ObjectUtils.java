/*
 * Copies every public field, inherited ones included, from one object to another by reflection; a
 * field that cannot be set is logged and skipped.
 */
package com.tormelin.common;

import com.tormelin.commonlib.utils.Log;

import java.lang.reflect.Field;

public class ObjectUtils
{
    public static <T> void copyFields(T from, T to)
    {
        Field[] fields = from.getClass().getFields();
        for (Field field : fields)
        {
            try
            {
                field.set(to, field.get(from));
            }
            catch (Throwable e)
            {
                Log.logThrowable(e);
            }
        }
    }
}
