/*
 * Starts one native ad request per Admob or Facebook slot and hands at most one ad to the
 * listener, chosen by slot order rather than arrival order. Per-slot callback objects mark their
 * slot done, put loaded ads into adCache, and call deliverCachedAd or onLoadFailed. The first
 * delivery sets adDelivered and destroys the cached Facebook ads that were not chosen; after that,
 * newly loaded ads are destroyed on arrival and failures no longer trigger delivery. loadAds must
 * run before any callback, since delivery and failure counting read the slot list.
 */
package com.evrarel.apptimepro.modul.ads;

import android.content.Context;

import com.evrarel.apptimepro.util.LogUtil;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdLoader {
    private ArrayList<AdSlot> slots;   // 总的广告源
    private Context context;

    // 已经得到的广告回调
    AdEventListener listener;
    // 得到的广告
    final HashMap<String, Object> adCache = new HashMap<>();
    // 已经回调
    AtomicBoolean adDelivered = new AtomicBoolean(false);

    // 加载失败的次数
    private int failureCount = 0;

    /**
     * 广告数据加载器。
     * <p/>
     *
     * @param listener 加载监听器，广告得到时触发回调
     */
    public NativeAdLoader(Context context, AdEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void loadFacebookAd(AdSlot slot) {

        final NativeAd nativeAd = new NativeAd(context, slot.placementId);
        nativeAd.setAdListener(new FacebookNativeListener(this, slot, nativeAd));
        try {
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (Throwable thr) {
            LogUtil.log("NativeAdLoader",thr.getMessage());
        }
    }

    private void loadFacebookBannerAd(AdSlot slot) {
        final NativeBannerAd nativeAd = new NativeBannerAd(context, slot.placementId);
        nativeAd.setAdListener(new FacebookBannerListener(this, slot, nativeAd));
        try {
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (Throwable thr) {
            LogUtil.log("NativeAdLoader",thr.getMessage());
        }
    }

    /**
     * adType 0 goes to Admob and 1 to Facebook, with style 1 choosing the banner format; other
     * types start no request.
     */
    public void loadAds(ArrayList<AdSlot> slots) {

        this.slots = slots;
        for (AdSlot slot : slots) {
            int adType = slot.adType;
            if (adType == 0) {
                loadAdmobAd(slot);

            } else if (adType == 1) {
                if (slot.style == 1) {
                    loadFacebookBannerAd(slot);
                } else {
                    loadFacebookAd(slot);
                }
            }
        }
    }

    // 检查可用的广告并发放
    final void deliverCachedAd() {

        // Walks the slots in priority order and delivers the first cached ad, but only if every
        // slot before it has finished loading.
        for (int i = 0; i < slots.size(); i++) {
            AdSlot slot = slots.get(i);
            // E.g. slots [A loading, B loaded]: the pass stops at A; once A fails, onLoadFailed
            // reruns it, A has no cache entry and is skipped, and B is delivered.
            if (slot.loading) break;            // 等待排在自己前的广告
            // The cache is keyed by placement id, so slots that share an id share one entry.
            Object ad = adCache.get(slot.placementId);
            if (ad == null) continue;            // 没有
            if (ad instanceof NativeBannerAd) {
                adDelivered.set(true);                      // 回调已经完成
                adCache.remove(slot.placementId);           // 从缓存清除
                listener.onFacebookBannerAdLoaded((NativeBannerAd) ad);            // 执行回调
                destroyCachedAds();            // 销毁所有不用的
                break;
            }

            if (ad instanceof NativeAd) {
                adDelivered.set(true);                      // 回调已经完成
                adCache.remove(slot.placementId);           // 从缓存清除
                listener.onFacebookAdLoaded((NativeAd) ad);            // 执行回调
                destroyCachedAds();            // 销毁所有不用的
                break;
            }

            if (ad instanceof UnifiedNativeAd) {
                adDelivered.set(true);                      // 回调已经完成
                adCache.remove(slot.placementId);           // 从缓存清除
                listener.onAdmobAdLoaded((UnifiedNativeAd) ad);            // 执行回调
                destroyCachedAds();            // 销毁所有不用的
                break;
            }

        }
    }

    /**
     * Builds a unified native request whose loaded ad and lifecycle events go to the two per-slot
     * Admob listeners; exceptions from building or loading are swallowed.
     */
    private void loadAdmobAd(AdSlot slot) {
        try {
            NativeAdOptions options = new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(1)
                    .build();
            new AdLoader.Builder(context, slot.placementId)
                    .forUnifiedNativeAd(new AdmobLoadedListener(this, slot) )
                    .withAdListener(new AdmobListener(this, slot))
                    .withNativeAdOptions(options)
                    .build().loadAd(new AdRequest.Builder().build());
        }catch (Throwable ignored){
        }
    }

    /**
     * 广告加载失败回调
     */
    void onLoadFailed(String errorMsg){
        // With 3 slots all failing, the third failure brings the count to 3 and reports that
        // slot's message; if any slot loaded, the count stays below the slot total.
        failureCount ++;
        if(failureCount == slots.size()) listener.onAdLoadFailed( errorMsg );        // 广告加载完毕但是没有广告，执行回调
        if(!adDelivered.get()) deliverCachedAd();              // 可能其他正在等待前面失败的广告
    }

    // 销毁所有缓存中用不到的Ad
    private void destroyCachedAds() {
        try {
            // Only Facebook native and banner ads are destroyed here, and then the map is emptied.
            for (Object ad : adCache.values()) {
                if (ad instanceof NativeAd) {
                    ((NativeAd) ad).destroy();
                } else if (ad instanceof NativeBannerAd) {
                    ((NativeBannerAd) ad).destroy();
                }

            }
            adCache.clear();
        }catch (Exception e){
            LogUtil.logException(e);
        }

    }
}
