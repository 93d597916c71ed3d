package cn.dornezo.passguard;

/**
 * Stand-in for the secure keyboard SDK's option keys (the SDK is not on Maven Central): the keys of
 * the options map PassGuardEdit hands to PassGuardKeyBoard.
 */
public class ConfigKey {
    public static final String CIPHER_KEY = "cipher_key";
    public static final String ECC_KEY = "ecc_key";
    public static final String INPUT_REGEX = "input_regex";
    public static final String IS_BUTTON_NEED_PRESS = "is_button_need_press";
    public static final String IS_BUTTON_NEED_PRESS_ANIM = "is_button_need_press_anim";
    public static final String IS_CLIP = "is_clip";
    public static final String IS_ENCRYPT = "is_encrypt";
    public static final String IS_NEED_TEXTVIEW = "is_need_textview";
    public static final String IS_NUMPAD = "is_numpad";
    public static final String IS_REORDER = "is_reorder";
    public static final String IS_WATCH_OUTSIDE = "is_watch_outside";
    public static final String IS_WEBVIEW = "is_webview";
    public static final String KEYBOARD_HIDE_ACTION = "keyboard_hide_action";
    public static final String KEYBOARD_SHOW_ACTION = "keyboard_show_action";
    public static final String MATCH_REGEX = "match_regex";
    public static final String MAX_LENGTH = "max_length";
    public static final String PUBLIC_KEY = "public_key";
}
