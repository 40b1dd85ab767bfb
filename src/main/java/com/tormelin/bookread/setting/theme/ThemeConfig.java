/*
 * Builds, once per process, a table of reader themes from the bundled skin_config XML resource and
 * serves lookups by theme code. The first getInstance call runs the constructor, which parses each
 * item element into a ThemeData and stores it under its code. After that, getTheme, getThemeList
 * and resolveThemeCode only read the table, and each treats an empty table as having no themes.
 */
package com.tormelin.bookread.setting.theme;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.DomUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ThemeConfig {
    private static final String ITEM_TAG = "item";
    private static final String TYPE_TAG = "type";
    private static final String CODE_TAG = "code";
    private static final String TITLE_TAG = "title";
    private static final String ICON_TAG = "icon";
    private static final String PREVIEW_TAG = "preview";
    private static final String DATA_TAG = "data";
    private static final String DESCRIPTION_TAG = "description";

    /**
     * Keeps themes in the order their items appear in the file; an item that repeats an earlier
     * code replaces that entry's data but keeps the earlier position.
     */
    private LinkedHashMap<String, ThemeData> themeMap;
    private static ThemeConfig instance = null;

    private ThemeConfig() {
        this.themeMap = new LinkedHashMap();
        this.loadThemes();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot both parse the resource and
     * create two instances.
     */
    public static synchronized ThemeConfig getInstance() {
        if(instance == null) {
            instance = new ThemeConfig();
        }

        return instance;
    }

    private void loadThemes() {
        // If parsing yields no document, or the root has no item elements, the table stays empty
        // and every lookup below takes its empty branch.
        Document document = DomUtils.parseStream(BookReadConst.getContext().getResources().openRawResource(R.raw.skin_config));
        if (document != null) {
            List<Element> elements = DomUtils.selectElements(document.getDocumentElement(), ITEM_TAG);
            if (elements != null && !elements.isEmpty()) {
                Iterator<Element> iterator = elements.iterator();
                while (iterator.hasNext()) {
                    Element element = iterator.next();
                    if (element != null) {
                        ThemeData theme = new ThemeData();
                        theme.type = ThemeType.toThemeType(DomUtils.selectText(element, TYPE_TAG));
                        theme.code = DomUtils.selectText(element, CODE_TAG);
                        theme.title = DomUtils.selectText(element, TITLE_TAG);
                        theme.icon = DomUtils.selectText(element, ICON_TAG);
                        theme.preview = DomUtils.selectText(element, PREVIEW_TAG);
                        theme.matrixData = DomUtils.selectText(element, DATA_TAG);
                        theme.description = DomUtils.selectText(element, DESCRIPTION_TAG);
                        this.themeMap.put(theme.code, theme);
                    }
                }
            }
        }

    }

    public ThemeData getTheme(String code) {
        // Returns null both for an unknown code and when no themes were loaded, so a null result
        // does not tell the two apart.
        return !this.isEmpty() ? (ThemeData)this.themeMap.get(code) : null;
    }

    public ArrayList<ThemeData> getThemeList() {
        // Each call returns a fresh list in file order, or null when empty; adding to or removing
        // from that list leaves the table unchanged.
        return this.isEmpty() ? null : new ArrayList(this.themeMap.values());
    }

    public boolean isEmpty() {
        return this.themeMap == null || this.themeMap.isEmpty();
    }

    public String resolveThemeCode(String code) {
        // Maps a saved code to one that exists. For example, an absent code such as "night"
        // returns "default", and so does any code when the table is empty.
        return this.isEmpty() ? "default" : (this.themeMap.containsKey(code) ? code : "default");
    }
}
