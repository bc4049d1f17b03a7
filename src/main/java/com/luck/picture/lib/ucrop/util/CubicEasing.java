package com.luck.picture.lib.ucrop.util;

/**
 * Cubic easing equations; {@code end} is the change in value, not the final value.
 */
public final class CubicEasing {

  public static float easeOut(float time, float start, float end, float duration) {
    // time becomes t/d - 1, so the result is start + end * (u^3 + 1); it equals start + end at
    // time == duration.
    return end * ((time = time / duration - 1.f) * time * time + 1.f) + start;
  }

  public static float easeIn(float time, float start, float end, float duration) {
    return end * (time /= duration) * time * time + start;
  }

  public static float easeInOut(float time, float start, float end, float duration) {
    // The first half of duration eases in and the second half eases out.
    if ((time /= duration / 2) < 1)
      return end / 2 * time * time * time + start;
    return end / 2 * ((time -= 2) * time * time + 2) + start;
  }

}
