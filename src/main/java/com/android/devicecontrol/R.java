package com.android.devicecontrol;

/**
 * Automatically generated file. DO NOT MODIFY.
 */
public final class R {

    private R() {
    }

    public static final class array {

        private array() {
        }

        public static int help_screen_titles = 2130903042;

        public static int provision_keys = 2130903043;
    }

    public static final class attr {

        private attr() {
        }

        public static int fontName = 2130969043;
    }

    public static final class bool {

        private bool() {
        }

        public static int has_app_sessions_analytics = 2131034119;

        public static int has_channels_api = 2131034120;

        public static int has_firebase_crashlytics = 2131034121;

        public static int is_bluetooth_enabled = 2131034123;

        public static int send_real_time_display_status = 2131034125;

        public static int socket_io_has_heartbeat = 2131034126;
    }

    public static final class color {

        private color() {
        }

        public static int black_b31b1b1b = 2131099681;

        public static int blue_0fa0db = 2131099682;

        public static int colorAccent = 2131099698;

        public static int colorPrimary = 2131099699;

        public static int colorPrimaryDark = 2131099700;

        public static int grey_2a2b2d = 2131099766;

        public static int grey_343538 = 2131099767;

        public static int grey_494b50 = 2131099768;

        public static int grey_8000 = 2131099769;

        public static int grey_80a3a1a9 = 2131099770;

        public static int grey_a5a5a5 = 2131099771;

        public static int notification_background = 2131099921;

        public static int notification_background_fullscreen = 2131099922;

        public static int pink_f93751 = 2131099925;

        public static int red_831A04 = 2131099936;

        public static int red_E51009 = 2131099937;

        public static int settings_background = 2131099944;

        public static int white_eeeeee = 2131099958;

        public static int white_fefefe = 2131099959;

        public static int white_fff = 2131099960;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int activity_horizontal_margin = 2131165266;

        public static int activity_vertical_margin = 2131165267;

        public static int button_margin_end_start = 2131165269;

        public static int button_margin_top = 2131165270;

        public static int card_video_title_margin_top = 2131165271;

        public static int custom_pref_height = 2131165283;

        public static int custom_pref_margin_end = 2131165284;

        public static int custom_pref_margin_start = 2131165285;

        public static int default_image_card_height = 2131165288;

        public static int default_image_card_width = 2131165289;

        public static int device_locked_text_size = 2131165337;

        public static int dialog_button_height = 2131165338;

        public static int dialog_button_with = 2131165339;

        public static int dialog_height = 2131165340;

        public static int dialog_padding_bottom = 2131165341;

        public static int dialog_padding_top = 2131165342;

        public static int dialog_with = 2131165343;

        public static int expanded_height = 2131165381;

        public static int frame_margin_bottom = 2131165385;

        public static int frame_margin_top = 2131165386;

        public static int header_hours_margin_top = 2131165387;

        public static int header_subtitle_margin_top = 2131165388;

        public static int help_card_bottom_height = 2131165389;

        public static int help_card_with = 2131165390;

        public static int help_video_thumb_height = 2131165391;

        public static int line_spacing = 2131165662;

        public static int lock_button_height = 2131165663;

        public static int lock_button_width = 2131165664;

        public static int lock_margin_top = 2131165665;

        public static int lock_padding_sides = 2131165666;

        public static int lock_subtitle_margin_top = 2131165667;

        public static int lock_subtitle_width = 2131165668;

        public static int lock_title_margin_top = 2131165669;

        public static int main_title_margin_top = 2131165670;

        public static int manage_applications_text_size = 2131165671;

        public static int margin_buttons_top = 2131165672;

        public static int network_status_height = 2131165905;

        public static int network_status_width = 2131165906;

        public static int qr_margin_top = 2131165931;

        public static int row_header_min_height = 2131165932;

        public static int row_header_padding_bottom = 2131165933;

        public static int separator_height = 2131165934;

        public static int settings_button_height = 2131165935;

        public static int settings_button_width = 2131165936;

        public static int settings_padding_end = 2131165937;

        public static int settings_padding_start = 2131165938;

        public static int settings_separator_margin_top = 2131165939;

        public static int settings_subtitle_margin_top = 2131165940;

