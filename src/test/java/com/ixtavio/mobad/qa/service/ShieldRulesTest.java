package com.ixtavio.mobad.qa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtavio.mobad.qa.service.a.ShieldManager;
import com.ixtavio.mobad.qa.service.a.ShieldProcessor;
import com.ixtavio.mobad.qa.service.strategy.BlockConfigCodec;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;
import com.ixtavio.mobad.shield.strategy.proto.BlockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad shield: which ad kinds are held back, and how a strategy is kept in the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShieldRulesTest {

    @Test
    public void chainShieldsNewUserSplashThenChannelMask() {
        // the channel flag is a bit mask of ad kinds, read once at the first channel check
        ShieldStrategyManager.getInstance().setVersion(AdType.BANNER.getType() | AdType.NATIVE.getType());
        ShieldManager shields = ShieldManager.getInstance();

        // no strategy fetched yet: splash ads are held back for new users, first in the chain
        ShieldManager.ShieldResult splash = shields.check(AdType.SPLASH);
        assertTrue(splash.shielded);
        assertEquals(ShieldProcessor.SHIELD_NEW_USER_TIME, splash.shieldType);

        ShieldManager.ShieldResult banner = shields.check(AdType.BANNER);
        assertTrue(banner.shielded);
        assertEquals(ShieldProcessor.SHIELD_CHANNEL, banner.shieldType);

        ShieldManager.ShieldResult reward = shields.check(AdType.REWARD_VIDEO);
        assertFalse(reward.shielded);
        assertEquals(ShieldProcessor.SHIELD_NONE, reward.shieldType);
        assertFalse(shields.check(null).shielded);
    }

    @Test
    public void cachedConfigDecodesToWhatWasEncoded() {
        BlockConfig config = new BlockConfig.Builder().newUserShield(86_400_000L).firstLoginShield(3_600_000L).build();
        String stored = BlockConfigCodec.encode(config);
        BlockConfig back = BlockConfigCodec.decode(stored);
        assertEquals(Long.valueOf(86_400_000L), back.newUserShield);
        assertEquals(Long.valueOf(3_600_000L), back.firstLoginShield);

        assertEquals("", BlockConfigCodec.encode(null));
        assertNull(BlockConfigCodec.decode(""));
    }
}
