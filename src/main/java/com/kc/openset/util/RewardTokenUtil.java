/*
 * getToken is synchronized so two threads asking for the same new request id get one token. A
 * token is a UUID with its four dashes removed, which leaves 32 hex characters.
 */
package com.kc.openset.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 每个请求id一个奖励token，同一请求的播放完成、关闭和校验拿到的是同一个
 */
public class RewardTokenUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    public static synchronized String getToken(String requestId) {
        String token = tokens.get(requestId);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(requestId, token);
        }
        return token;
    }
}
