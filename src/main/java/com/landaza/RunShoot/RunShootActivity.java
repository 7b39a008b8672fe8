/*
 * Main cocos2d-x activity of the game. On creation it hands itself to RsHelper and AutoBilling and
 * starts the analytics, push and payment SDKs. It also forwards resume and pause to the two
 * analytics agents.
 */
package com.landaza.RunShoot;

import android.content.Context;
import android.os.Bundle;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.peltevan.game.autobilling.AutoBilling;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RunShootActivity extends Cocos2dxActivity {
	
	private static Context sContext= null;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        sContext = this;
        
        // Must run before the game calls into RsHelper, whose static methods read this Context.
        RsHelper.setContext(this);
        
        AutoBilling.onCreate(this);
        
        
		UMGameAgent.init(this);
		UMGameAgent.updateOnlineConfig(this);
        
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		
	    // Payment is initialised last, after the billing, analytics and push setup above.
	    EgamePay.init(this);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
		EgameAgent.onResume(this);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		EgameAgent.onPause(this);
	}


}
