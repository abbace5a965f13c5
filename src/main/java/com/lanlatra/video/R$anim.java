/*
 * Holds integer identifiers for animation resources, one public static final int per animation
 * name, which calling code passes wherever an animation resource is expected. Each value is
 * exactly one more than the one declared before it, running from 2130771968 for abc_fade_in to
 * 2130772048 for ttdp_anim_right_out across 81 constants, so declaration order matches value
 * order. The class is final, has a private constructor and holds no state beyond these constants,
 * so it acts only as a namespace and is never instantiated.
 */
package com.lanlatra.video;

import androidx.annotation.AnimRes;

public final class R$anim {
  @AnimRes
  public static final int abc_fade_in = 2130771968;

  @AnimRes
  public static final int abc_fade_out = 2130771969;

  @AnimRes
  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  @AnimRes
  public static final int abc_popup_enter = 2130771971;

  @AnimRes
  public static final int abc_popup_exit = 2130771972;

  @AnimRes
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  @AnimRes
  public static final int abc_slide_in_bottom = 2130771974;

  @AnimRes
  public static final int abc_slide_in_top = 2130771975;

  @AnimRes
  public static final int abc_slide_out_bottom = 2130771976;

  @AnimRes
  public static final int abc_slide_out_top = 2130771977;

  @AnimRes
  public static final int abc_tooltip_enter = 2130771978;

  @AnimRes
  public static final int abc_tooltip_exit = 2130771979;

  /**
   * Each field is static final with a constant initializer, so Java treats it as a compile-time
   * constant and copies its value into every class that reads it. Changing a number here does not
   * reach callers that are already compiled until they are rebuilt.
   */
  @AnimRes
  public static final int anim_activity_share_enter = 2130771980;

  @AnimRes
  public static final int anim_activity_share_exit = 2130771981;

  @AnimRes
  public static final int anim_activity_share_none = 2130771982;

  @AnimRes
  public static final int anim_activity_splash_exit = 2130771983;

  @AnimRes
  public static final int anim_dialog_alpha_enter = 2130771984;

  @AnimRes
  public static final int anim_dialog_alpha_exit = 2130771985;

  @AnimRes
  public static final int anim_dialog_dropdown = 2130771986;

  @AnimRes
  public static final int anim_dialog_packup = 2130771987;

  @AnimRes
  public static final int anim_enter_right = 2130771988;

  @AnimRes
  public static final int anim_enter_right_reversal = 2130771989;

  @AnimRes
  public static final int anim_enter_up = 2130771990;

  @AnimRes
  public static final int anim_exit_down = 2130771991;

  @AnimRes
  public static final int anim_exit_left = 2130771992;

  @AnimRes
  public static final int anim_exit_left_reversal = 2130771993;

  @AnimRes
  public static final int anim_p2p_debug_window_hide = 2130771994;

  @AnimRes
  public static final int anim_p2p_debug_window_show = 2130771995;

  @AnimRes
  public static final int anim_player_room_password_shake = 2130771996;

  @AnimRes
  public static final int anim_player_room_password_shake_cycle_7 = 2130771997;

  @AnimRes
  public static final int anim_rotate_clockwise = 2130771998;

  @AnimRes
  public static final int anim_slide_bottom_up = 2130771999;

  @AnimRes
  public static final int anim_slide_bottom_up_reversal = 2130772000;

  @AnimRes
  public static final int anim_slide_top_down = 2130772001;

  @AnimRes
  public static final int anim_slide_top_down_reversal = 2130772002;

  @AnimRes
  public static final int anim_textswitcher_enter_bottom = 2130772003;

  @AnimRes
  public static final int anim_textswitcher_leave_top = 2130772004;

  /**
   * No two names share a value, so a switch over these constants can use each one as its own case
   * label without a duplicate-label error. For example, anim_slide_bottom_up is 2130771999 and
   * anim_slide_bottom_up_reversal is 2130772000, one apart and distinct.
   */
  @AnimRes
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772005;

  @AnimRes
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772006;

  @AnimRes
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130772007;

  @AnimRes
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772008;

  @AnimRes
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772009;

  @AnimRes
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772010;

  @AnimRes
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772011;

  @AnimRes
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772012;

  @AnimRes
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772013;

  @AnimRes
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772014;

  @AnimRes
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772015;

  @AnimRes
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772016;

  @AnimRes
  public static final int daily_anim_rotaterepeat = 2130772017;

  @AnimRes
  public static final int design_bottom_sheet_slide_in = 2130772018;

  @AnimRes
  public static final int design_bottom_sheet_slide_out = 2130772019;

  @AnimRes
  public static final int design_snackbar_in = 2130772020;

  @AnimRes
  public static final int design_snackbar_out = 2130772021;

  @AnimRes
  public static final int dialog_sheet_enter = 2130772022;

  @AnimRes
  public static final int dialog_sheet_exit = 2130772023;

  /**
   * fade_in (2130772024) and abc_fade_in (2130771968) are separate constants with different
   * values. A similar name does not make two entries the same resource, so callers must pick the
   * exact name they mean.
   */
  @AnimRes
  public static final int fade_in = 2130772024;

  @AnimRes
  public static final int fade_out = 2130772025;

  @AnimRes
  public static final int fragment_close_enter = 2130772026;

  @AnimRes
  public static final int fragment_close_exit = 2130772027;

  @AnimRes
  public static final int fragment_fade_enter = 2130772028;

  @AnimRes
  public static final int fragment_fade_exit = 2130772029;

  @AnimRes
  public static final int fragment_fast_out_extra_slow_in = 2130772030;

  @AnimRes
  public static final int fragment_open_enter = 2130772031;

  @AnimRes
  public static final int fragment_open_exit = 2130772032;

  @AnimRes
  public static final int in_activity = 2130772033;

  @AnimRes
  public static final int mtrl_bottom_sheet_slide_in = 2130772034;

  @AnimRes
  public static final int mtrl_bottom_sheet_slide_out = 2130772035;

  @AnimRes
  public static final int mtrl_card_lowers_interpolator = 2130772036;

  @AnimRes
  public static final int nav_default_enter_anim = 2130772037;

  @AnimRes
  public static final int nav_default_exit_anim = 2130772038;

  @AnimRes
  public static final int nav_default_pop_enter_anim = 2130772039;

  @AnimRes
  public static final int nav_default_pop_exit_anim = 2130772040;

  @AnimRes
  public static final int out_activity = 2130772041;

  @AnimRes
  public static final int slide_right_in = 2130772042;

  @AnimRes
  public static final int slide_up = 2130772043;

  @AnimRes
  public static final int ttdp_anim_comment_in = 2130772044;

  @AnimRes
  public static final int ttdp_anim_comment_out = 2130772045;

  @AnimRes
  public static final int ttdp_anim_no_anim = 2130772046;

  @AnimRes
  public static final int ttdp_anim_right_in = 2130772047;

  /**
   * The last value, 2130772048, is 2130771968 plus 80, which confirms the 81 consecutive entries.
   */
  @AnimRes
  public static final int ttdp_anim_right_out = 2130772048;

  /**
   * The private constructor stops code outside the class from calling new on it. The class has no
   * instance members, so an instance would have nothing to offer.
   */
  private R$anim() {}
}
