/*
 * Describes BaseData parameterized by type arguments the caller supplies, so parsers that read
 * generic types by reflection can be given a full response type; of(UserInfoData.class) stands for
 * BaseData<UserInfoData>.
 */
package com.tormelin.commonlib.net;

import com.tormelin.beandata.base.BaseData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class RemoteDateParameterizedType implements ParameterizedType {
    private Type[] typeArguments;

    private RemoteDateParameterizedType(Type... tClasses) {
        for (int i = 0; i < tClasses.length; i++) {
        }

        typeArguments = tClasses;
    }

    public static RemoteDateParameterizedType of(Type... tClasses) {
        return new RemoteDateParameterizedType(tClasses);
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getOwnerType() {
        // Null reports that there is no owner type, as for a top-level class.
        return null;
    }

    @Override
    public Type getRawType() {
        return BaseData.class;
    }
}
