/*
 * Holds integer view and resource IDs as static final fields of an abstract class, read statically
 * and never instantiated on its own. Fields initialised in place are compile-time constants, so
 * the compiler copies their values into any code that reads them. The other fields are blank
 * finals that the static initializer assigns once, when the class is first loaded. Those are not
 * constant expressions, so readers fetch them at run time and they cannot serve as switch case
 * labels. Across both groups, the values increase down the list, with gaps, in the same order as
 * the names.
 */
package unnamed;

public abstract class AndroidResourceIds {
    /**
     * Lowest value in the class; the accessibility_custom_action_N fields below take the next
     * consecutive values.
     */
    public static final int accessibility_action_clickable_span = 2131296268;
    public static final int accessibility_custom_action_0 = 2131296269;
    public static final int accessibility_custom_action_1 = 2131296270;
    /**
     * The numbered names sort as text, not by number, and the values follow that order: _1 is
     * 2131296270, _10 is 2131296271, and _2 comes only after _19, at 2131296281.
     */
    public static final int accessibility_custom_action_10 = 2131296271;
    public static final int accessibility_custom_action_11 = 2131296272;
    public static final int accessibility_custom_action_12 = 2131296273;
    public static final int accessibility_custom_action_13 = 2131296274;
    public static final int accessibility_custom_action_14 = 2131296275;
    public static final int accessibility_custom_action_15 = 2131296276;
    public static final int accessibility_custom_action_16 = 2131296277;
    public static final int accessibility_custom_action_17 = 2131296278;
    public static final int accessibility_custom_action_18 = 2131296279;
    public static final int accessibility_custom_action_19 = 2131296280;
    public static final int accessibility_custom_action_2 = 2131296281;
    public static final int accessibility_custom_action_20 = 2131296282;
    public static final int accessibility_custom_action_21 = 2131296283;
    public static final int accessibility_custom_action_22 = 2131296284;
    public static final int accessibility_custom_action_23 = 2131296285;
    public static final int accessibility_custom_action_24 = 2131296286;
    public static final int accessibility_custom_action_25 = 2131296287;
    public static final int accessibility_custom_action_26 = 2131296288;
    public static final int accessibility_custom_action_27 = 2131296289;
    public static final int accessibility_custom_action_28 = 2131296290;
    public static final int accessibility_custom_action_29 = 2131296291;
    public static final int accessibility_custom_action_3 = 2131296292;
    public static final int accessibility_custom_action_30 = 2131296293;
    public static final int accessibility_custom_action_31 = 2131296294;
    public static final int accessibility_custom_action_4 = 2131296295;
    public static final int accessibility_custom_action_5 = 2131296296;
    public static final int accessibility_custom_action_6 = 2131296297;
    public static final int accessibility_custom_action_7 = 2131296298;
    public static final int accessibility_custom_action_8 = 2131296299;
    /**
     * Ends a run of 33 consecutive values, 2131296268 through 2131296300: the clickable span entry
     * plus custom actions 0 to 31.
     */
    public static final int accessibility_custom_action_9 = 2131296300;
    /**
     * Blank final with no initializer: the static block below must assign it exactly once, or the
     * class does not compile. Because it is not a constant expression, code elsewhere reads it
     * from this class at run time instead of inlining it.
     */
    public static final int action_bar;
    public static final int action_bar_activity_content;
    public static final int action_bar_container;
    /**
     * Initialised in place, unlike action_bar above, so it is a constant expression and 2131296308
     * is inlined wherever it is used.
     */
    public static final int action_bar_root = 2131296308;
    public static final int action_bar_spinner = 2131296309;
    public static final int action_bar_subtitle;
    public static final int action_bar_title;
    public static final int action_container = 2131296312;
    public static final int action_context_bar;
    public static final int action_divider = 2131296314;
    public static final int action_image = 2131296315;
    public static final int action_menu_divider = 2131296316;
    public static final int action_menu_presenter;
    public static final int action_mode_bar = 2131296318;
    public static final int action_mode_bar_stub;
    public static final int action_mode_close_button;
    public static final int action_text = 2131296321;
    public static final int actions = 2131296322;
    public static final int activity_chooser_view_content;
    public static final int add = 2131296324;
    /**
     * Names are ordered by character code, so alertTitle, assigned 2131296330 in the static block,
     * still falls between add at 2131296324 and async at 2131296348.
     */
    public static final int alertTitle;
    public static final int async = 2131296348;
    public static final int blocking = 2131296366;
    public static final int buttonPanel;
    public static final int checkbox = 2131296395;
    public static final int checked = 2131296396;
    public static final int chronometer = 2131296400;
    public static final int content;
    public static final int contentPanel;
    public static final int custom;
    public static final int customPanel;
    public static final int decor_content_parent;
    public static final int default_activity_button;
    public static final int edit_query;
    public static final int expand_activities_button;
    public static final int expanded_menu = 2131296478;
    public static final int forever = 2131296489;
    public static final int group_divider;
    public static final int home = 2131296511;
    public static final int icon;
    public static final int icon_group = 2131296516;
    public static final int image;
    public static final int info = 2131296530;
    public static final int italic = 2131296543;
    public static final int line1 = 2131296554;
    public static final int line3 = 2131296555;
    /**
     * listMode gets 2131296568, one below list_item, because the capital M sorts before the
     * underscore.
     */
    public static final int listMode = 2131296568;
    public static final int list_item;
    public static final int message;
    public static final int multiply = 2131296609;
    public static final int none = 2131296634;
    public static final int normal = 2131296635;
    public static final int notification_background = 2131296637;
    public static final int notification_main_column = 2131296638;
    public static final int notification_main_column_container = 2131296639;
    public static final int off = 2131296642;
    public static final int on = 2131296646;
    public static final int parentPanel;
    public static final int progress_circular = 2131296690;
    public static final int progress_horizontal = 2131296691;
    public static final int radio = 2131296698;
    public static final int right_icon = 2131296705;
    public static final int right_side = 2131296706;
    public static final int screen = 2131296708;
    public static final int scrollIndicatorDown;
    public static final int scrollIndicatorUp;
    public static final int scrollView;
    public static final int search_badge = 2131296714;
    public static final int search_bar = 2131296715;
    public static final int search_button;
    public static final int search_close_btn;
    public static final int search_edit_frame;
    public static final int search_go_btn;
    public static final int search_mag_icon;
    public static final int search_plate;
    public static final int search_src_text;
    public static final int search_voice_btn;
    public static final int select_dialog_listview = 2131296729;
    public static final int shortcut;
    public static final int spacer;
    public static final int split_action_bar;
    public static final int src_atop = 2131296760;
    public static final int src_in = 2131296761;
    public static final int src_over = 2131296762;
    public static final int submenuarrow;
    public static final int submit_area;
    public static final int tabMode = 2131296779;
    public static final int tag_accessibility_actions = 2131296781;
    public static final int tag_accessibility_clickable_spans = 2131296782;
    public static final int tag_accessibility_heading = 2131296783;
    public static final int tag_accessibility_pane_title = 2131296784;
    public static final int tag_screen_reader_focusable = 2131296788;
    public static final int tag_transition_group = 2131296790;
    public static final int tag_unhandled_key_event_manager = 2131296791;
    public static final int tag_unhandled_key_listeners = 2131296792;
    public static final int text = 2131296796;
    public static final int text2 = 2131296797;
    public static final int textSpacerNoButtons;
    public static final int textSpacerNoTitle;
    public static final int time = 2131296802;
    public static final int title;
    public static final int titleDividerNoCustom;
    public static final int title_template;
    public static final int topPanel;
    public static final int unchecked = 2131296840;
    public static final int uniform = 2131296841;
    public static final int up = 2131296842;
    /**
     * Highest value in the class; every other field is smaller, and its neighbour up is 31 lower.
     */
    public static final int wrap_content = 2131296873;