        public static int settings_title_margin_top = 2131165941;

        public static int subtitle2_margin_top = 2131165943;

        public static int subtitle2_with = 2131165944;

        public static int subtitle_margin_top = 2131165945;

        public static int subtitle_spacing_extra = 2131165946;

        public static int temperature_margin_end = 2131165947;

        public static int text_dim_11 = 2131165961;

        public static int text_dim_12 = 2131165962;

        public static int text_dim_12_ = 2131165963;

        public static int text_dim_14 = 2131165964;

        public static int text_dim_16 = 2131165965;

        public static int text_dim_6 = 2131165966;

        public static int text_dim_6_ = 2131165967;

        public static int text_dim_7 = 2131165968;

        public static int text_dim_77 = 2131165969;

        public static int text_dim_8 = 2131165970;

        public static int text_dim_8_ = 2131165971;

        public static int video_card_height = 2131165980;

        public static int video_card_with = 2131165981;

        public static int weather_margin_end = 2131165982;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int agile_logo_suite = 2131230806;

        public static int alpha2 = 2131230807;

        public static int beta2 = 2131230810;

        public static int bg_device_locked2 = 2131230811;

        public static int bg_notification = 2131230812;

        public static int bg_notification_title = 2131230813;

        public static int button_selector = 2131230822;

        public static int check_selector = 2131230823;

        public static int comm_green = 2131230824;

        public static int comm_grey = 2131230825;

        public static int comm_mode = 2131230826;

        public static int comm_red = 2131230827;

        public static int comm_yellow = 2131230828;

        public static int custom_thumb = 2131230848;

        public static int custom_track = 2131230849;

        public static int grey_button = 2131230936;

        public static int grey_button_focused = 2131230937;

        public static int grid_focused_rect = 2131230938;

        public static int group_12 = 2131230939;

        public static int group_17 = 2131230940;

        public static int group_18 = 2131230941;

        public static int group_9 = 2131230942;

        public static int ic_alpha = 2131230943;

        public static int ic_beta = 2131230945;

        public static int ic_call = 2131230946;

        public static int ic_channel5 = 2131230953;

        public static int ic_checked = 2131230954;

        public static int ic_dc_launcher2_background = 2131230956;

        public static int ic_dc_launcher_background = 2131230957;

        public static int ic_email = 2131230958;

        public static int ic_email3 = 2131230959;

        public static int ic_faq = 2131230960;

        public static int ic_faq3 = 2131230961;

        public static int ic_group = 2131230962;

        public static int ic_launcher_background = 2131230964;

        public static int ic_launcher_foreground = 2131230965;

        public static int ic_lock = 2131230966;

        public static int ic_lock2 = 2131230967;

        public static int ic_manual = 2131230968;

        public static int ic_manual2 = 2131230969;

        public static int ic_off = 2131230974;

        public static int ic_off2 = 2131230975;

        public static int ic_on = 2131230976;

        public static int ic_on2 = 2131230977;

        public static int ic_oval = 2131230978;

        public static int ic_play = 2131230979;

        public static int ic_rc = 2131230980;

        public static int ic_release5 = 2131230981;

        public static int ic_release_cand = 2131230982;

        public static int ic_selected = 2131230983;

        public static int ic_stable = 2131230984;

        public static int ic_status = 2131230985;

        public static int ic_sun = 2131230986;

        public static int ic_terms = 2131230987;

        public static int ic_usage = 2131230988;

        public static int logo2 = 2131231039;

        public static int network_status = 2131231061;

        public static int network_status_online = 2131231062;

        public static int oval_2 = 2131231076;

        public static int rectangle_rectangle_copy_11_mask = 2131231078;

        public static int selector_switch = 2131231079;
    }

    public static final class id {

        private id() {
        }

        public static int background = 2131427424;

        public static int box_settings = 2131427439;

        public static int btBack = 2131427449;

        public static int btCancel = 2131427450;

        public static int btClear = 2131427451;

        public static int btContactSupport = 2131427452;

        public static int btInfo = 2131427453;

        public static int btNetworkSettings = 2131427454;

        public static int btRefresh = 2131427455;

        public static int btSwitch = 2131427456;

