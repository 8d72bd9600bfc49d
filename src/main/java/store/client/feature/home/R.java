package store.client.feature.home;

public final class R {
  private R() {}

  public static final class string {
    public static int home_end = 2131296363;
    public static int home_error = 2131296364;
    public static int home_hero_label = 2131296365;
    public static int home_hero_pause = 2131296366;
    public static int home_load_more = 2131296367;
    public static int home_more = 2131296368;
    public static int home_offline = 2131296369;
    public static int home_retry = 2131296370;
    public static int home_unrated = 2131296371;

    private string() {}
  }
}
