/*
 * Maps each animation resource name to a fixed int ID that Android resource lookups accept, so
 * code in the module can name an animation instead of writing a raw number. The class holds only
 * public static final int constants, with no state to share and no methods to call, so callers
 * have no call order to keep. Every value starts with 0x7f01, and the values rise in the same
 * order as the names sorted alphabetically.
 */
package com.lanlatra.video.modules_player;

/**
 * Declared final and given a private constructor below, so it can be neither subclassed nor
 * instantiated; callers only read its static fields, for example R$anim.abc_fade_in.
 */
public final class R$anim {
  /**
   * Each field is a constant variable, so the Java compiler copies its value into every class that
   * reads it; changing a value here without recompiling those readers leaves them holding the old
   * ID. For example abc_fade_in is 0x7f010000, which is 2130771968 in decimal, and a reader built
   * against it keeps 2130771968 even after this line changes.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * All IDs in this class are distinct, so comparing an int against these constants matches at
   * most one name.
   */
  public static final int anim_activity_share_enter = 0x7f01000c;

  public static final int anim_activity_share_exit = 0x7f01000d;

  public static final int anim_activity_share_none = 0x7f01000e;

  public static final int anim_activity_splash_exit = 0x7f01000f;

  public static final int anim_dialog_alpha_enter = 0x7f010010;

  public static final int anim_dialog_alpha_exit = 0x7f010011;

  public static final int anim_dialog_dropdown = 0x7f010012;

  public static final int anim_dialog_packup = 0x7f010013;

  public static final int anim_enter_right = 0x7f010014;

  public static final int anim_enter_right_reversal = 0x7f010015;

  public static final int anim_enter_up = 0x7f010016;

  public static final int anim_exit_down = 0x7f010017;

  public static final int anim_exit_left = 0x7f010018;

  public static final int anim_exit_left_reversal = 0x7f010019;

  public static final int anim_p2p_debug_window_hide = 0x7f01001a;

  public static final int anim_p2p_debug_window_show = 0x7f01001b;

  public static final int anim_player_room_password_shake = 0x7f01001c;

  public static final int anim_player_room_password_shake_cycle_7 = 0x7f01001d;

  public static final int anim_rotate_clockwise = 0x7f01001e;

  public static final int anim_slide_bottom_up = 0x7f01001f;

  public static final int anim_slide_bottom_up_reversal = 0x7f010020;

  public static final int anim_slide_top_down = 0x7f010021;

  public static final int anim_slide_top_down_reversal = 0x7f010022;

  public static final int anim_textswitcher_enter_bottom = 0x7f010023;

  public static final int anim_textswitcher_leave_top = 0x7f010024;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010025;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010026;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010027;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010028;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010029;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01002a;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002b;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002c;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002d;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01002e;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01002f;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010030;

  public static final int daily_anim_rotaterepeat = 0x7f010031;

  public static final int design_bottom_sheet_slide_in = 0x7f010032;

  public static final int design_bottom_sheet_slide_out = 0x7f010033;

  public static final int design_snackbar_in = 0x7f010034;

  public static final int design_snackbar_out = 0x7f010035;

  /**
   * Shares the words fade_in with abc_fade_in but holds a different ID (0x7f010038 against
   * 0x7f010000), so the two constants select different resources and cannot replace each other.
   */
  public static final int fade_in = 0x7f010038;

  public static final int fade_out = 0x7f010039;

  public static final int fragment_close_enter = 0x7f01003a;

  public static final int fragment_close_exit = 0x7f01003b;

  public static final int fragment_fade_enter = 0x7f01003c;

  public static final int fragment_fade_exit = 0x7f01003d;

  public static final int fragment_fast_out_extra_slow_in = 0x7f01003e;

  public static final int fragment_open_enter = 0x7f01003f;

  public static final int fragment_open_exit = 0x7f010040;

  public static final int in_activity = 0x7f010041;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f010042;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f010043;

  public static final int mtrl_card_lowers_interpolator = 0x7f010044;

  public static final int nav_default_enter_anim = 0x7f010045;

  public static final int nav_default_exit_anim = 0x7f010046;

  public static final int nav_default_pop_enter_anim = 0x7f010047;

  public static final int nav_default_pop_exit_anim = 0x7f010048;

  /**
   * Values are not consecutive with the field that comes before in the source: in_activity is
   * 0x7f010041 and out_activity is 0x7f010049, because the mtrl and nav entries sort between them.
   */
  public static final int out_activity = 0x7f010049;

  public static final int slide_right_in = 0x7f01004a;

  public static final int slide_up = 0x7f01004b;

  public static final int ttdp_anim_comment_in = 0x7f01004c;

  public static final int ttdp_anim_comment_out = 0x7f01004d;

  public static final int ttdp_anim_no_anim = 0x7f01004e;

  public static final int ttdp_anim_right_in = 0x7f01004f;

  public static final int ttdp_anim_right_out = 0x7f010050;

  /**
   * Private, so only this class could create an instance, and it never does; since there are no
   * instance members, an instance would offer nothing beyond the static fields.
   */
  private R$anim() {
  }
}
