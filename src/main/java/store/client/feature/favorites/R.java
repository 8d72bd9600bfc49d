package store.client.feature.favorites;

public final class R {
  private R() {}

  public static final class string {
    public static int favorites_back = 2131296302;
    public static int favorites_empty_hint = 2131296303;
    public static int favorites_empty_title = 2131296304;
    public static int favorites_error = 2131296305;
    public static int favorites_loading = 2131296306;
    public static int favorites_login = 2131296307;
    public static int favorites_retry = 2131296308;
    public static int favorites_show_more = 2131296309;
    public static int favorites_title = 2131296310;

    private string() {}
  }
}
