/*
 * Tracks ad-watch cooldowns for two shared instances, read-task pop and bookshelf, each storing
 * its history as a JSON list in MMKV under its own key. Each startCoolDown pushes a ColdInfo that
 * uses either the randomly chosen configured interval or the app-wide freeze time, trims old
 * history and writes a snapshot on a background executor. The constructor restores stored entries
 * off the main thread and applies them on the main handler, then schedules the newest one.
 * scheduleCoolDown tells listeners that a cooldown started and posts one end callback, replacing
 * any earlier one. Times come from SystemClock.elapsedRealtime, which restarts at boot.
 */
package com.tormelin.advertise.app;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tormelin.beandata.CoolConfig;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class AdvertiseColdDownManager {

    private String storageKey;
    private CoolingRule coolingRule;
    /**
     * Ordered oldest to newest; peek returns the most recent cooldown.
     */
    public Stack<ColdInfo> coldInfos=new Stack<>();
    /**
     * Scratch list reused by trimHistory; it is empty between calls.
     */
    List<ColdInfo> expiredInfos=new ArrayList<>();
    private CoolConfig currentConfig;
    List<ColdDownListener> listeners=new ArrayList<>();
    /**
     * Static, so it is shared by every instance.
     */
    static List<AdvertiseColdDownListener> globalListeners=new ArrayList<>();


    public static AdvertiseColdDownManager readTaskPopManager;

    public static AdvertiseColdDownManager bookShelfManager;


    /**
     * 0 means no timestamp has been recorded yet.
     */
    static long lastTimestamp=0;

    /**
     * 该类型的冷却时间，是额外配置的
     */
    public static final int TYPE_CONFIG=1;
    public static final int TYPE_DEFAULT=0;


    /**
     * coldTime is the length in milliseconds, rewardTime is the elapsedRealtime at start, and type
     * is TYPE_CONFIG or TYPE_DEFAULT.
     */
    public static class ColdInfo{
        public long coldTime;
        public long rewardTime;
        public int type;

        @Override
        public String toString() {
            return "ColdInfo{" +
                    "type=" + type +
                    ", coldTime=" + coldTime +
                    ", rewardTime=" + rewardTime +
                    '}';
        }
    }

    public AdvertiseColdDownManager(String storageKey){
        this.storageKey=storageKey;
        // Storage is read on the executor, and the stack is changed only in the runnable posted to
        // the main handler.
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<ColdInfo> stored = loadStoredInfos();
                if(stored!=null){
                    FrameLibConst.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(stored !=null){
                                // Restored entries are inserted below any pushed before loading
                                // finished.
                                coldInfos.addAll(0,stored);
                                scheduleLatest();
                            }
                        }
                    });
                }
            }
        });

    }

    private void persist(){
        // The copy is made on the calling thread so the executor serializes a list that later
        // pushes cannot change.
        final List<ColdInfo> snapshot=new ArrayList<>(coldInfos);
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When MMKV is not ready the write is skipped, with no retry.
                if(SpFactory.mmkvReady){
                    SpFactory.getCommonMmkv().putString(storageKey,JSON.toJSONString(snapshot));
                }

            }
        });
    }


    /**
     * Walks from newest to oldest and stops at the newest TYPE_CONFIG entry or at the 11th entry,
     * dropping everything older. Example: [D,D,C,D,D] stops at C and becomes [C,D,D]. Fifteen
     * default entries stop at index 4 and keep the newest 11.
     */
    private void trimHistory(){
        expiredInfos.clear();
        int configCount=0;
        for(int i=coldInfos.size()-1;i>=0;i--){
            ColdInfo info = coldInfos.get(i);
            configCount++;

            if(info.type==TYPE_CONFIG||configCount>10){
                if(i>0){
                    expiredInfos.addAll(coldInfos.subList(0,i));
                }
                break;
            }
        }


        if(expiredInfos.size()>0){
            // ColdInfo keeps Object.equals, so removeAll matches by identity.
            coldInfos.removeAll(expiredInfos);
        }
        expiredInfos.clear();



    }


    public static  void init(){
        readTaskPopManager=new AdvertiseColdDownManager(READ_TASK_POP_KEY);
        bookShelfManager=new AdvertiseColdDownManager(BOOK_SHELF_KEY);;
    }


    public static void notifyGlobalListeners(){
        for (AdvertiseColdDownListener globalListener : globalListeners) {
            globalListener.onAllColdDown();
        }
    }


    public static void setLastTimestamp(long lastTimestamp) {
        // The first call only records the value; later calls persist both managers whenever the
        // timestamp changes.
        if(AdvertiseColdDownManager.lastTimestamp!=0&&lastTimestamp!= AdvertiseColdDownManager.lastTimestamp){
            if(readTaskPopManager !=null){
                readTaskPopManager.persist();
            }
            AdvertiseColdDownManager bookshelfDownManager=bookShelfManager;
            if(bookshelfDownManager !=null){
                bookshelfDownManager.persist();
            }

        }
        AdvertiseColdDownManager.lastTimestamp = lastTimestamp;
    }

    /**
     * Clears the config when cooling is off or has no entries. Otherwise it keeps the current pick
     * unless force is set, and picks uniformly at random from cfgList.
     */
    private void chooseConfig(boolean force){
        if(coolingRule==null||!coolingRule.isOpenCooling||coolingRule.cfgList==null||coolingRule.cfgList.size()==0){
            currentConfig=null;
            return;
        }
        if(!force&& currentConfig !=null){
            return;
        }
        currentConfig= coolingRule.cfgList.get(new Random().nextInt(coolingRule.cfgList.size()));
    }


    /**
     * The end-of-cooldown runnable currently posted, or null.
     */
    private Runnable pendingTask=null;

    public void cancelPendingTask(){
        if(pendingTask !=null){
            FrameLibConst.mainHandler.removeCallbacks(pendingTask);
            pendingTask =null;
        }
    }

    public long getCurrentRemainingTime() {
        return getRemainingTime(getLatestInfo());
    }


    public long getRemainingTime(ColdInfo info){
        if(info==null){
            return 0;
        }
        long currentTime= SystemClock.elapsedRealtime();

        // Example: coldTime 30000, rewardTime 100000, now 110000 gives a delta of 10000 and 20000
        // ms remaining. A negative delta, such as a timestamp from before a reboot, counts as
        // expired.
        long delta = currentTime - info.rewardTime;
        //过期了
        if(delta<0||delta>=info.coldTime){
            return 0;
        }
        return info.coldTime-delta;
    }

    public ColdInfo getLatestInfo(){
        if(coldInfos.empty()){
            return null;
        }
        return coldInfos.peek();
    }

    public void scheduleLatest(){
        ColdInfo latestInfo = getLatestInfo();
        if(latestInfo==null){
            return;
        }
        long remainingTime=getRemainingTime(latestInfo);
        // 通知冷却期开始
        if(remainingTime>0){
            scheduleCoolDown(latestInfo,remainingTime);
        }
    }


    public void scheduleCoolDown(final ColdInfo info,long remainingTime) {
        if(info==null){
            return;
        }

        // 通知冷却期开始
        for (ColdDownListener listener : listeners) {
            listener.onColdDownStart(info);
        }
        // Keeps at most one end callback pending per manager.
        cancelPendingTask();
        pendingTask =new Runnable() {
            @Override
            public void run() {
                for (ColdDownListener listener : listeners) {
                    listener.onColdDownEnd(info);
                }
            }
        };
        FrameLibConst.mainHandler.postDelayed(pendingTask,remainingTime);
    }

    public void startCoolDown(){
        int curStackSize=coldInfos.size();
        boolean isCool=false;
        if(currentConfig!=null){
            boolean expire=false;
            // Checks the watchNum-1 newest entries. If one is missing or TYPE_CONFIG, the
            // configured cooldown does not apply yet. Example: with watchNum 3, [C,D,D] is cool
            // but [C,D] is not. With watchNum 1 the loop never runs, so every watch is cool.
            for(int i = 0; i< currentConfig.watchNum -1; i++){
                int index=curStackSize-1-i;
                if(index<0||coldInfos.get(index).type==TYPE_CONFIG){
                    expire=true;
                    break;
                }
            }

            if(!expire){
                isCool=true;
            }
        }



        ColdInfo info = new ColdInfo();

        if(isCool){
            // interval is in seconds.
            info.coldTime= currentConfig.interval * 1000L;
        }else{
            info.coldTime=AppParameterManager.getInstance().getAppParams().watchAdFreezeTime*1000L;
        }

        info.rewardTime= SystemClock.elapsedRealtime();
        // The type is recorded so later calls can find the boundary of the last configured
        // cooldown.
        info.type=isCool?TYPE_CONFIG:TYPE_DEFAULT;
        coldInfos.push(info);
        trimHistory();
        if(isCool){
            // Each configured cooldown picks a fresh random config for the next one.
            chooseConfig(true);
        }

        // This only stores the entry and does not notify listeners or post the end task;
        // scheduleLatest or scheduleCoolDown does that.
        final List<ColdInfo> snapshot=new ArrayList<>(coldInfos);
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(SpFactory.mmkvReady){
                    SpFactory.getCommonMmkv().putString(storageKey,JSON.toJSONString(snapshot));
                }

            }
        });




    }


    List<ColdInfo> loadStoredInfos(){
        String infoConfig="";
        if(SpFactory.mmkvReady){
            // The key is left as an empty string when MMKV is not ready.
            infoConfig=SpFactory.getCommonMmkv().getString(storageKey,"");;
        }

        List<ColdInfo> infos=null;
        try{
            infos=JSON.parseArray(infoConfig,ColdInfo.class);
        }catch(JSONException e){
            e.printStackTrace();
            // On malformed JSON null is returned, so the constructor restores nothing.
            infos=null;
        }
        return infos;
    }


    public void setCoolingRule(CoolingRule info) {
        coolingRule = info;
        // Keeps the current choice unless the new rule disables cooling or has no configs.
        chooseConfig(false);

    }

    public static void addGlobalListener(AdvertiseColdDownListener listener) {
        globalListeners.add(listener);
    }

    public static void removeGlobalListener(AdvertiseColdDownListener listener) {
        globalListeners.remove(listener);
    }


    public interface AdvertiseColdDownListener {
        void onAllColdDown();
    }


    public static final String READ_TASK_POP_KEY="READ_TASK_POP_AD";
    public static final String BOOK_SHELF_KEY="BOOK_SHELF_AD";






    public interface ColdDownListener {
        void onColdDownStart(ColdInfo info);
        void onColdDownEnd(ColdInfo info);
    }


    public void addListener(ColdDownListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ColdDownListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

}
