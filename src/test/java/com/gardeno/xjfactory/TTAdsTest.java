/*
 * Drives the TT banner, interstitial, native video and reward video managers the way the game
 * script calls them after Game.start, and checks TTDislikeDialog on its own. Results are read from
 * the activity's containers, from the scripts recorded by Cocos2dxJavascriptJavaBridge, and from
 * toasts. A failure is queued with TTAdNative.failNextLoad before the load it should hit. One test
 * uses reflection to reach the reward manager's static rewardVideoAd and that ad's listener, so
 * that it can replay a reward verify result by hand.
 */
package com.gardeno.xjfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gardeno.xjfactory.ttapi.NativeVideoAdManager;
import com.gardeno.xjfactory.ttapi.RewardVideoAdManager;
import com.gardeno.xjfactory.ttapi.TTBannerAd;
import com.gardeno.xjfactory.ttapi.TTDislikeDialog;
import com.gardeno.xjfactory.ttapi.TTInteractionAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Pangle (TT) ad classes, called as the game script calls them once AppActivity runs. */
@RunWith(RobolectricTestRunner.class)
public class TTAdsTest {

    @Test
    public void bannerRendersIntoItsContainerAndADislikePickClosesIt() {
        AppActivity activity = Game.start();
        TTBannerAd.loadBannerAd("tt-banner");
        Game.idle();
        RelativeLayout container = activity.findViewById(R.id.tt_banner_container);
        assertNotNull(Game.text(container, "AD"));
        // A second load while the banner is showing replaces it rather than stacking another view,
        // so the container still holds a single child.
        TTBannerAd.loadBannerAd("tt-banner");
        Game.idle();
        assertEquals(1, container.getChildCount());

        // A click on close stands for a dislike pick. Afterwards the container is both hidden and
        // emptied.
        Game.text(container, "close").performClick();
        Game.idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        // A failed banner load is reported only by toast, with code and message in the form load
        // error : <code>, <message>.
        TTAdNative.failNextLoad(40001, "no fill");
        TTBannerAd.loadBannerAd("tt-banner");
        Game.idle();
        assertEquals("load error : 40001, no fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialShowsOverTheGameAfterRenderAndCloses() {
        AppActivity activity = Game.start();
        TTInteractionAd.loadInteractionAd("tt-insert");
        Game.idle();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(Game.text(decor, "AD"));

        // Closing removes the interstitial from the decor view at once, with no idle needed.
        Game.text(decor, "close").performClick();
        assertNull(Game.text(decor, "AD"));
    }

    @Test
    public void nativeVideoDislikeClosesItAndTellsTheGameTheId() throws Exception {
        AppActivity activity = Game.start();
        // The id given to the load is the one echoed back to the game when the ad is disliked.
        NativeVideoAdManager.loadNativeVideoAd("tt-native-7");
        Game.idle();
        RelativeLayout container = activity.findViewById(R.id.native_video_container);
        assertEquals(1, container.getChildCount());

        Game.text(container, "close").performClick();
        assertEquals("window.AdMrg.NativeVideoDislikeNotice(\"tt-native-7\")",
                Game.script("window.AdMrg.NativeVideoDislikeNotice"));
        // Besides the notice, the dislike empties native_video_container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoPlaysWhenCachedAndTheGameGetsFinishAfterTheRewardVerify() throws Exception {
        Game.start();
        RewardVideoAdManager.loadVideoAd("tt-reward");
        // The finish script is recorded before loadVideoAd returns. By then loading, caching,
        // playing and a successful reward verify have all run within the call.
        assertEquals("window.AdMrg.VideoAdFinish();", Game.script("window.AdMrg.Video"));
    }

    @Test
    public void rewardVideoWhoseVerifyFailsTellsTheGameItFailed() throws Exception {
        Game.start();
        RewardVideoAdManager.loadVideoAd("tt-reward");
        // The first verify succeeds and leaves a finish script. Reading it and clearing the
        // recorded scripts means the next check sees only what the replayed verify sends.
        Game.script("window.AdMrg.VideoAdFinish");
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        // rewardVideoAd is static, hence ad.get(null), and it still holds the ad after that ad has
        // played.
        Field ad = RewardVideoAdManager.class.getDeclaredField("rewardVideoAd");
        ad.setAccessible(true);
        Field listener = TTRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TTRewardVideoAd.RewardAdInteractionListener) listener.get(ad.get(null)))
                .onRewardVerify(false, 3, "金币", 40002, "verify failed");
        // Replaying onRewardVerify with false makes the game get a fail call whose text is the
        // message, not the code.
        assertEquals("window.AdMrg.VideoAdFail(\"verify failed\")", Game.script("window.AdMrg.Video"));
    }

    @Test
    public void rewardVideoLoadErrorReachesTheGameAsAnEscapedString() throws Exception {
        Game.start();
        // The message contains double quotes. They must arrive backslash-escaped, so the fail call
        // keeps a single valid string argument.
        TTAdNative.failNextLoad(20001, "no \"fill\"");
        RewardVideoAdManager.loadVideoAd("tt-reward");
        assertEquals("window.AdMrg.VideoAdFail(\"no \\\"fill\\\"\")", Game.script("window.AdMrg.Video"));
    }

    @Test
    public void dislikeDialogListsTheWordsFlattenedAndHandsOnThePick() {
        AppActivity activity = Game.start();
        // The words nest: content has two options, and its more option has one option of its own.
        FilterWord content = new FilterWord("3", "content")
                .addOption(new FilterWord("31", "low quality"))
                .addOption(new FilterWord("32", "more").addOption(new FilterWord("321", "misleading")));
        TTDislikeDialog dialog = new TTDislikeDialog(activity,
                Arrays.asList(new FilterWord("1", "not interested"), content, new FilterWord("4", "too often")));
        final List<String> picked = new ArrayList<>();
        dialog.setCallback(new TTDislikeDialog.DislikeCallback() {
            @Override
            public void onWordSelected(FilterWord filterWord) {
                picked.add(filterWord.getName());
            }
        });
        dialog.show();
        Game.idle();

        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FilterWord) list.getAdapter().getItem(i)).getName());
        }
        // The list flattens the tree to its leaves in order, replacing each word that has options
        // by those options at every depth, so content and more never appear.
        assertEquals(Arrays.asList("not interested", "low quality", "misleading", "too often"), names);

        // Position 2 in the flattened list is misleading. Picking it closes the dialog and hands
        // that word, not its parent, to the callback.
        list.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("misleading"), picked);
    }
}