        public static int btUnlock = 2131427457;

        public static int build_bootloader = 2131427458;

        public static int build_dev_mode = 2131427459;

        public static int build_info = 2131427460;

        public static int build_rooted = 2131427461;

        public static int build_usb_enabled = 2131427462;

        public static int button_dismiss = 2131427465;

        public static int button_negative = 2131427466;

        public static int button_positive = 2131427467;

        public static int chSelect = 2131427476;

        public static int clear = 2131427488;

        public static int content = 2131427501;

        public static int custom_clear = 2131427519;

        public static int custom_switch = 2131427520;

        public static int dev_build_auto_network_config = 2131427550;

        public static int dev_build_notifications = 2131427551;

        public static int dev_build_notifications_container = 2131427552;

        public static int dev_build_notifications_refresh = 2131427553;

        public static int dev_control_info = 2131427554;

        public static int device_settings = 2131427555;

        public static int device_settings_info = 2131427556;

        public static int edT = 2131427575;

        public static int fragment_container = 2131427656;

        public static int frame = 2131427658;

        public static int go_to_settings_info = 2131427661;

        public static int icon_status = 2131427708;

        public static int idTumnail = 2131427709;

        public static int image = 2131427713;

        public static int image_view = 2131427714;

        public static int lock_image = 2131427774;

        public static int lock_message = 2131427775;

        public static int lock_options = 2131427776;

        public static int lock_options1 = 2131427777;

        public static int logo = 2131427778;

        public static int lv_extraInfo = 2131427782;

        public static int lv_options = 2131427783;

        public static int mac_info = 2131427784;

        public static int main_title = 2131427790;

        public static int nav_device_settings = 2131427859;

        public static int nav_host_fragment = 2131427860;

        public static int nestedScroll = 2131427870;

        public static int network_status = 2131427871;

        public static int progress = 2131427909;

        public static int qrCode = 2131427912;

        public static int release_info = 2131427917;

        public static int serial_info = 2131427960;

        public static int status_title = 2131427996;

        public static int subTitle1 = 2131427999;

        public static int subTitle2 = 2131428000;

        public static int subTitle22 = 2131428001;

        public static int subtitle = 2131428004;

        public static int subtitle_1 = 2131428005;

        public static int text_message = 2131428036;

        public static int text_title = 2131428037;

        public static int thumnail = 2131428046;

        public static int title = 2131428048;

        public static int txError = 2131428069;

        public static int txInfo = 2131428070;

        public static int txTitle = 2131428071;

        public static int tx_allow = 2131428072;

        public static int tx_clear = 2131428073;

        public static int tx_info = 2131428074;

        public static int tx_info_title = 2131428075;

        public static int tx_pref_info = 2131428076;

        public static int videoFragment = 2131428082;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_boxcontrol_settings = 2131623964;

        public static int activity_device_settings = 2131623965;

        public static int activity_fragment = 2131623966;

        public static int activity_test_locales = 2131623967;

        public static int activity_test_locales2 = 2131623968;

        public static int activity_video_example = 2131623969;

        public static int card_item_11 = 2131623970;

        public static int card_video = 2131623971;

        public static int clear_preference = 2131623972;

        public static int comm_status = 2131623973;

        public static int custom_preference_item_info = 2131623975;

        public static int custom_switch_preference = 2131623976;

        public static int default_view = 2131623977;

        public static int dialog_layout2 = 2131623993;

        public static int early_access_item = 2131623994;

        public static int fragment_boxcontrol_settings = 2131624007;

        public static int fragment_device_locked = 2131624008;

        public static int fragment_device_settings = 2131624009;

        public static int fragment_device_settings_info = 2131624010;

        public static int info_preference = 2131624014;

        public static int lock_screen = 2131624084;

        public static int main_help_activity = 2131624085;

        public static int notification_dialog_fullscreen_view = 2131624131;

        public static int notification_dialog_view = 2131624132;

        public static int refresh_preference = 2131624162;

        public static int video_header_details = 2131624182;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int device_control_banner = 2131689472;

        public static int ic_dc_launcher2 = 2131689473;

        public static int ic_dc_launcher2_foreground = 2131689474;