    static {
        // Assigns each blank final declared above; the values fit the same ascending sequence as
        // the inline constants, for example action_bar 2131296305 sits just below action_bar_root
        // at 2131296308.
        action_bar = 2131296305;
        action_bar_activity_content = 2131296306;
        action_bar_container = 2131296307;
        action_bar_subtitle = 2131296310;
        action_bar_title = 2131296311;
        action_context_bar = 2131296313;
        action_menu_presenter = 2131296317;
        action_mode_bar_stub = 2131296319;
        action_mode_close_button = 2131296320;
        activity_chooser_view_content = 2131296323;
        alertTitle = 2131296330;
        buttonPanel = 2131296379;
        content = 2131296419;
        contentPanel = 2131296420;
        custom = 2131296430;
        customPanel = 2131296432;
        decor_content_parent = 2131296436;
        default_activity_button = 2131296437;
        edit_query = 2131296465;
        expand_activities_button = 2131296477;
        group_divider = 2131296508;
        icon = 2131296515;
        image = 2131296521;
        list_item = 2131296569;
        message = 2131296596;
        parentPanel = 2131296659;
        scrollIndicatorDown = 2131296709;
        scrollIndicatorUp = 2131296710;
        scrollView = 2131296711;
        search_button = 2131296716;
        search_close_btn = 2131296717;
        search_edit_frame = 2131296718;
        search_go_btn = 2131296719;
        search_mag_icon = 2131296720;
        search_plate = 2131296721;
        search_src_text = 2131296722;
        search_voice_btn = 2131296723;
        shortcut = 2131296737;
        spacer = 2131296748;
        split_action_bar = 2131296754;
        submenuarrow = 2131296776;
        submit_area = 2131296777;
        textSpacerNoButtons = 2131296798;
        textSpacerNoTitle = 2131296799;
        title = 2131296808;
        titleDividerNoCustom = 2131296812;
        title_template = 2131296825;
        // Last assignment of the block; no code in this class reads any of these fields before
        // class initialisation has run this block to the end.
        topPanel = 2131296829;
    }
}
