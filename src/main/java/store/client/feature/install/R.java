package store.client.feature.install;

public final class R {
  private R() {}

  public static final class string {
    public static int guide_back = 2131296352;
    public static int guide_explain = 2131296353;
    public static int guide_headline = 2131296354;
    public static int guide_later = 2131296355;
    public static int guide_open_settings = 2131296356;
    public static int guide_step_1 = 2131296357;
    public static int guide_step_2 = 2131296358;
    public static int guide_step_3 = 2131296359;
    public static int guide_title = 2131296360;
    public static int install_cd_downloading = 2131296374;
    public static int install_cd_incompatible = 2131296375;
    public static int install_cd_install = 2131296376;
    public static int install_cd_paused = 2131296377;
    public static int install_cd_queued = 2131296378;
    public static int install_cd_run = 2131296379;
    public static int install_cd_verifying = 2131296380;
    public static int install_failed_cancelled = 2131296381;
    public static int install_failed_conflict = 2131296382;
    public static int install_failed_incompatible = 2131296383;
    public static int install_failed_invalid = 2131296384;
    public static int install_failed_network = 2131296385;
    public static int install_failed_storage = 2131296386;
    public static int install_failed_unknown = 2131296387;
    public static int install_hint_elsewhere = 2131296388;
    public static int install_hint_incompatible = 2131296389;
    public static int install_hint_incompatible_api = 2131296390;
    public static int install_hint_permission = 2131296391;
    public static int install_label_incompatible = 2131296392;
    public static int install_label_install = 2131296393;
    public static int install_label_installing = 2131296394;
    public static int install_label_permission = 2131296395;
    public static int install_label_queued = 2131296396;
    public static int install_label_resume = 2131296397;
    public static int install_label_retry = 2131296398;
    public static int install_label_run = 2131296399;
    public static int install_label_update = 2131296400;
    public static int install_label_verifying = 2131296401;
    public static int install_megabyte = 2131296402;
    public static int install_megabyte_short = 2131296403;
    public static int install_percent = 2131296404;
    public static int install_progress_detail = 2131296405;

    private string() {}
  }
}
