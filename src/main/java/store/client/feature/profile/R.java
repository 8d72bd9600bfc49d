package store.client.feature.profile;

public final class R {
  private R() {}

  public static final class drawable {
    public static int avatar_preset_1 = 2131034113;
    public static int avatar_preset_2 = 2131034114;
    public static int avatar_preset_3 = 2131034115;
    public static int avatar_preset_4 = 2131034116;
    public static int guest_avatar = 2131034117;

    private drawable() {}
  }

  public static final class string {
    public static int edit_avatar = 2131296292;
    public static int edit_avatar_option = 2131296293;
    public static int edit_error_avatar = 2131296294;
    public static int edit_error_name = 2131296295;
    public static int edit_error_offline = 2131296296;
    public static int edit_error_session = 2131296297;
    public static int edit_name = 2131296298;
    public static int edit_name_hint = 2131296299;
    public static int edit_save = 2131296300;
    public static int edit_title = 2131296301;
    public static int login_code_sent = 2131296437;
    public static int login_code_title = 2131296438;
    public static int login_country_code = 2131296439;
    public static int login_edit_phone = 2131296440;
    public static int login_error_blocked = 2131296441;
    public static int login_error_expired = 2131296442;
    public static int login_error_locked = 2131296443;
    public static int login_error_offline = 2131296444;
    public static int login_error_phone = 2131296445;
    public static int login_error_rate_limited = 2131296446;
    public static int login_error_wrong_code = 2131296447;
    public static int login_legal_and = 2131296448;
    public static int login_legal_prefix = 2131296449;
    public static int login_legal_suffix = 2131296450;
    public static int login_phone_label = 2131296451;
    public static int login_phone_text = 2131296452;
    public static int login_phone_title = 2131296453;
    public static int login_required_action = 2131296454;
    public static int login_required_later = 2131296457;
    public static int login_required_text = 2131296459;
    public static int login_resend = 2131296460;
    public static int login_resend_in = 2131296461;
    public static int login_resend_left = 2131296462;
    public static int login_send_code = 2131296463;
    public static int login_title = 2131296464;
    public static int login_verify = 2131296465;
    public static int page_updated = 2131296546;
    public static int profile_avatar_description = 2131296547;
    public static int profile_downloads = 2131296548;
    public static int profile_edit = 2131296549;
    public static int profile_favorites = 2131296550;
    public static int profile_guest_title = 2131296551;
    public static int profile_installed = 2131296552;
    public static int profile_logged_in_title = 2131296553;
    public static int profile_login = 2131296554;
    public static int profile_logout = 2131296555;
    public static int profile_privacy = 2131296556;
    public static int profile_support = 2131296557;
    public static int profile_terms = 2131296558;
    public static int profile_title = 2131296559;
    public static int profile_wallet_action = 2131296560;
    public static int profile_wallet_text = 2131296561;
    public static int profile_wallet_title = 2131296562;
    public static int report_details = 2131296565;
    public static int report_offline = 2131296570;
    public static int report_placeholder = 2131296571;
    public static int report_rate_limited = 2131296573;
    public static int report_rejected = 2131296579;
    public static int report_send = 2131296580;
    public static int report_sent = 2131296581;
    public static int report_title = 2131296583;
    public static int report_topic = 2131296584;
    public static int report_topic_content = 2131296585;
    public static int report_topic_download = 2131296586;
    public static int report_topic_other = 2131296587;
    public static int report_topic_wont_run = 2131296588;
    public static int side_back = 2131296631;
    public static int side_error = 2131296632;
    public static int side_loading = 2131296633;
    public static int side_retry = 2131296634;
    public static int support_empty = 2131296641;
    public static int support_faq = 2131296642;
    public static int support_report_action = 2131296643;
    public static int support_report_text = 2131296644;
    public static int support_report_title = 2131296645;
    public static int support_title = 2131296646;

    private string() {}
  }
}