        public static int ic_launcher = 2131689475;

        public static int ic_launcher_round = 2131689476;
    }

    public static final class navigation {

        private navigation() {
        }

        public static int nav_box_settings = 2131755008;

        public static int nav_device_settings = 2131755009;
    }

    public static final class raw {

        private raw() {
        }

        public static int default_configs = 2131886080;

        public static int default_configs2 = 2131886081;

        public static int default_configs3 = 2131886082;

        public static int help_options = 2131886085;

        public static int server = 2131886090;

        public static int speedtest_config = 2131886091;

        public static int telemetry_config = 2131886092;
    }

    public static final class string {

        private string() {
        }

        public static int a_app_usage_report = 2131951616;

        public static int a_device_status_report = 2131951617;

        public static int agnostic_url = 2131951645;

        public static int allow = 2131951646;

        public static int app_name = 2131951648;

        public static int app_usage_clear = 2131951649;

        public static int app_usage_subtitle = 2131951650;

        public static int back_button = 2131951653;

        public static int bootloader = 2131951654;

        public static int box_services_url = 2131951657;

        public static int box_services_url2 = 2131951658;

        public static int bt_cancel_lock = 2131951661;

        public static int bt_request_unlock = 2131951663;

        public static int bt_unlock = 2131951664;

        public static int build_number_label = 2131951665;

        public static int call_dialog_subtitle = 2131951666;

        public static int call_dialog_title = 2131951667;

        public static int card_item_app = 2131951675;

        public static int card_item_call = 2131951676;

        public static int card_item_email = 2131951677;

        public static int card_item_faq = 2131951678;

        public static int card_item_info = 2131951679;

        public static int card_item_info_subtitle = 2131951680;

        public static int card_item_info_title = 2131951681;

        public static int card_item_manual = 2131951682;

        public static int card_item_manual_unlock = 2131951683;

        public static int card_item_status = 2131951684;

        public static int card_item_terms = 2131951685;

        public static int channel_description = 2131951686;

        public static int channel_host = 2131951687;

        public static int channel_name = 2131951688;

        public static int channel_title = 2131951689;

        public static int clear_button = 2131951694;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951698;

        public static int com_google_firebase_crashlytics_version_control_info = 2131951699;

        public static int comm_status = 2131951700;

        public static int connected = 2131951719;

        public static int contact_help = 2131951720;

        public static int contact_support = 2131951721;

        public static int debug_mode = 2131951723;

        public static int default_video_title = 2131951726;

        public static int default_web_client_id = 2131951727;

        public static int dev_auto_network_config = 2131951730;

        public static int dev_auto_network_config_info = 2131951731;

        public static int dev_notifications = 2131951732;

        public static int dev_notifications_info = 2131951733;

        public static int developer_mode_enabled = 2131951734;

        public static int device_control_vn = 2131951735;

        public static int device_handshake_key = 2131951736;

        public static int device_info = 2131951737;

        public static int device_locked_title = 2131951741;

        public static int device_monitor_indicator_api = 2131951742;

        public static int device_monitor_indicator_push = 2131951743;

        public static int device_monitor_indicator_socket = 2131951744;

        public static int device_no_connection = 2131951745;

        public static int device_no_msg = 2131951746;

        public static int device_no_reach = 2131951747;

        public static int device_off_msg = 2131951748;

        public static int device_offline = 2131951749;

        public static int device_status_clear = 2131951750;

        public static int device_status_subtitle = 2131951751;

        public static int email_dialog_subtitle = 2131951753;

        public static int email_dialog_subtitle2 = 2131951754;

        public static int email_dialog_title = 2131951755;

        public static int error_info_message = 2131951757;

        public static int error_lock_info = 2131951758;

        public static int error_pin_4d = 2131951759;

        public static int error_pin_empty = 2131951760;

        public static int error_pin_inv_value = 2131951761;

        public static int error_pin_inv_value_op = 2131951762;

        public static int faq_dialog_subtitle = 2131951818;

        public static int font_name = 2131951820;

        public static int gcm_defaultSenderId = 2131951821;

        public static int google_api_key = 2131951822;

        public static int google_app_id = 2131951823;

        public static int google_crash_reporting_api_key = 2131951824;

