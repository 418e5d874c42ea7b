package com.obrevex.speedlib.api;

public class AiShouYou {
    public static float mSpeed = 1;
}
