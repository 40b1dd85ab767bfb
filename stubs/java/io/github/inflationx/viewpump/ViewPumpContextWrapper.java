// Stand-in for ViewPump (io.github.inflationx.viewpump): a context whose LayoutInflater creates each
// view (through the activity's AppCompat delegate when there is one) and passes it through the
// ViewPump interceptors and listener.
package io.github.inflationx.viewpump;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ViewPumpContextWrapper extends ContextWrapper {
    private PumpInflater inflater;

    private ViewPumpContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        if (base instanceof ViewPumpContextWrapper) {
            return base;
        }
        return new ViewPumpContextWrapper(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = new PumpInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    private static final class PumpInflater extends LayoutInflater {
        private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

        PumpInflater(LayoutInflater original, Context context) {
            super(original, context);
            if (getFactory2() == null && getFactory() == null) {
                setFactory2(new PumpFactory(this));
            }
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new PumpInflater(this, newContext);
        }

        View create(View parent, String name, Context context, AttributeSet attrs) {
            AppCompatActivity activity = findAppCompat(context);
            if (activity != null) {
                View view = activity.getDelegate().createView(parent, name, context, attrs);
                if (view != null) {
                    return view;
                }
            }
            if (name.indexOf('.') >= 0) {
                return tryCreate(context, name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                View view = tryCreate(context, name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            }
            return null;
        }

        private View tryCreate(Context context, String name, String prefix, AttributeSet attrs) {
            try {
                return createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException | InflateException e) {
                return null;
            }
        }

        private static AppCompatActivity findAppCompat(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof AppCompatActivity) {
                    return (AppCompatActivity) context;
                }
                if (context instanceof Activity) {
                    return null;
                }
                Context base = ((ContextWrapper) context).getBaseContext();
                if (base == context) {
                    return null;
                }
                context = base;
            }
            return null;
        }
    }

    private static final class PumpFactory implements LayoutInflater.Factory2 {
        private final PumpInflater inflater;

        PumpFactory(PumpInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            final ViewPump pump = ViewPump.get();
            if (name.indexOf('.') >= 0 && !pump.customViewInflation) {
                return null;
            }
            InflateRequest request = new InflateRequest(name, context, attrs, parent);
            InflateResult result = new PumpChain(pump, 0, inflater).proceed(request);
            View view = result.view();
            if (view != null && pump.listener != null) {
                pump.listener.onViewInflated(view);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }

    private static final class PumpChain implements Interceptor.Chain {
        private final ViewPump pump;
        private final int index;
        private final PumpInflater inflater;
        private InflateRequest request;

        PumpChain(ViewPump pump, int index, PumpInflater inflater) {
            this.pump = pump;
            this.index = index;
            this.inflater = inflater;
        }

        @Override
        public InflateRequest request() {
            return request;
        }

        @Override
        public InflateResult proceed(InflateRequest request) {
            this.request = request;
            if (index < pump.interceptors.size()) {
                PumpChain next = new PumpChain(pump, index + 1, inflater);
                next.request = request;
                return pump.interceptors.get(index).intercept(next);
            }
            View view = inflater.create(request.parent(), request.name(), request.context(), request.attrs());
            return new InflateResult(view, request.name(), request.context(), request.attrs());
        }
    }
}