        public static int google_storage_bucket = 2131951825;

        public static int help_title = 2131951826;

        public static int insert_pin = 2131951836;

        public static int l_blocked = 2131951838;

        public static int l_disabled = 2131951839;

        public static int l_enabled = 2131951840;

        public static int l_unlocked = 2131951841;

        public static int label_more_videos = 2131951842;

        public static int label_unlock = 2131951843;

        public static int loading = 2131951891;

        public static int loading_info = 2131951892;

        public static int mac_label = 2131951950;

        public static int manage_applications_running = 2131951951;

        public static int manual_dialog_subtitle = 2131951952;

        public static int mode = 2131951973;

        public static int more_info = 2131951974;

        public static int network_offline = 2131952013;

        public static int network_settings = 2131952014;

        public static int network_status_label = 2131952015;

        public static int new_relic_token = 2131952016;

        public static int no_connection = 2131952017;

        public static int no_internet = 2131952018;

        public static int offline = 2131952021;

        public static int paired_code_label = 2131952023;

        public static int paired_code_not = 2131952024;

        public static int preinstall_path = 2131952031;

        public static int project_id = 2131952032;

        public static int provision_package = 2131952033;

        public static int pushy_app_id = 2131952034;

        public static int refresh = 2131952037;

        public static int refresh_label = 2131952038;

        public static int refreshed_at = 2131952039;

        public static int release_cycle = 2131952040;

        public static int release_not_available = 2131952041;

        public static int remote_name = 2131952044;

        public static int root = 2131952045;

        public static int self_provision_key = 2131952048;

        public static int serial_label = 2131952049;

        public static int services_url = 2131952050;

        public static int shared_user_id = 2131952051;

        public static int skip = 2131952052;

        public static int smartlogs_url = 2131952053;

        public static int socket_io_remote_services_url = 2131952054;

        public static int speed_test_error = 2131952056;

        public static int status_no_internet = 2131952061;

        public static int status_offline = 2131952062;

        public static int status_online = 2131952063;

        public static int subtitle_app_usage = 2131952066;

        public static int support_unavailable = 2131952068;

        public static int support_unavailable2 = 2131952069;

        public static int terms_dialog_subtitle = 2131952073;

        public static int title_app_usage = 2131952075;

        public static int unlock_label = 2131952078;

        public static int unreachable_server = 2131952079;

        public static int update_app_package = 2131952080;

        public static int url_dialog_subtitle2 = 2131952081;

        public static int usb_debugging = 2131952082;
    }

    public static final class style {

        private style() {
        }

        public static int Custom_Dock_Style = 2132017383;

        public static int Custom_Row_Header = 2132017384;

        public static int DefaultCardStyle = 2132017385;

        public static int DefaultCardTheme = 2132017386;

        public static int Theme_Example_Leanback = 2132017685;

        public static int Theme_Example_LeanbackPreferences = 2132017687;

        public static int Theme_Example_Leanback_Player = 2132017686;

        public static int Theme_MaterialComponents_Notification = 2132017748;

        public static int big_subtitle = 2132018086;

        public static int big_title = 2132018087;

        public static int button_style = 2132018088;

        public static int card_line = 2132018089;

        public static int card_line_italic = 2132018090;

        public static int card_video_title = 2132018091;

        public static int customDialog = 2132018094;

        public static int custom_horizontal_grid = 2132018092;

        public static int custom_horizontal_grid_videotutorials = 2132018093;

        public static int header = 2132018095;

        public static int hintlock = 2132018096;

        public static int hours = 2132018097;

        public static int line1 = 2132018098;

        public static int line11 = 2132018099;

        public static int line2 = 2132018100;

        public static int roboto_bold = 2132018101;

        public static int roboto_italic = 2132018102;

        public static int roboto_medium_italic = 2132018103;

        public static int roboto_regular = 2132018104;

        public static int roboto_regular2 = 2132018105;

        public static int subtitle = 2132018106;

        public static int video_subtitle = 2132018107;

        public static int video_time_style = 2132018108;

        public static int video_title = 2132018109;
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] CustomFontView = {2130969043};

        public static int CustomFontView_fontName = 0;
    }
}
