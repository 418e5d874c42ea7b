package com.obrevex.h5.local;

import android.webkit.JavascriptInterface;

import com.obrevex.commonlib.utils.DebugUtils;
import com.obrevex.speedlib.api.AiShouYou;

public class AiShouYouHolder {

    @JavascriptInterface
    public float getAiShouYou5Speed() {
        DebugUtils.log("AiShouYouHolder","getAiShouYou5Speed = "+AiShouYou.mSpeed);
        return AiShouYou.mSpeed;
    }

    @JavascriptInterface
    public void callAiShouYou5Holder(){
        DebugUtils.log("AiShouYouHolder","callAiShouYou5Holder = ");
    }

}
