/*
 * Tells the Unity game how a rewarded video ended. It sends give_reward or skip_reward to the game
 * object, with VideoAd.reward_type as the text argument.
 */
package com.google.utils;

import com.google.toponsdk.VideoAd;
import com.unity3d.player.UnityPlayer;

public class RewardUtils {
    // 游戏里接收消息的对象
    private static final String GAME_OBJECT = "JuHeSdk";

    // 看完视频, 发放奖励
    public static void give_reward() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "give_reward", String.valueOf(VideoAd.reward_type));
    }

    // 视频没看完, 跳过奖励
    public static void skip_reward() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "skip_reward", String.valueOf(VideoAd.reward_type));
    }
}
