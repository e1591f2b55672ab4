/*
 * Holds the FairBid app id and the rewarded placement ids, both set through chained init and
 * rewardedId calls. start then configures FairBid with the game activity and requests an ad for
 * every id. Both setters must run before start, and FyberAd reads the same id list to find a ready
 * ad.
 */
package com.galtetec.fybersdk.init;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.Rewarded;
import com.galtetec.interactivesdk.config.GameConfig;

import java.util.Arrays;
import java.util.List;

public class FyberInit {
    private static FyberInit fyberInit;
    private String appId;
    /**
     * Starts empty, so FyberAd's loop and start both work before rewardedId is called.
     */
    private List<String> rewardedIds = Arrays.asList();

    public static FyberInit getInstance() {
        if (fyberInit == null) {
            fyberInit = new FyberInit();
        }
        return fyberInit;
    }

    public FyberInit init(String appId) {
        this.appId = appId;
        return this;
    }

    public FyberInit rewardedId(String... ids) {
        rewardedIds = Arrays.asList(ids);
        return this;
    }

    List<String> getRewardedIds() {
        return rewardedIds;
    }

    /**
     * 启动 FairBid 并请求激励视频
     */
    public void start() {
        FairBid.configureForAppId(appId).start(GameConfig.getActivity());
        for (String id : rewardedIds) {
            Rewarded.request(id);
        }
    }
}
