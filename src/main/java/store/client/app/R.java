package store.client.app;

public final class R {
  private R() {}

  public static final class string {
    public static int brand_name_en = 2131296258;
    public static int brand_name_fa = 2131296259;
    public static int download_service_text = 2131296289;
    public static int download_service_title = 2131296290;
    public static int header_back = 2131296361;
    public static int header_search = 2131296362;
    public static int login_required_favorite = 2131296455;
    public static int login_required_helpful = 2131296456;
    public static int login_required_review = 2131296458;
    public static int nav_challenges = 2131296535;
    public static int nav_home = 2131296536;
    public static int nav_leaderboard = 2131296537;
    public static int nav_profile = 2131296538;
    public static int notification_channel_downloads = 2131296541;
    public static int notification_channel_updates = 2131296542;
    public static int notification_result_open = 2131296543;
    public static int notification_result_retry = 2131296544;
    public static int notification_updates_title = 2131296545;
    public static int review_deleted = 2131296589;
    public static int review_reported = 2131296590;
    public static int review_saved = 2131296591;
    public static int review_saved_pending = 2131296592;

    private string() {}
  }
}
