package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.drawable.DrawablePulloverFactory;

/**
 * A list row that finds its views by id (kept once found) and sets their texts, images, sizes
 * and listeners.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (V) view;
    }

    public <V extends View> V findView(int id) {
        return getView(id);
    }

    /** The view whose id resource is named name, null when there is none. */
    public <V extends View> V findViewByName(String name) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : getView(id);
    }

    public void setText(int id, CharSequence text) {
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setTag(int id, int key, Object tag) {
        View view = getView(id);
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = getView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setBackgroundResource(int id, int resId) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void setLayoutParams(int id, ViewGroup.LayoutParams params) {
        View view = getView(id);
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    public void setSize(int id, int width, int height) {
        View view = getView(id);
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Loads the image of url into the ImageView, showing placeholder until then. */
    public void loadImage(int id, int placeholder, String url) {
        View view = getView(id);
        if (view instanceof ImageView) {
            DrawablePulloverFactory.getInstance().pullForImageView(url, placeholder, (ImageView) view);
        }
    }

    public void setImageUrlWithPlaceholder(int id, int placeholder, String url) {
        loadImage(id, placeholder, url);
    }

    public void setImageUrl(int id, String url) {
        View view = getView(id);
        if (view instanceof ImageView) {
            DrawablePulloverFactory.getInstance().pullForImageView(url, (ImageView) view);
        }
    }
}
