package store.client.feature.placeholder;

public final class R {
  private R() {}

  public static final class string {
    public static int coming_badge = 2131296279;
    public static int coming_challenges = 2131296280;
    public static int coming_challenges_text = 2131296281;
    public static int coming_home = 2131296282;
    public static int coming_leaderboard = 2131296283;
    public static int coming_leaderboard_text = 2131296284;
    public static int coming_wallet = 2131296285;
    public static int coming_wallet_text = 2131296286;
    public static int forced_action = 2131296311;
    public static int forced_downloading = 2131296312;
    public static int forced_failed = 2131296313;
    public static int forced_installing = 2131296314;
    public static int forced_open_settings = 2131296315;
    public static int forced_permission = 2131296316;
    public static int forced_retry = 2131296317;
    public static int forced_text = 2131296318;
    public static int forced_title = 2131296319;
    public static int forced_verifying = 2131296320;
    public static int maintenance_retry = 2131296532;
    public static int maintenance_text = 2131296533;
    public static int maintenance_title = 2131296534;
    public static int splash_tagline = 2131296636;
    public static int system_back = 2131296648;

    private string() {}
  }
}
