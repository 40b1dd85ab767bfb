/*
 * Resources subclass that answers drawable requests from a DrawableRepository first and falls back
 * to the wrapped Resources, passing each resulting drawable to DrawableAdapter when it reports the
 * drawable as scalable. String, text and quantity lookups go to the wrapped Resources and turn any
 * exception into a fallback value instead of throwing, while the pixel dimension lookups answer 0
 * for missing ids.
 */
package com.tormelin.resource.dynamic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.resource.dynamic.auto_size.DrawableAdapter;

public class DrawableResource extends Resources {

    private DrawableRepository repository;
    private Resources baseResources;

    public DrawableResource(Resources res, DrawableRepository repository) {
        // The superclass is built from the wrapped instance's assets, metrics and configuration,
        // so methods left to super resolve against the same packaged resources.
        super(res.getAssets(),res.getDisplayMetrics(),res.getConfiguration());
        baseResources = res;
        this.repository = repository;
    }


    /**
     * Only drawables accepted by DrawableAdapter.isScalableDrawable are handed to adaptDrawable
     * with their resource id; the rest pass through unchanged.
     */
    private void adaptDrawable(int resId,Drawable drawable){
        if(DrawableAdapter.isScalableDrawable(drawable)){
            DrawableAdapter.adaptDrawable(resId,drawable);
        }
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id) throws NotFoundException {
        // This overload asks the repository with a null theme; a null answer means no file on
        // disk, and the wrapped Resources then supply the packaged drawable or throw
        // NotFoundException.
        Drawable drawable = repository.getDrawable(id,null);
        if(null == drawable){
            drawable = baseResources.getDrawable(id);
        }

        adaptDrawable(id,drawable);
        return drawable;
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id, @Nullable Theme theme) throws NotFoundException {
        Drawable drawable = repository.getDrawable(id, theme);
        if (null == drawable) {
            drawable = baseResources.getDrawable(id, theme);
        }

        adaptDrawable(id, drawable);

        return drawable;
    }

    @Nullable
    @Override
    public Drawable getDrawableForDensity(int id, int density, @Nullable Theme theme) {
        // Density-specific requests go to super and skip the repository, so files on disk are not
        // served here; only the adapting step applies.
        Drawable drawable = super.getDrawableForDensity(id, density, theme);
        adaptDrawable(id, drawable);

        return drawable;
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        Drawable drawable = super.getDrawableForDensity(id, density);
        adaptDrawable(id, drawable);

        return drawable;
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        // Unlike the pixel variants below, a missing id still throws NotFoundException here.
        return super.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        try {
            // A missing id answers 0 pixels instead of throwing, so callers reading an absent
            // dimension get a zero size.
            return super.getDimensionPixelOffset(id);
        }catch (NotFoundException e){
            return 0;
        }

    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        try {
            return super.getDimensionPixelSize(id);
        }catch (NotFoundException e){
            return 0;
        }
    }

    @NonNull
    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        try {
            // Any failure, not only a missing id, becomes an empty string, and this overload alone
            // does not print the stack trace.
            return baseResources.getQuantityString(id, quantity, formatArgs);
        } catch (Throwable e) {
            return "";
        }
    }

    @NonNull
    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        try {
            return baseResources.getQuantityString(id, quantity);
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        try {
            return baseResources.getQuantityText(id, quantity);
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        try {
            return baseResources.getString(id, formatArgs);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        try {
            return baseResources.getString(id);
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        try {
            return baseResources.getStringArray(id);
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        try {
            return baseResources.getText(id);
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        try {
            return baseResources.getText(id,def);
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        try {
            return baseResources.getTextArray(id);
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }

}
