/*
 * Picks a parser for a response bean class by loading, through reflection, a class in the elements
 * package named after the bean's simple name plus "_Parser". Both create methods check a static
 * cache first. On a miss they call initParserForClass, which makes one parser instance, wraps it
 * as both a single and an array parser, and stores both under the bean class, so resolving either
 * form fills the other cache too. A bean with no matching parser class ends in a RuntimeException.
 */
package com.tormelin.content.response.parser;

import com.tormelin.commonlib.utils.Log;

import java.util.Map;

public class ProtocolParserFactory {

    private final static String PARSER_APPENDIX = "_Parser";
    private final static String PARSER_CLASS_PREFIX = "com.tormelin.content.response.parser.elements.";

    static Map<Class, ProtocolParser> parserMap = new CountLinkHashMap<>();

    static Map<Class, ProtocolArrayParser> arrayParserMap = new CountLinkHashMap<>();

    /**
     * On a miss the lookup is repeated after initParserForClass, which writes only into parserMap
     * and arrayParserMap, so the second get finds the entry when one of those two maps is passed
     * in.
     */
    public static synchronized  <T> ProtocolArrayParser<T> getArrayData(Map<Class, ProtocolArrayParser> map, Class<T> clazz) {
        ProtocolArrayParser protocolArrayParser = map.get(clazz);

        if (protocolArrayParser == null) {
            initParserForClass(clazz);
            return map.get(clazz);
        }

        return protocolArrayParser;
    }

    public static <T> ProtocolParser<T> getSingleData(Map<Class, ProtocolParser> map, Class<T> clazz) {
        ProtocolParser protocolParser = map.get(clazz);

        if (protocolParser == null) {
            initParserForClass(clazz);
            return map.get(clazz);
        }

        return protocolParser;
    }

    private static synchronized  <T> void initParserForClass(Class<T> clazz) {

        // Parser class name comes from the simple name only, e.g. Response_3708.CardInfo gives
        // "com.tormelin.content.response.parser.elements.CardInfo_Parser", so nested classes with
        // the same simple name share one parser.
        String parserClsName = PARSER_CLASS_PREFIX + clazz.getSimpleName() + PARSER_APPENDIX;

        try {
            // The parser class needs an accessible no-argument constructor; an instantiation or
            // access failure is logged and leaves both maps unchanged.
            ProtocolParser parser = (ProtocolParser) Class.forName(parserClsName).newInstance();

            ProtocolArrayParser arrayParser = new ProtocolArrayParser(parser);
            ProtocolSingleParser singleParser = new ProtocolSingleParser(parser);

            parserMap.put(clazz, singleParser);
            arrayParserMap.put(clazz, arrayParser);

        } catch (ClassNotFoundException e) {
            Log.logException(e);
        } catch (InstantiationException e) {
            Log.logException(e);
        } catch (IllegalAccessException e) {
            Log.logException(e);
        }

        // Reached after any caught failure, since then no entry was stored; the message carries
        // the full parser class name that was tried.
        if(parserMap.get(clazz) == null) {
            throw new RuntimeException("缺少协议解析类:" + parserClsName);
        }
    }

    public static <T> ProtocolArrayParser<T> createArrayParser(Class<T> clazz) {
        return getArrayData(arrayParserMap, clazz);
    }

    public static <T> ProtocolParser<T> createParser(Class<T> clazz) {
        return getSingleData(parserMap, clazz);
    }
}
