/*
 * Wraps one DrawableRepositoryImpl built from the given Resources and directory, and shares it
 * with every context wrapper and DrawableResource it creates, so reload() refreshes what all of
 * them serve.
 */
package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.res.Resources;

public class CDDrawableResource implements CDResource{
    DrawableRepository repository;
    public CDDrawableResource(Resources err,String path){
        repository = new DrawableRepositoryImpl(err,path);
    }
    @Override
    public void reload() {
        repository.reload();
    }

    @Override
    public Context wrapContext(Context context) {
        return new ReDrawableContextWrapper(context,repository);
    }

    @Override
    public Resources wrapResources(Resources err) {
        return new DrawableResource(err,repository);
    }
}
