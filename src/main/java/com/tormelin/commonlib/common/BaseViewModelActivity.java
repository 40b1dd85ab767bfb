package com.tormelin.commonlib.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An activity whose layout (getLayoutId) is bound to a view-binding class VB: onCreate inflates the
 * layout, binds it, then calls initView and initData.
 */
public abstract class BaseViewModelActivity<VB extends ViewBinding> extends BaseActivity {

    protected VB binding;

    public abstract int getLayoutId();

    public abstract void initView();

    protected void initData() {
    }

    /** Subclasses that inflate on the main thread return false; the layout is inflated in onCreate either way. */
    protected boolean useAsyncInflate() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(root);
        binding = bindView(root);
        initView();
        initData();
    }

    /** Binds the inflated layout; by default through the static bind(View) of VB. */
    protected VB bindView(View root) {
        return bindByType(getClass(), root);
    }

    /** Finds the ViewBinding type argument in the class hierarchy of owner and calls its bind(View). */
    @SuppressWarnings("unchecked")
    public static <B extends ViewBinding> B bindByType(Class<?> owner, View root) {
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument == ViewBinding.class) {
                    // the page binds its views itself
                    return null;
                }
                if (argument instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        Method bind = ((Class<?>) argument).getMethod("bind", View.class);
                        return (B) bind.invoke(null, root);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot bind " + argument, e);
                    }
                }
            }
        }
        return null;
    }
}
