package com.tormelin.commonlib.ndaction;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.Map;

/**
 * Base of the app's ndaction handlers (registered in raw/nd_action). A handler overrides
 * shouldUrlLoading for the parsed link, as Entity or as ActionEntity.
 */
public abstract class NdActionUtils extends NdAction {

    @Override
    protected int shouldUrlLoading(WebView view, Entity entity, NdActionHandler callBack) {
        return shouldUrlLoading(view, ActionEntity.of(entity), callBack);
    }

    protected int shouldUrlLoading(WebView view, ActionEntity entity, NdActionHandler callBack) {
        return ACTION_RESULT_FAIL;
    }

    /**
     * A parsed ndaction link, as NdAction.Entity; the names below are the ones callers use.
     */
    public static class ActionEntity extends Entity {
        ActionEntity(Entity parsed) {
            super(parsed.getOriginalUrl());
            setAction(parsed.getAction());
            setUrl(parsed.getUrl());
            Bundle args = parsed.getArgs();
            if (args != null) {
                setArgs(args);
            }
            for (Map.Entry<String, String> e : parsed.getParams().entrySet()) {
                putParam(e.getKey(), e.getValue());
            }
        }

        static ActionEntity of(Entity entity) {
            if (entity == null || entity instanceof ActionEntity) {
                return (ActionEntity) entity;
            }
            return new ActionEntity(entity);
        }

        public static ActionEntity parse(String url) {
            return of(Entity.parse(url));
        }
    }

    public static class ActionData extends ActionEntity {
        ActionData(Entity parsed) {
            super(parsed);
        }

        public static ActionData parse(String url) {
            Entity entity = Entity.parse(url);
            return entity == null ? null : new ActionData(entity);
        }
    }

    public static class NdActionData extends ActionEntity {
        NdActionData(Entity parsed) {
            super(parsed);
        }

        public static NdActionData parse(String url) {
            Entity entity = Entity.parse(url);
            return entity == null ? null : new NdActionData(entity);
        }
    }

    public static class NdAction extends ActionEntity {
        NdAction(Entity parsed) {
            super(parsed);
        }

        public static NdAction parse(String url) {
            Entity entity = Entity.parse(url);
            return entity == null ? null : new NdAction(entity);
        }
    }
}
