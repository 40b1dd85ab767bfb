/*
 * Shows a TopOn splash ad, loaded elsewhere and handed over through the companion's static fields,
 * inside a bare FrameLayout. onCreate attaches a listener that forwards click, show and dismiss
 * events to the slot's listener and to rewardListener, then shows the ad. Both fields must be set
 * before the activity starts, and onDestroy clears them.
 */
package com.tormelin.advertise.toponadvertise.act

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.anythink.core.api.ATAdInfo
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.advertise.toponadvertise.SplashAdListenerAdapter
import com.tormelin.advertise.toponadvertise.SplashAdSlot
import com.tormelin.advertise.toponadvertise.TopOnAdInfoMapper

class TopOnSplashActivity : AppCompatActivity() {
    companion object {
        /**
         * Every callback reads this field, so events that arrive after onDestroy find null and are
         * dropped.
         */
        var adSlot: SplashAdSlot? = null
        var rewardListener: RewardVediolAdvertiseListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        // Close right away when the loaded splash ad is not ready to be shown
        if (adSlot?.getSplashAd()?.isAdReady==false){
            finish()
            return
        }
        // If adSlot or its splash ad is null, the ready check above passes, nothing is attached or
        // shown, and the activity stays open with an empty container.
        adSlot?.getSplashAd()?.setAdListener(object : SplashAdListenerAdapter(){
            override fun onAdClick(atAdInfo: ATAdInfo?) {
                adSlot?.run {
                    (getAdListener() as?NormalAdvertiseListener<*>)?.onADClicked(sdkType,adType,unitId,appId)
                    rewardListener?.onADClicked(sdkType,adType,unitId,appId)
                }

            }

            override fun onAdDismiss(info: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
                // adSlot is cleared only in onDestroy, which runs after finish, so the close
                // callback still reaches rewardListener.
                finish()
                adSlot?.run {
                    rewardListener?.onAdClose(sdkType,adType,unitId,appId)
                }


            }

            override fun onAdShow(info: ATAdInfo?) {
                super.onAdShow(info)
                adSlot?.run {
                    rewardListener?.onAdExposure(sdkType,adType,unitId,appId)
                    // The pay event needs the ad info, so it is skipped when info is null.
                    info?.let {
                        (getAdListener() as?NormalAdvertiseListener<*>)?.onPayEvent(sdkType,adType,unitId,appId,TopOnAdInfoMapper.convert(it))
                    }
                }


            }
        })
        adSlot?.getSplashAd()?.show(this@TopOnSplashActivity,container)
    }

    override fun onDestroy() {
        adSlot?.run {
            // This detaches the listener, so the splash ad no longer calls back into the destroyed
            // activity.
            getSplashAd()?.setAdListener(null)
            setAdListener(null)
        }
        adSlot=null
        rewardListener=null
        super.onDestroy()
    }
}
