/*
 * Holds optional tracking fields for one analytics event. The nested Builder fills a single
 * instance through chained setters, and build() hands back that same instance. Fields left unset
 * stay null, and elementType keeps the static default, which fillExtraData treats as absent.
 */
package com.tormelin.tracking;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TrackExtraData {
    /**
     * Copied from defaultElementType when the instance is created, so it reads -1 unless the
     * static value was changed before construction.
     */
    public int elementType = defaultElementType;
    public String bookId;
    public String chapterId;
    public String clickContent = null;
    public String sensorsData;
    public String extraSensorsData;
    public String type;
    public List<String> values;

    public String currentBookId;

    public String extraInfo;

    public static int defaultElementType = -1;

    public Integer listSort;

    private TrackExtraData() {
    }

    public static class Builder{
        /**
         * Created once per Builder. Every build() returns this same object, so setters called
         * after build() change an instance the caller already holds, and two build() calls share
         * one object.
         */
        TrackExtraData trackExtraData = new TrackExtraData();
        public Builder(){

        }
        static public Builder create(){
            return new Builder();
        }

        public TrackExtraData build(){
            return trackExtraData;
        }

        public Builder setBookId(String bookId){
            trackExtraData.bookId = bookId;
            return this;
        }
        public Builder setChapterId(String chapterId){
            trackExtraData.chapterId = chapterId;
            return this;
        }

        public Builder setClickContent(String clickContent){
            trackExtraData.clickContent = clickContent;
            return this;
        }

        public Builder setCurrentBookId(String currentBookId){
            trackExtraData.currentBookId = currentBookId;
            return this;
        }

        public Builder setElementType(int elementType){
            trackExtraData.elementType = elementType;
            return this;
        }

        public Builder setSensorsData(String sensorsData){
            trackExtraData.sensorsData = sensorsData;
            return this;
        }

        public Builder setExtraSensorsData(String extraSensorsData){
            trackExtraData.extraSensorsData = extraSensorsData;
            return this;
        }

        /**
         * Boxes the int into listSort, which otherwise stays null so callers can tell an unset
         * sort from a sort of 0.
         */
        @NotNull
        public Builder setListSort(int listSort){
            trackExtraData.listSort = listSort;
            return this;
        }

        public Builder setType(String type) {
            trackExtraData.type = type;
            return this;
        }

        public Builder setValues(List<String> values) {
            trackExtraData.values = values;
            return this;
        }
    }
}
