/*
 * Holds integer IDs for the module's animation resources as static final fields, one per resource
 * name, which callers pass to Android APIs that load or run animations. Every ID sits in the
 * 0x7f01xxxx range, and the values rise in the same order as the names. Most fields are
 * compile-time constants that javac copies into calling code. Four are left blank and set in the
 * static initializer, so reading one of them loads this class. The class holds no state and cannot
 * be created.
 */
package com.lanlatra.video.modules_index;

public final class R$anim {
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
    /**
     * Declared without a value, so this field and the next are blank finals that the static block
     * below must assign exactly once. They are not constant expressions, so they cannot serve as
     * switch case labels and are read from this class at run time.
     */
    public static final int anim_enter_up;
    public static final int anim_exit_down;
    public static final int anim_exit_left = 0x7f010018;
    public static final int anim_exit_left_reversal = 0x7f010019;
    public static final int anim_player_room_password_shake = 0x7f01001c;
    public static final int anim_player_room_password_shake_cycle_7 = 0x7f01001d;
    public static final int anim_rotate_clockwise = 0x7f01001e;
    public static final int anim_slide_bottom_up = 0x7f01001f;
    public static final int anim_slide_bottom_up_reversal = 0x7f010020;
    public static final int anim_slide_top_down = 0x7f010021;
    public static final int anim_slide_top_down_reversal = 0x7f010022;
    /**
     * Like the two blank finals above, these get their values from the static block. Those values
     * keep the rising order: 0x7f010023 and 0x7f010024 fall between anim_slide_top_down_reversal
     * at 0x7f010022 and the first checkbox entry at 0x7f010025.
     */
    public static final int anim_textswitcher_enter_bottom;
    public static final int anim_textswitcher_leave_top;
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
     * Distinct from abc_fade_in and abc_fade_out above, with its own ID, so swapping the two names
     * changes which animation resource is loaded.
     */
    public static final int fade_in = 0x7f010038;
    public static final int fade_out = 0x7f010039;
    public static final int in_activity = 0x7f010041;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010042;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010043;
    public static final int mtrl_card_lowers_interpolator = 0x7f010044;
    public static final int out_activity = 0x7f010049;
    public static final int slide_right_in = 0x7f01004a;
    public static final int slide_up = 0x7f01004b;
    public static final int ttdp_anim_comment_in = 0x7f01004c;
    public static final int ttdp_anim_comment_out = 0x7f01004d;
    public static final int ttdp_anim_no_anim = 0x7f01004e;
    public static final int ttdp_anim_right_in = 0x7f01004f;
    public static final int ttdp_anim_right_out = 0x7f010050;

    static {
        // Runs once, when the class is first initialized. Removing any of these four assignments
        // leaves a blank final unset, and the compiler rejects that.
        anim_enter_up = 0x7f010016;
        anim_exit_down = 0x7f010017;
        anim_textswitcher_enter_bottom = 0x7f010023;
        anim_textswitcher_leave_top = 0x7f010024;
    }

    /**
     * Private and empty so that no instance is made; all access goes through the static fields.
     */
    private R$anim() {
    }
}
