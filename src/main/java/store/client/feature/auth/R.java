package store.client.feature.auth;

public final class R {
  private R() {}
}
