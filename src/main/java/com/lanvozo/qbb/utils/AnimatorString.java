/*
 * Constant strings matching View property names (alpha, rotation, scale, translation, x, y), the
 * form property animators take by name.
 */
package com.lanvozo.qbb.utils;

/**
 * 动画属性值
 */

public class AnimatorString {
    public static final String
            alpha = "alpha"
            , rotation = "rotation"
            , rotationY = "rotationY"
            , rotationX = "rotationX"
            , scaleX = "scaleX"
            , scaleY = "scaleY"
            , translationY = "translationY"
            , translationX = "translationX"
            , x = "x"
            , y = "y";
}
